/*
 * Header listener for ImageDecoder that forces a software bitmap and scales the decode by the
 * smallest of three limits: one over sampleDivisor, a longest-edge cap and a total-pixel cap.
 */
package unnamed;

import android.graphics.ImageDecoder;

public final class ScaledImageDecoder implements ImageDecoder.OnHeaderDecodedListener {
    public final int maxEdge;
    public final long maxPixels;
    public final int sampleDivisor;

    /**
     * Arguments come in the order maxPixels, sampleDivisor, maxEdge, which differs from the field
     * order.
     */
    public ScaledImageDecoder(long maxPixels, int sampleDivisor, int maxEdge) {
        this.sampleDivisor = sampleDivisor;
        this.maxEdge = maxEdge;
        this.maxPixels = maxPixels;
    }

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        imageDecoder.getClass();
        imageInfo.getClass();
        source.getClass();
        // The decoded bitmap is not hardware-backed.
        imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        // Example: a 4000x3000 image with divisor 2, edge 2048 and 4,000,000 pixels gives min(0.5,
        // 0.512, 0.577) = 0.5, so the target is 2000x1500.
        double min = Math.min(1.0d / this.sampleDivisor, Math.min((double) this.maxEdge / Math.max(imageInfo.getSize().getWidth(), imageInfo.getSize().getHeight()), Math.sqrt(this.maxPixels / ((double) imageInfo.getSize().getWidth() * imageInfo.getSize().getHeight()))));
        int width = (int) (imageInfo.getSize().getWidth() * min);
        // Each side is truncated and then raised to at least 1, so a very small scale still gives
        // a valid target size.
        if (width < 1) {
            width = 1;
        }
        int height = (int) (imageInfo.getSize().getHeight() * min);
        imageDecoder.setTargetSize(width, height >= 1 ? height : 1);
    }
}
