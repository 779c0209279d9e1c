package com.alrirex._internal;

import java.nio.ByteBuffer;

/**
 * Modifiable {@link Frame}.
 */
public interface FrameBuilder extends Frame {

    /**
     * Sets the frame type to one of the Frame.Opcode values.
     */
    public void setOpcode( Opcode f ); 

    /**
     * Set the payload for this frame.
     *
     * @param byteBuffer
     *            the bytebuffer the payload contains
     * @throws CodedException
     */
    public void setPayload( ByteBuffer byteBuffer ) throws CodedException;

    /**
     * Marks whether this frame is the final fragment, as isFin reports it.
     */
    public void setFin( boolean fin );


    /**
     * Sets whether the frame is transferred masked.
     *
     * @param transferemasked
     *            true if masked
     */
    public void setTransferMasked( boolean transferemasked );
}
