package com.alrirex._internal;

/**
 * {@code Close} control frame specific information
 */
public interface CloseInfo extends Frame{

    /**
     * @return close code number
     * @throws ProtocolException
     */
    public int getCloseCode() throws ProtocolException;

    /**
     * @return close code message
     * @throws CodedException
     */
    public String getReason() throws CodedException;
}
