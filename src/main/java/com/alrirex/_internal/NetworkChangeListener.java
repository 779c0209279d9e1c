/*
 * Maps network manager events to onNetworkChangeComplete: failure reports false, states 0 and 3
 * report true, and every other state is ignored.
 */
package com.alrirex._internal;

final class NetworkChangeListener implements NetworkManager.Listener {

   final LegacyAlriRex owner;

   NetworkChangeListener(LegacyAlriRex owner) {
      this.owner = owner;
   }

   @Override
   public final void onFailed() {
      this.owner.listener.onNetworkChangeComplete(false);
   }

   @Override
   public final void onStateChanged(int state) {
      switch(state) {
      case 0:
      // Case 3 falls through into default, which is empty, so the missing break changes nothing.
      case 3:
         this.owner.listener.onNetworkChangeComplete(true);
      default:
      }
   }
}
