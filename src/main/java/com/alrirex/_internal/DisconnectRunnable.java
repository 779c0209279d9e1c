/*
 * Reports a plain disconnect to the positioning listener as onError with code 0 and no message;
 * stopWithResult posts it when it is given no error.
 */
package com.alrirex._internal;

final class DisconnectRunnable implements Runnable {

   final LegacyPositioningClient manager;

   DisconnectRunnable(LegacyPositioningClient manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      this.manager.positioningListener.onError(0, null);
   }
}
