/*
 * Relays network changes to CameraConnectionManager. A newly available network triggers an
 * automatic connect unless a connection is already up. Losing the manager's active network
 * launches NetworkLostHandler in the manager's scope.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
   public final CameraConnectionManager wifiController;

   public WifiNetworkCallback(CameraConnectionManager controller) {
      super();
      this.wifiController = controller;
   }

   @Override
   public final void onAvailable(Network network) {
      network.getClass();
      CameraConnectionManager controller = this.wifiController;
      // A connected session is left alone, so a further network appearing does not disturb it.
      if (controller.getCurrentState().phase != ConnectionPhase.Connected) {
         controller.scheduleAutomaticConnect(network, "Wi-Fi network became available");
      }
   }

   @Override
   public final void onLost(Network network) {
      network.getClass();
      ConnectionType type = this.wifiController.getCurrentState().activeMethod;
      if (type != null) {
         ConnectionType usb = ConnectionType.Usb;
         // Only Wi-Fi connections depend on the tracked network
         if (type != usb && type != ConnectionType.PhoneHotspot && network.equals(this.wifiController.getActiveNetwork())) {
            CameraConnectionManager controller = this.wifiController;
            // The loss is handled in a coroutine launched on the manager's scope instead of inline
            // in the callback.
            CoroutineUtils.launch(controller.getScope(), new NetworkLostHandler(controller, network, null), 3);
         }

      }
   }
}
