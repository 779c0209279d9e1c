package com.alrirex._internal;

import java.net.InetSocketAddress;

/** One open web socket, as protocol handlers see it. */
public interface Connection {
    InetSocketAddress getLocalSocketAddress();

    void sendFrame(FrameBuilder2 frame);
}
