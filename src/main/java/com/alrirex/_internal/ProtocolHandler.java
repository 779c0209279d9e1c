package com.alrirex._internal;

/** Handles the control side of a web socket: policy requests, pings, handshake replies. */
public interface ProtocolHandler {
    String getPolicyFile(Connection connection) throws CodedException;

    void sendPong(Connection connection, Frame frame);

    MutableHttpResponse createCodec() throws CodedException;
}
