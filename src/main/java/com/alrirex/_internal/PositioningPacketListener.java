package com.alrirex._internal;

/**
 * Forwards packets from the processing manager to the positioning engine.
 */
final class PositioningPacketListener implements ProcessingManager.PacketListener {

    final PositioningManager owner;

    PositioningPacketListener(PositioningManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onPacket(byte[] packet) {
        // Only WAITING_FOR_FIX and POSITIONING forward packets; CONNECTED, INITIALIZED and STOPPED
        // do not.
        if (owner.state != PositioningManager.PositioningState.WAITING_FOR_FIX
                && owner.state != PositioningManager.PositioningState.POSITIONING) {
            // packets arriving outside of positioning are dropped
        } else {
            owner.engine.sendPacket(packet);
        }
    }
}
