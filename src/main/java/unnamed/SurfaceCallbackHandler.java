/*
 * Adapts SurfaceHolder.Callback2 events to a SurfaceEventCallback. Surface creation, change and
 * destruction are passed on unchanged, and synchronous redraw requests are ignored. For an
 * asynchronous redraw, a RedrawCompletionListener is registered with the Flutter renderer for its
 * UI-displayed event.
 */
package unnamed;

import android.view.SurfaceHolder;

public final class SurfaceCallbackHandler implements SurfaceHolder.Callback2 {
   public final ChannelDelegate callbackHelper;
   public final SurfaceEventCallback callback;
   /**
    * Not final and may be null; with no renderer, an asynchronous redraw registers nothing.
    */
   public io.flutter.embedding.engine.renderer.FlutterRenderer renderer;
   public final SurfaceHost handler;

   public SurfaceCallbackHandler(SurfaceEventCallback callback, SurfaceHost handler, io.flutter.embedding.engine.renderer.FlutterRenderer renderer) {
      new SurfaceTask(3, this);
      this.callbackHelper = new ChannelDelegate(23, this);
      this.callback = callback;
      this.renderer = renderer;
      this.handler = handler;
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      this.callback.surfaceChanged(holder, format, width, height);
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      this.callback.surfaceCreated(holder);
   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
      this.callback.surfaceDestroyed(holder);
   }

   @Override
   public void surfaceRedrawNeeded(SurfaceHolder holder) {
   }

   @Override
   public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable drawingFinished) {
      io.flutter.embedding.engine.renderer.FlutterRenderer renderer = this.renderer;
      if(renderer != null) {
         // The listener is given this handler and the drawingFinished callback for the pending
         // redraw.
         RedrawCompletionListener listener = new RedrawCompletionListener(this, drawingFinished);
         // Registered on the renderer's FlutterJNI so that the listener hears about the UI being
         // displayed.
         renderer.flutterJNI.addIsDisplayingFlutterUiListener(listener);
         // the UI may already be showing, in which case no further event will arrive
         if(renderer.isDisplayingFlutterUi) {
            // Called directly, so a UI that is already showing is handled right away.
            listener.onUiDisplayed();
         }
      }

   }
}
