/*
 * Delivers onCalibrationReady to the owner's listener on whatever thread runs it; LegacyAlriRex
 * posts it to its main handler.
 */
package com.alrirex._internal;

final class CalibrationReadyRunnable implements Runnable {

   final LegacyAlriRex owner;

  CalibrationReadyRunnable(LegacyAlriRex owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    this.owner.listener.onCalibrationReady();
  }
}
