package com.alrirex._internal;

/** Posted when the socket's sending side is ready for a new session. */
final class SendingStartedRunnable implements Runnable {
    final SocketClient client;

    SendingStartedRunnable(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        ProtocolUtil.trace();
    }
}
