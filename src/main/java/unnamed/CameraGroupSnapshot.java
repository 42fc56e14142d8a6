/*
 * Immutable value describing a camera group by id, busy flag and member list, with value equality
 * over all three fields and a readable form for logs.
 */
package unnamed;

import java.util.ArrayList;

public final class CameraGroupSnapshot {

    public final String groupId;

    public final boolean isBusy;

    /**
     * Stored by reference as passed in; equals and hashCode call methods on it, so it must be
     * non-null for those to work.
     */
    public final ArrayList members;

    public CameraGroupSnapshot(String groupId, boolean isBusy, ArrayList members) {
        // Rejects a null groupId at construction with a NullPointerException, which hashCode
        // depends on when it calls groupId.hashCode().
        groupId.getClass();
        this.groupId = groupId;
        this.isBusy = isBusy;
        this.members = members;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CameraGroupSnapshot) {
                CameraGroupSnapshot cameraGroupSnapshot = (CameraGroupSnapshot) other;
                if (ObjectUtils.equal(this.groupId, cameraGroupSnapshot.groupId) && this.isBusy == cameraGroupSnapshot.isBusy && this.members.equals(cameraGroupSnapshot.members)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Mixes the groupId hash, scaled by 31, with isBusy through MessageFormat.combine and adds
        // the members' hash, so snapshots equal under equals give the same value.
        return this.members.hashCode() + MessageFormat.combine(this.groupId.hashCode() * 31, 31, this.isBusy);
    }

    public final String toString() {
        String str = this.groupId;
        boolean z = this.isBusy;
        ArrayList arrayList = this.members;
        StringBuilder sb = new StringBuilder();
        sb.append("AndroidCameraGroupSnapshot(groupId=");
        sb.append(str);
        sb.append(", isBusy=");
        sb.append(z);
        sb.append(", members=");
        sb.append(arrayList);
        sb.append(")");
        return sb.toString();
    }
}
