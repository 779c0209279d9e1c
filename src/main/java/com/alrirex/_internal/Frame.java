package com.alrirex._internal;

import java.nio.ByteBuffer;

/**
 * Read-only view of one frame: the fin flag, the first reserved bit, the opcode and the payload.
 */
public interface Frame {

    /**
     * @return true, if this frame is the final fragment
     */
    boolean isFin();


    /**
     * @return whether the first reserved bit is set
     */
    public boolean isRsv1();

    /**
     * Retrieve the frame opcode which defines the types of a frame
     *
     * @return The frametype opcode
     */
    public Opcode getOpcode();

    /**
     * Retrive the payloaddata that belongs to this Frame.
     *
     * @return the dataload of this frame
     */
    public ByteBuffer getPayloadData();
	/**
	 * Frame types that getOpcode returns and setOpcode accepts.
	 */
	public enum Opcode {
		CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING
	}
}
