/*
 * Configures each image decode once its header is read. The decoder outputs sRGB pixels, and the
 * image's width and height are sent through FlutterJNI for the texture held in the handler's
 * delegate, before any pixels are decoded.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import io.flutter.embedding.engine.FlutterJNI;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final PlatformChannelHandler target;

    public HeaderDecodedListener(PlatformChannelHandler platformChannelHandler) {
        this.target = platformChannelHandler;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        TextureEntry surfaceTextureEntry;
        // Output is converted to sRGB whatever color space the source declares.
        imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
        imageDecoder.setAllocator(1);
        Object obj = this.target.delegate;
        // The size is reported only when the delegate is set. The delegate must be a TextureEntry,
        // or the cast throws.
        if (obj != null && (surfaceTextureEntry = (TextureEntry) obj) != null) {
            Size size = imageInfo.getSize();
            int width = size.getWidth();
            int height = size.getHeight();
            FlutterJNI.b(surfaceTextureEntry.textureId, width, height);
        }
    }
}
