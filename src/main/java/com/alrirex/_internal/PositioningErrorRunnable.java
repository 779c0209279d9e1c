/*
 * Carries one ErrorInfo to the positioning listener on the client handler's thread, passing its
 * mapped code and message rather than the raw socket status.
 */
package com.alrirex._internal;

final class PositioningErrorRunnable implements Runnable {

   final LegacyPositioningClient manager;
   final ErrorInfo info;

   PositioningErrorRunnable(LegacyPositioningClient manager, ErrorInfo info) {
      this.manager = manager;
      this.info = info;
   }

   @Override
   public final void run() {
      manager.positioningListener.onError(this.info.mappedCode, this.info.mappedMessage);
   }
}
