/*
 * Turns engine status codes into service lifecycle callbacks, using the owner's initializing,
 * initialized and stopRequested flags. Status 40 marks initializing, 50 reports initialized once,
 * and 70 records a stop request without reporting it. Status 0 reports stopped only if
 * initializing or a stop was requested, and 10 and 30 are ignored. Failures go straight to
 * onServiceFailure.
 */
package com.alrirex._internal;

final class ServiceStateListener implements Callbacks.ErrorListener {

   final LegacyAlriRex owner;

   ServiceStateListener(LegacyAlriRex owner) {
      this.owner = owner;
   }

   @Override
   public final void onStatus(int status) {
      switch (status) {
         case 0:
            // Status 0 with neither flag set is ignored, so an idle service never reports stopped.
            if (!owner.initializing && !owner.stopRequested) {
               break;
            }
            owner.initializing = false;
            owner.stopRequested = false;
            owner.initialized = false;
            owner.listener.onServiceStopped();
            break;
         case 10:
         case 30:
            break;
         case 40:
            owner.listener.onServiceInitializing();
            owner.initializing = true;
            break;
         case 50:
            // For example, the sequence 40, 50, 50 reports initialized only once, while 40, 70, 50
            // reports initialized, then stopped, and clears all three flags.
            if (!owner.initialized) {
               owner.listener.onServiceInitialized();
               owner.initialized = true;
            }
            // a stop requested while initializing takes effect now
            if (owner.stopRequested) {
               owner.stopRequested = false;
               owner.initializing = false;
               owner.initialized = false;
               owner.listener.onServiceStopped();
            }
            break;
         case 70:
            // Only records the request; the stop is reported by a later status 0 or 50.
            owner.stopRequested = true;
            break;
         default:
            break;
      }
   }

   @Override
   public final void onFailure(int code, String message) {
      this.owner.listener.onServiceFailure(code, message);
   }
}
