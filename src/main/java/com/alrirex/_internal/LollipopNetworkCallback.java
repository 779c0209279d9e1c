/*
 * Receives ConnectivityManager network callbacks for LollipopNetworkManager and looks up
 * NetworkInfo through the owner's connectivityManager. onAvailable formats the network, its info
 * and its type into a message, onLosing reads the network type and onLost fetches the info, while
 * the capability and link-property callbacks do nothing.
 */
package com.alrirex._internal;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

final class LollipopNetworkCallback extends ConnectivityManager.NetworkCallback {
  final NetworkManager.LollipopNetworkManager owner;

  LollipopNetworkCallback(NetworkManager.LollipopNetworkManager owner) {
    this.owner = owner;
  }

  @Override
  public final void onAvailable(Network network) {
    // getNetworkInfo is called twice, once for the info text and once for its type.
    String message = "onAvailable: "+network+", info: "+owner.connectivityManager.getNetworkInfo(network)+", type: "+
        owner.connectivityManager.getNetworkInfo(network).getType();
  }

  @Override
  public final void onCapabilitiesChanged(Network network,
                                          NetworkCapabilities networkCapabilities) {
  }

  @Override
  public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
  }

  @Override
  public final void onLosing(Network network, int maxMsToLive) {
    int type = owner.connectivityManager.getNetworkInfo(network).getType();
  }

  @Override
  public final void onLost(Network network) {
    NetworkInfo info = owner.connectivityManager.getNetworkInfo(network);
  }
}
