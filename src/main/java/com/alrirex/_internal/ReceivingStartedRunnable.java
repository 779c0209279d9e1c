package com.alrirex._internal;

/** Posted when the socket's receiving side is ready for a new session. */
final class ReceivingStartedRunnable implements Runnable {
    final SocketClient client;

    ReceivingStartedRunnable(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ProtocolUtil.trace();
    }
}
