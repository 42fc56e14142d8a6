/*
 * Helpers for downloaded media. One checks whether a MIME type fits a media kind. One expands
 * downloads into share attachments, adding any hidden .xmp sidecar found next to each file. One
 * names external sidecars. One embeds XMP into a file by editing a temporary copy, verifying it,
 * and moving it over the original.
 */
package unnamed;

import java.io.File;
import java.util.List;

public abstract class MediaFileUtils {
    public static final boolean canAttemptSystemPhotosExport(MediaKind kind, String mimeType) {
        kind.getClass();
        mimeType.getClass();
        // The kind's ordinal goes through a switch map: 1 needs an image/ prefix, 2 a video/
        // prefix, and 3 is never allowed. Any other value reports an unexpected branch and returns
        // false.
        int n = MediaKindMappings.$EnumSwitchMapping$0[kind.ordinal()];

        switch (n) {
            case 1:
                return StringDecoder.startsWith(mimeType, "image/", true);
            case 2:
                return StringDecoder.startsWith(mimeType, "video/", true);
            case 3:
                return false;
            default:
                Logger2.unexpectedBranch();
                return false;
        }
    }

    public static final List<AndroidDownloadedShareAttachment> downloadedMediaShareAttachments(List<EngineDownloadedMediaFile> downloads) {
        downloads.getClass();
        ByteList attachments = Lists.createListBuilder();

        for (EngineDownloadedMediaFile downloaded : downloads) {
            File mediaFile = downloaded.file;
            String baseName = downloaded.item.name;
            String mimeType = downloaded.mimeType;
            attachments.add(new AndroidDownloadedShareAttachment(mediaFile, mimeType, baseName));
            File parentFile = mediaFile.getParentFile();
            // The sidecar is looked for in the media file's own directory, under a name built from
            // ".", the file name and ".xmp".
            String sidecarName = MessageFormat.concat(".", mediaFile.getName(), ".xmp");
            File file = new File(parentFile, sidecarName);
            if (file.isFile()) {
                // The shared name comes from the item's name, not from the hidden file's name,
                // using the same rule as externalSidecarName.
                String xmpName = StringUtils.stripExtension(baseName, baseName).concat(".xmp");
                attachments.add(new AndroidDownloadedShareAttachment(file, "application/rdf+xml", xmpName));
            }

        }

        return Lists.build(attachments);
    }

    public static final String externalSidecarName(String name) {
        name.getClass();
        return StringUtils.stripExtension(name, name).concat(".xmp");
    }

    public static final void writeEmbeddedXmp(File file, String xmp) throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, javax.xml.transform.TransformerException, org.xml.sax.SAXException {
        file.getClass();
        xmp.getClass();
        String extension = FileText.extension(file);
        // The copy is made in the same directory so the later ATOMIC_MOVE stays on one file
        // system. A blank extension falls back to jpg.
        File tempFile = File.createTempFile("metadata_", ".".concat(StringUtils.isBlank(extension) ? "jpg" : extension), file.getParentFile());

        try {
            tempFile.getClass();
            FileText.copyTo(file, tempFile);
            android.media.ExifInterface exif = new android.media.ExifInterface(tempFile);
            // Any XMP packet already in the file is merged with the new one instead of being
            // overwritten.
            String mergedXmp = XmpMerger.mergeXmpPackets(exif.getAttribute("Xmp"), xmp);
            exif.setAttribute("Xmp", mergedXmp);
            exif.saveAttributes();
            // The saved copy is reopened and checked. On a mismatch the exception leaves the
            // original file untouched.
            if (!ObjectUtils.areEqual((new android.media.ExifInterface(tempFile)).getAttribute("Xmp"), mergedXmp)) {
                throw new IllegalArgumentException("Embedded XMP could not be verified");
            }

            java.nio.file.Files.move(tempFile.toPath(), file.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move the temporary path no longer exists; after a failure this
            // removes the copy.
            tempFile.delete();
        }

    }
}
