/*
 * Mutable web socket frame holding fin, rsv1, a mask flag, an opcode and a payload. It is built
 * from an opcode or copied from another Frame, then adjusted through setters before it is sent.
 */
package com.alrirex._internal;

import java.nio.ByteBuffer;

/** A web socket frame that can be changed before it is sent. */
public final class FrameBuilder2 implements FrameBuilder {
    /**
     * Defaults are a final frame, no rsv1, unmasked, and an empty payload.
     */
    private boolean fin = true;
    private boolean rsv1;
    private boolean masked;
    private Opcode opcode;
    private ByteBuffer payload = ByteBuffer.allocate(0);

    public FrameBuilder2(Opcode opcode) {
        this.opcode = opcode;
    }

    /** A copy of the given frame. */
    public FrameBuilder2(Frame frame) {
        fin = frame.isFin();
        rsv1 = frame.isRsv1();
        opcode = frame.getOpcode();
        // duplicate shares the bytes but has its own position and limit, so reading this payload
        // does not move the source frame's buffer. The mask flag is not taken from the source and
        // stays false.
        payload = frame.getPayloadData().duplicate();
    }

    public boolean isFin() { return fin; }
    public boolean isRsv1() { return rsv1; }
    public Opcode getOpcode() { return opcode; }
    public ByteBuffer getPayloadData() { return payload; }
    public boolean isTransferMasked() { return masked; }
    public void setOpcode(Opcode opcode) { this.opcode = opcode; }
    public void setPayload(ByteBuffer payload) { this.payload = payload; }
    public void setFin(boolean fin) { this.fin = fin; }
    public void setTransferMasked(boolean masked) { this.masked = masked; }
}
