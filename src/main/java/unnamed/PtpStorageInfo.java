/*
 * Holds one storage descriptor's fields as an immutable value, with equality over all nine fields
 * and a hash that folds them in a fixed order. Its text form renders the id and type codes through
 * formatting helpers and prints the byte counts as unsigned numbers.
 */
package unnamed;

public final class PtpStorageInfo {
    public final String description;
    public final int freeSpaceInImages;
    public final short storageType;
    public final int storageId;
    public final long maxCapacityBytes;
    public final long freeSpaceBytes;
    public final short accessCapability;
    public final String volumeLabel;
    public final short filesystemType;

    /**
     * Arguments follow the order storageId, storageType, filesystemType, accessCapability,
     * maxCapacityBytes, freeSpaceBytes, freeSpaceInImages, description, volumeLabel, which differs
     * from the field declaration order.
     */
    public PtpStorageInfo(int i, short s, short s2, short s3, long j, long j2, int i2, String str, String str2) {
        this.storageId = i;
        this.storageType = s;
        this.filesystemType = s2;
        this.accessCapability = s3;
        this.maxCapacityBytes = j;
        this.freeSpaceBytes = j2;
        this.freeSpaceInImages = i2;
        this.description = str;
        this.volumeLabel = str2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PtpStorageInfo)) {
            return false;
        }
        PtpStorageInfo ptpStorageInfo = (PtpStorageInfo) obj;
        // Numeric fields are compared first; description and volumeLabel are then dereferenced, so
        // both are expected to be non-null.
        return this.storageId == ptpStorageInfo.storageId && this.storageType == ptpStorageInfo.storageType && this.filesystemType == ptpStorageInfo.filesystemType && this.accessCapability == ptpStorageInfo.accessCapability && this.maxCapacityBytes == ptpStorageInfo.maxCapacityBytes && this.freeSpaceBytes == ptpStorageInfo.freeSpaceBytes && this.freeSpaceInImages == ptpStorageInfo.freeSpaceInImages && this.description.equals(ptpStorageInfo.description) && this.volumeLabel.equals(ptpStorageInfo.volumeLabel);
    }

    public final int hashCode() {
        // The fold runs over storageId, storageType, filesystemType, accessCapability, then the
        // two byte counts, the image count and description, with volumeLabel's hash added last
        // without a further multiply.
        int c = (Short.hashCode(this.accessCapability) + ((Short.hashCode(this.filesystemType) + ((Short.hashCode(this.storageType) + (Integer.hashCode(this.storageId) * 31)) * 31)) * 31)) * 31;
        int j = StringBuilders.hashLongInto(this.maxCapacityBytes, c, 31);
        int j2 = StringBuilders.hashLongInto(this.freeSpaceBytes, j, 31);
        return this.volumeLabel.hashCode() + StringBuilders.hashStringInto(this.description, MessageFormat.hashIntInto(this.freeSpaceInImages, j2, 31), 31);
    }

    public final String toString() {
        String b = Coordinate.format(this.storageId);
        String a = DataTypes.asString(this.storageType);
        String a2 = DataTypes.asString(this.filesystemType);
        String a3 = DataTypes.asString(this.accessCapability);
        // Byte counts print as unsigned, so a stored -1L shows as 18446744073709551615 rather than
        // -1.
        String u = Long.toUnsignedString(this.maxCapacityBytes, 10);
        String u2 = Long.toUnsignedString(this.freeSpaceBytes, 10);
        String b2 = Coordinate.format(this.freeSpaceInImages);
        StringBuilder s = StringBuilders.builderOf("PtpStorageInfo(storageId=", b, ", storageType=", a, ", filesystemType=");
        StringBuilders.appendAll(s, a2, ", accessCapability=", a3, ", maxCapacityBytes=");
        StringBuilders.appendAll(s, u, ", freeSpaceBytes=", u2, ", freeSpaceInImages=");
        StringBuilders.appendAll(s, b2, ", description=", this.description, ", volumeLabel=");
        return MessageFormat.finish(s, this.volumeLabel, ")");
    }
}
