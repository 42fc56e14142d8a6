/*
 * Holds back drawing of the view until the owner's preparedObject flag is true; the first pass
 * that finds the flag set while destroyCancellationSignal is non-null unregisters this listener
 * and clears that signal.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  public final OverlayOwner owner;

  public final JvmPlatformGs view;

  public PreDrawListener(OverlayOwner overlayOwner, JvmPlatformGs jvmPlatformGs) {
    this.owner = overlayOwner;
    this.view = jvmPlatformGs;
  }

  @Override
  public final boolean onPreDraw() {
    OverlayOwner owner = this.owner;
    if (owner.preparedObject && owner.destroyCancellationSignal != null) {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        owner.destroyCancellationSignal = null;
    }

    return owner.preparedObject;
  }
}
