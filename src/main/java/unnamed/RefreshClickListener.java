/*
 * Handles clicks on the pay page's primary and refresh buttons. It disables the clicked view,
 * posts an ActionRunnable to the page's handler with a 256 ms delay, and then either runs the
 * primary action or reloads the web view, holding the controller's lock.
 */
package unnamed;

import android.view.View;

public final class RefreshClickListener implements View.OnClickListener {
    public final PayPageHost owner;

    public RefreshClickListener(PayPageHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        PayCallbacks controller = this.owner.controller;
        // With no controller the click is ignored and the view stays enabled.
        if (controller != null) {
            v.setEnabled(false);
            PayPageHost.handler.postDelayed(new ActionRunnable(6, v), 256L);
            if (v == this.owner.primaryButton) {
                // The cast assumes that the page's controller is a PayController; locking on it
                // keeps this action from overlapping other code that locks the same controller.
                PayController payController = (PayController) controller;
                synchronized (payController) {
                    payController.handlePrimaryAction();
                }
            } else if (v == this.owner.refreshButton) {
                PayController payController2 = (PayController) controller;
                synchronized (payController2) {
                    this.owner.getWebView().reload();
                    // The button is hidden but still takes layout space.
                    this.owner.getRefreshButton().setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
