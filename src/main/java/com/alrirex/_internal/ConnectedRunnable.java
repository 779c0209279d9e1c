/*
 * Posted to the positioning client's handler so that onConnected reaches the PositioningListener
 * on that handler's looper thread.
 */
package com.alrirex._internal;

class ConnectedRunnable implements Runnable {

   final PositioningCallback callback;

   ConnectedRunnable(PositioningCallback callback) {
      this.callback = callback;
   }

   @Override
   public void run() {
      this.callback.manager.positioningListener.onConnected();
   }
}
