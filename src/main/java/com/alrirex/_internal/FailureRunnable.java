/*
 * Posted by PositioningCallback.onFailure to report a socket failure to the positioning listener
 * as onError with code 0 and a null message.
 */
package com.alrirex._internal;

final class FailureRunnable implements Runnable {

   final PositioningCallback callback;

   FailureRunnable(PositioningCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.manager.positioningListener.onError(0, null);
   }
}
