/*
 * Immutable-style value holding a preview's dimensions plus two raw byte arrays, with equals,
 * hashCode and toString that look at array contents rather than array identity.
 */
package unnamed;

import java.util.Arrays;

public final class HevcPreview {
    public final int width;
    public final int height;
    public final byte[] configuration;
    public final byte[] sample;

    /**
     * The caller's arrays are stored as given, so later writes to them change what equals,
     * hashCode and toString see.
     */
    public HevcPreview(int width, int height, byte[] configurationRecord, byte[] sampleData) {
        super();
        this.width = width;
        this.height = height;
        this.configuration = configurationRecord;
        this.sample = sampleData;
    }

    @Override
    public final boolean equals(Object other) {
        if(this != ((Object)other)) {
            // Arrays.equals compares element by element, so two previews built from separate but
            // identical buffers are equal.
            if((other instanceof HevcPreview) && width == ((HevcPreview)other).width && height == ((HevcPreview)other).height && Arrays.equals(this.configuration, ((HevcPreview)other).configuration) && Arrays.equals(this.sample, ((HevcPreview)other).sample)) {
                return true;
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are combined with multiplier 31 in order width, height, configuration, sample,
        // matching the fields equals checks.
        int result = Integer.hashCode(width) * 0x1F;
        int combined = LangUtils.hashStep(height, result, 0x1F);
        int withConfiguration = (Arrays.hashCode(this.configuration) + combined) * 0x1F;
        return Arrays.hashCode(this.sample) + withConfiguration;
    }

    @Override
    public final String toString() {
        String configurationText = Arrays.toString(this.configuration);
        String sampleText = Arrays.toString(this.sample);
        return LangUtils.newBuilder("NikonHevcPreview(width=", width, ", height=", height, ", configuration=")
                .append(configurationText).append(", sample=")
                .append(sampleText).append(")").toString();
    }
}
