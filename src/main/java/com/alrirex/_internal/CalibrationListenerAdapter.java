/*
 * Forwards calibration progress from the engine's position source to the owning LegacyAlriRex's
 * app listener. Each progress value is wrapped as an ONGOING calibration state, and after a stop
 * the owner re-checks calibration.
 */
package com.alrirex._internal;

import com.alrirex.android.CalibrationEvent;

final class CalibrationListenerAdapter implements Callbacks.ProgressListener {

   final LegacyAlriRex owner;

   CalibrationListenerAdapter(LegacyAlriRex owner) {
      this.owner = owner;
   }

   @Override
   public final void onStart() {
      this.owner.listener.onCalibrationReady();
   }

   @Override
   public final void onProgress(float progress) {
      CalibrationStateImpl state = new CalibrationStateImpl(CalibrationEvent.ONGOING, progress);
      this.owner.listener.onCalibrationStatus(state);
   }

   @Override
   public final void onStop() {
      // Failure is reported first with no detail. notifyIfCalibrated may then still post a ready
      // callback if the position source reports calibrating.
      this.owner.listener.onCalibrationFailed(null);
      this.owner.notifyIfCalibrated();
   }
}
