/*
 * Converts each engine Position into a ServiceStateImpl and passes it to the owner's listener.
 * Roundtrip and buffered-message counts are read from the extras that
 * PositioningCallback.onServiceState fills.
 */
package com.alrirex._internal;

import com.alrirex.sdk.Position;

final class PositionUpdateAdapter implements PositionListener {

   final LegacyAlriRex owner;

   PositionUpdateAdapter(LegacyAlriRex owner) {
      this.owner = owner;
   }

   @Override
   public final void onPosition(Position position) {
      // Missing extras default to 0. For example, a heading of 90 degrees becomes about 1.5708.
      ServiceStateImpl update = new ServiceStateImpl(
         position.extras.getLong("roundtrip", 0L),
         position.extras.getInt("buffered_messages", 0),
         position.latitude,
         position.longitude,
         position.imagePoint.x,
         position.imagePoint.y,
         position.metricPoint.x,
         position.metricPoint.y,
         // heading degrees to radians
         (float) (position.heading * 3.141592653589793D / 180.0D),
         position.uncertainty
      );
      this.owner.listener.onServiceUpdate(update);
   }
}
