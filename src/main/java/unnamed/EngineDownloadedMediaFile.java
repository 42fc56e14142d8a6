/*
 * A value holder pairing a media source with its downloaded file, MIME type and optional display
 * orientation. It implements equals, hashCode and toString field by field.
 */
package unnamed;

import java.io.File;

public final class EngineDownloadedMediaFile {
    public final MediaSourceInfo item;
    public final File file; // downloaded file
    public final String mimeType;
    /**
     * Nullable; equals and hashCode both accept a null orientation.
     */
    public final Integer displayOrientation;

    public EngineDownloadedMediaFile(MediaSourceInfo info, File file, String mimeType, Integer orientation) {
        this.item = info;
        this.file = file;
        this.mimeType = mimeType;
        this.displayOrientation = orientation;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof EngineDownloadedMediaFile)) {
            return false;
        } else {
            EngineDownloadedMediaFile otherFile = (EngineDownloadedMediaFile) other;
            // item, file and mimeType are compared with their own equals, so a null in this object
            // throws here. Orientation is compared through ObjectUtils.areEqual.
            if (this.item.equals(otherFile.item) && this.file.equals(otherFile.file) && this.mimeType.equals(otherFile.mimeType)) {
                Integer thisOrientation = this.displayOrientation;
                Integer otherOrientation = otherFile.displayOrientation;
                return ObjectUtils.areEqual(thisOrientation, otherOrientation);
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Each step multiplies the running value by 31 before adding the next field's hash, with
        // mixHash folding in mimeType. A null orientation contributes 0.
        int result = this.item.hashCode();
        result = result * 31 + this.file.hashCode();
        result = StringBuilders.mixHash(this.mimeType, result * 31, 31);
        Integer orientation = this.displayOrientation;
        return result + (orientation == null ? 0 : orientation.hashCode());
    }

    @Override
    public final String toString() {
        // Produces text such as EngineDownloadedMediaFile(item=..., file=..., mimeType=...,
        // displayOrientation=null).
        StringBuilder sb = new StringBuilder();
        sb.append("EngineDownloadedMediaFile(item=");
        sb.append(this.item);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(", mimeType=");
        sb.append(this.mimeType);
        sb.append(", displayOrientation=");
        sb.append(this.displayOrientation);
        sb.append(')');
        return sb.toString();
    }
}
