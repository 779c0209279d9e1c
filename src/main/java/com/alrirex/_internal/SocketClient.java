/*
 * A web-socket client that carries positioning envelopes over a plain or TLS socket. connect()
 * does the handshake and starts a reader thread, and that thread decodes each binary message and
 * passes it to the listener. Outgoing envelopes are queued, and run(), on its own thread, takes
 * them off the queue and writes them while the socket is open. The shared flags and the socket
 * field are volatile because both threads and the caller read and write them. Pending requests are
 * guarded by locking on their own map.
 */
package com.alrirex._internal;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import com.alrirex.android.AlriRexException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The positioning socket: a web socket (RFC 6455, binary frames) carrying
 * PositioningMessages.Envelope. run() is the sending loop; connect() opens the socket and starts
 * the receiving thread.
 */
final class SocketClient implements Runnable {
    /**
     * These are envelope type codes. CONNECTED, UPDATE and ERROR come in from the server, and
     * POSITION and PACKET are sent out.
     */
    private static final int CONNECTED = 2, POSITION = 3, UPDATE = 4, ERROR = 5, PACKET = 6;

    final Context context;
    final String endpoint;
    final SessionInfo session = new SessionInfo();
    SocketListener listener;
    /**
     * run() keeps looping only while this is true. shutdown() sets it to false.
     */
    volatile boolean reconnect;
    volatile boolean connected;
    volatile boolean sessionStarted;
    UUID deviceModelId;
    /**
     * Counted by the reader thread for each binary message it decodes. messagesSent is counted by
     * the sending loop.
     */
    long messagesReceived;
    long messagesSent;
    /**
     * Subtracted from SystemClock.elapsedRealtime() to give the round trip reported with each
     * update.
     */
    long connectStartTime;
    volatile WebSocket webSocket;
    /**
     * Guarded by locking on the map itself. Its size is reported as messagesInQueue in each
     * update.
     */
    final Map<Long, PendingRequest> pendingRequests = new HashMap<>();
    final LinkedBlockingQueue<byte[]> outgoingQueue = new LinkedBlockingQueue<>();
    /**
     * A position to send once the server confirms the session. It is cleared after it has been
     * queued.
     */
    PositioningMessages.ExplicitPosition pendingPosition;
    private long nextRequestId;

    private SocketClient(Context context, String endpoint) {
        this.context = context;
        this.endpoint = endpoint;
    }

    /**
     * When clientId is null, the credentials' name is used in its place.
     */
    static SocketClient create(Context context, KeyValue credentials, String clientId, String endpoint) {
        SocketClient client = new SocketClient(context, endpoint);
        client.session.credentials.key = credentials.value;
        client.session.clientId = clientId != null ? clientId : credentials.name;
        return client;
    }

    /** Sends what is queued while the client may reconnect. */
    @Override
    public void run() {
        while (reconnect) {
            try {
                // take() blocks until something is queued. An entry taken while there is no open
                // socket is dropped, not put back.
                byte[] data = outgoingQueue.take();
                WebSocket ws = webSocket;
                if (ws != null && ws.state.isOpen()) {
                    ws.send(data);
                    messagesSent++;
                }
            } catch (InterruptedException e) {
                // An interrupt ends the sending loop at once, whatever the value of reconnect.
                return;
            } catch (AlriRexException e) {
                // A failed write marks the client as disconnected and tells the listener. The loop
                // then goes on while reconnect stays set.
                fail();
            }
        }
    }

    /**
     * The connected flag and onConnected() come only after openSocket() succeeds. On failure the
     * exception is thrown and no callback runs.
     */
    void connect() throws AlriRexException {
        openSocket();
        connected = true;
        listener.onConnected();
    }

    void openSocket() throws AlriRexException {
        try {
            // The constructor does the whole handshake, so this call blocks until the server
            // answers.
            webSocket = new WebSocket(URI.create(endpoint));
        } catch (IOException e) {
            throw new AlriRexException("cannot connect to " + endpoint + ": " + e.getMessage(), 2001);
        }
        // The reader thread is given this socket, not the field, so it keeps reading its own
        // socket even after the field is cleared or replaced.
        final WebSocket ws = webSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                receive(ws);
            }
        }, "WebSocketReader").start();
    }

    /**
     * Reads until the server sends a close frame, which read() reports as null, and then reports
     * the close code and reason. After an I/O error, onFailure() is called only if this socket is
     * still the current one and still open. A socket ended by close(), or one already replaced,
     * therefore ends quietly.
     */
    private void receive(WebSocket ws) {
        try {
            while (true) {
                byte[] data = ws.read();
                if (data == null) {
                    connected = false;
                    sessionStarted = false;
                    listener.onDisconnect(ws.closeCode, ws.closeReason);
                    return;
                }
                messagesReceived++;
                handle((PositioningMessages.Envelope) new PositioningMessages.Envelope().mergeFrom(data, data.length));
            }
        } catch (IOException e) {
            if (ws == webSocket && ws.state.isOpen()) {
                fail();
            }
        }
    }

    /**
     * CONNECTED drops the matching request, marks the session as started and then queues any
     * position held back for it. Any type that is not handled here is reported as a backend error.
     */
    private void handle(PositioningMessages.Envelope envelope) {
        switch (envelope.getType()) {
            case CONNECTED:
                synchronized (pendingRequests) {
                    pendingRequests.remove(envelope.getRequestId());
                }
                sessionStarted = true;
                listener.onSessionInitialized();
                if (pendingPosition != null) {
                    sendPosition(pendingPosition);
                    pendingPosition = null;
                }
                break;
            case UPDATE:
                listener.onServiceState(PositioningMessages.toServiceState(envelope.getUpdate(),
                        SystemClock.elapsedRealtime() - connectStartTime, queuedCount()));
                break;
            case ERROR:
                listener.onError(envelope.getStatus(), envelope.getMessage());
                break;
            default:
                listener.onBackendError("unexpected message type " + envelope.getType());
        }
    }

    /**
     * The flags are cleared before the callback, so the listener already sees the client as
     * disconnected.
     */
    private void fail() {
        connected = false;
        sessionStarted = false;
        listener.onFailure();
    }

    /**
     * Ids start at 1 because of the pre-increment from 0, and they stay unique under the map's
     * lock. The request is not added to the map here.
     */
    PendingRequest newRequest(PositioningMessages.Envelope envelope) {
        synchronized (pendingRequests) {
            return new PendingRequest(++nextRequestId, envelope);
        }
    }

    /** A packet from processing; an empty one is a keep-alive ping. */
    void send(byte[] data) {
        // An empty packet is sent at once as a ping frame and is not queued. If there is no
        // socket, it is ignored.
        if (data.length == 0) {
            WebSocket ws = webSocket;
            if (ws != null) {
                try {
                    ws.ping();
                } catch (IOException e) {
                    fail();
                }
            }
            return;
        }
        // Non-empty packets are wrapped in a PACKET envelope and left for the sending loop.
        outgoingQueue.offer(new PositioningMessages.Envelope().setType(PACKET).setPacket(data).toByteArray());
    }

    void sendPosition(PositioningMessages.ExplicitPosition position) {
        outgoingQueue.offer(new PositioningMessages.Envelope().setType(POSITION).setPosition(position).toByteArray());
    }

    void prepareSending() {
        outgoingQueue.clear();
    }

    void prepareReceiving() {
        synchronized (pendingRequests) {
            pendingRequests.clear();
        }
    }

    int queuedCount() {
        synchronized (pendingRequests) {
            return pendingRequests.size();
        }
    }

    /**
     * reconnect is cleared before close(), so the sending loop exits after close() wakes it.
     */
    void shutdown() {
        reconnect = false;
        close();
    }

    void close() {
        connected = false;
        sessionStarted = false;
        WebSocket ws = webSocket;
        // The field is cleared before the socket is closed, so the reader thread's error check
        // fails and no onFailure() follows.
        webSocket = null;
        // The empty entry wakes a sending loop blocked in take(). The loop drops it because
        // webSocket is now null, then checks reconnect again.
        outgoingQueue.offer(new byte[0]);
        if (ws != null) {
            ws.close();
        }
    }

    /** A client web socket over a plain or TLS socket. */
    static final class WebSocket implements Connection {
        enum State {
            OPEN, CLOSED;

            boolean isOpen() {
                return this == OPEN;
            }
        }

        /**
         * Written by close() from any thread and read by the reader thread and the sending loop.
         */
        volatile State state;
        /**
         * 1006 is the RFC 6455 code for a close without a close frame. It stays when the server's
         * close payload is shorter than two bytes.
         */
        int closeCode = 1006;
        String closeReason;
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private final SecureRandom random = new SecureRandom();

        WebSocket(URI uri) throws IOException {
            boolean tls = "wss".equals(uri.getScheme());
            int port = uri.getPort() != -1 ? uri.getPort() : tls ? 443 : 80;
            socket = tls ? SSLSocketFactory.getDefault().createSocket(uri.getHost(), port)
                    : new Socket(uri.getHost(), port);
            try {
                // A raw SSLSocket checks the certificate chain but not the host name, so the
                // default HTTPS verifier checks the name against the session here.
                if (tls && !HttpsURLConnection.getDefaultHostnameVerifier()
                        .verify(uri.getHost(), ((SSLSocket) socket).getSession())) {
                    throw new IOException("certificate does not match host " + uri.getHost());
                }
                in = new DataInputStream(socket.getInputStream());
                out = socket.getOutputStream();
                // Sixteen random bytes, Base64-encoded, form the Sec-WebSocket-Key that RFC 6455
                // asks for.
                byte[] nonce = new byte[16];
                random.nextBytes(nonce);
                String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
                // An empty or missing path is sent as "/".
                String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                out.write(("GET " + path + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port
                        + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: " + key
                        + "\r\nSec-WebSocket-Version: 13\r\n\r\n").getBytes(CharsetConstants.UTF_8));
                out.flush();
                String status = readLine();
                // Only a 101 Switching Protocols status line is accepted. Any other line fails the
                // handshake.
                if (!status.startsWith("HTTP/1.1 101")) {
                    socket.close();
                    throw new IOException("handshake refused: " + status);
                }
                // The response headers are read and skipped up to the blank line that ends them.
                while (!readLine().isEmpty()) {
                    // headers
                }
            } catch (IOException e) {
                // Any failure before this point closes the socket and then rethrows the error.
                socket.close();
                throw e;
            }
            // The state becomes OPEN only once the handshake has completed.
            state = State.OPEN;
        }

        /**
         * Reads one byte at a time up to a line feed, dropping carriage returns and turning each
         * byte into a char. Reaching the end of the stream first throws.
         */
        private String readLine() throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int c; (c = in.read()) != '\n';) {
                if (c == -1) {
                    throw new IOException("connection closed during handshake");
                }
                if (c != '\r') {
                    sb.append((char) c);
                }
            }
            return sb.toString();
        }

        void send(byte[] data) throws AlriRexException {
            try {
                write(0x2, data);
            } catch (IOException e) {
                throw new AlriRexException("send failed: " + e.getMessage(), 1001);
            }
        }

        void ping() throws IOException {
            write(0x9, new byte[0]);
        }

        /**
         * Synchronized so that frames from the sending loop, from ping() and from the reader's
         * pongs never interleave. The first byte is the FIN bit plus the opcode. The second byte
         * is the mask bit plus a length code.
         */
        private synchronized void write(int opcode, byte[] data) throws IOException {
            byte[] mask = new byte[4];
            random.nextBytes(mask);
            out.write(0x80 | opcode);
            // Lengths under 126 fit in the second byte. For example, 300 is sent as 126 followed
            // by 0x01 0x2C, and 70000 as 127 followed by eight bytes.
            if (data.length < 126) {
                out.write(0x80 | data.length);
            } else if (data.length < 65536) {
                out.write(0x80 | 126);
                // write(int) keeps only the low eight bits, so this writes the high byte and the
                // next line writes the low byte.
                out.write(data.length >> 8);
                out.write(data.length);
            } else {
                out.write(0x80 | 127);
                out.write(ByteBuffer.allocate(8).putLong(data.length).array());
            }
            out.write(mask);
            byte[] masked = new byte[data.length];
            for (int i = 0; i < data.length; i++) {
                // i & 3 steps through the four mask bytes in turn, the same as i % 4.
                masked[i] = (byte) (data[i] ^ mask[i & 3]);
            }
            out.write(masked);
            out.flush();
        }

        /** The next binary message, or null once the server closed the socket. */
        byte[] read() throws IOException {
            while (true) {
                // readUnsignedByte() throws EOFException at the end of the stream, and receive()
                // handles that as an IOException.
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = in.readUnsignedShort();
                } else if (len == 127) {
                    len = in.readLong();
                }
                byte[] payload = new byte[(int) len];
                in.readFully(payload);
                switch (b0 & 0x0f) {
                    case 0x8:
                        if (payload.length >= 2) {
                            // The close code is big-endian, so bytes 0x03 0xE8 give 1000. Any
                            // bytes after the code are the UTF-8 reason.
                            closeCode = ((payload[0] & 0xff) << 8) | (payload[1] & 0xff);
                            closeReason = new String(payload, 2, payload.length - 2, CharsetConstants.UTF_8);
                        }
                        close();
                        return null;
                    case 0x9:
                        write(0xA, payload);
                        break;
                    case 0x2:
                        return payload;
                    default:
                        break;
                }
            }
        }

        /**
         * The state is set before the socket closes, so a reader failing at that moment sees
         * CLOSED and stays quiet.
         */
        void close() {
            state = State.CLOSED;
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        @Override
        public InetSocketAddress getLocalSocketAddress() {
            return (InetSocketAddress) socket.getLocalSocketAddress();
        }

        @Override
        public void sendFrame(FrameBuilder2 frame) {
            // The buffer is duplicated so that copying out the payload leaves the frame's own
            // buffer position unchanged.
            ByteBuffer p = frame.getPayloadData().duplicate();
            byte[] data = new byte[p.remaining()];
            p.get(data);
            try {
                // A PONG frame is written with opcode 0xA, and every other frame is sent as
                // binary. A write error closes the socket.
                write(frame.getOpcode() == Frame.Opcode.PONG ? 0xA : 0x2, data);
            } catch (IOException e) {
                close();
            }
        }
    }
}
