/*
 * Runs on the owner's handler after stop posts it, calling stopUsingNetworkFeature on every pass
 * and checking the HIPRI network every 200 ms. Once the network is DISCONNECTED it clears
 * hipriActive and reports state 0; after 15 s from disconnectStartMillis it reports a failure
 * instead.
 */
package com.alrirex._internal;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

final class DisconnectWaiter implements Runnable {
  final NetworkManager.LegacyNetworkManager owner;

  DisconnectWaiter(NetworkManager.LegacyNetworkManager owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    int result = owner.connectivityManager.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE_HIPRI, "enableHIPRI");

    NetworkInfo info = owner.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
    if (info != null && NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
      owner.hipriActive = false;
      owner.dispatchState(0);
    } else if (SystemClock.elapsedRealtime() - owner.disconnectStartMillis > 15000L) {
      owner.dispatchError(false, "timed out waiting DISCONNECTED");
    } else {
      owner.handler.postDelayed(this, 200L);
    }
  }
}
