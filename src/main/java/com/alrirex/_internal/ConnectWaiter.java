/*
 * Polls the mobile HIPRI network on the owner's handler every 200 ms after startHipri posts it.
 * Once the network is CONNECTED it resolves the endpoint host, asks for a host route, reports
 * state 3 on the first success and schedules refreshRunnable, which calls startHipri again and so
 * restarts this polling. A failed route, an unresolvable host or 15 s without CONNECTED, counted
 * from connectStartMillis, is reported as a start failure.
 */
package com.alrirex._internal;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class ConnectWaiter implements Runnable {
  final NetworkManager.LegacyNetworkManager owner;

  ConnectWaiter(NetworkManager.LegacyNetworkManager owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    NetworkInfo info = owner.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
    if (info != null && NetworkInfo.State.CONNECTED.equals(info.getState())) {
      String host = owner.getEndpointHost();
      try {
        InetAddress addr = InetAddress.getByName(host);
        byte[] bytes = addr.getAddress();

        if (owner.connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI,
          (bytes[0] & 0xff) |
            ((bytes[1] & 0xff) << 8) |
            ((bytes[2] & 0xff) << 16) |
            ((bytes[3] & 0xff) << 24))) {
          if (!owner.routeRequested) {
            owner.dispatchState(3);
            owner.routeRequested = true;
          }

          // Re-request the route periodically so that it stays in the routing table.
          long routeExpireSecond = owner.config.config.getLong("networkForceHipriRefreshInterval",
            30000L);
          owner.handler.postDelayed(owner.refreshRunnable, routeExpireSecond);
        } else {
          owner.dispatchError(true, "adding route to host failed");
        }
      } catch (UnknownHostException e) {
        owner.dispatchError(true, "translating hostname to ip failed: " + host);
      }
    } else if (SystemClock.elapsedRealtime() - owner.connectStartMillis > 15000L) {
      owner.dispatchError(true, "timed out waiting CONNECTED");
    } else {
      owner.handler.postDelayed(this, 200L);
    }
  }
}
