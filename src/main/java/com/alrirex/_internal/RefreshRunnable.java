package com.alrirex._internal;

final class RefreshRunnable implements Runnable {
  final NetworkManager.LegacyNetworkManager owner;

  RefreshRunnable(NetworkManager.LegacyNetworkManager owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    // Repeats until cancelPending() removes this runnable or the ConnectWaiter posted here fails.
    owner.startHipri(); // Refresh hipri and restart connect procedure, will present this runnable again.
  }
}
