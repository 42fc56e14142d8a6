/*
 * Immutable holder for three raw live-view level readings (rolling, pitching, yawing), any of
 * which may be null, with value-based equality, hashing and a readable toString.
 */
package unnamed;

public final class PtpLiveViewLevelAngles {
    public final Integer rollingRawValue;
    public final Integer pitchingRawValue;
    public final Integer yawingRawValue;


    public PtpLiveViewLevelAngles(Integer rollingRawValue, Integer pitchingRawValue, Integer yawingRawValue) {
        super();
        this.rollingRawValue = rollingRawValue;
        this.pitchingRawValue = pitchingRawValue;
        this.yawingRawValue = yawingRawValue;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof PtpLiveViewLevelAngles)) {
            return false;
        }
        // Fields are compared in rolling, pitching, yawing order, and the first mismatch returns
        // false.
        if(!ObjectUtils.equal(this.rollingRawValue, ((PtpLiveViewLevelAngles)other).rollingRawValue)) {
            return false;
        }
        if(!ObjectUtils.equal(this.pitchingRawValue, ((PtpLiveViewLevelAngles)other).pitchingRawValue)) {
            return false;
        }
        if(!ObjectUtils.equal(this.yawingRawValue, ((PtpLiveViewLevelAngles)other).yawingRawValue)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null field counts as 0, and the fields are combined with multiplier 31 (0x1F); for
        // values 1, 2 and 3 the hash is (1*31+2)*31+3 = 1026.
        int rollingHash = this.rollingRawValue == null ? 0 : this.rollingRawValue.hashCode();
        int pitchingHash = this.pitchingRawValue == null ? 0 : this.pitchingRawValue.hashCode();
        return ((rollingHash * 0x1F + pitchingHash) * 0x1F + (this.yawingRawValue == null ? 0 : this.yawingRawValue.hashCode()));
    }

    @Override
    public final String toString() {
        // Null fields print as the text null.
        return "PtpLiveViewLevelAngles(rollingRawValue=" + this.rollingRawValue + ", pitchingRawValue=" + this.pitchingRawValue + ", yawingRawValue=" + this.yawingRawValue + ")";
    }
}
