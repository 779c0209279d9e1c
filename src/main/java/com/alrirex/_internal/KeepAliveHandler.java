/*
 * Each time its message fires, sends an empty frame over the socket and then re-arms itself after
 * keepAliveMillis. Sending repeats until resetState clears the handler's queue.
 */
package com.alrirex._internal;

import android.os.Handler;
import android.os.Message;

final class KeepAliveHandler extends Handler {

   final LegacyPositioningClient manager;

   KeepAliveHandler(LegacyPositioningClient manager) {
      this.manager = manager;
   }

   @Override
   public final void handleMessage(Message message) {
      this.manager.socketClient.send(new byte[0]);
      // Clearing first keeps at most one keep-alive pending, so the schedule is never doubled when
      // sendPacket has also re-armed it.
      this.manager.keepAliveHandler.removeCallbacksAndMessages(null);
      this.manager.keepAliveHandler.sendEmptyMessageDelayed(0, this.manager.keepAliveMillis);
   }
}
