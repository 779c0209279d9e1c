package com.alrirex._internal;

import java.net.InetSocketAddress;

/**
 * Base protocol handler providing a cross-domain policy, pong replies and a
 * default response.
 */
public abstract class CrossDomainPolicyHandler implements ProtocolHandler {

  /**
   * Builds a cross-domain policy document that allows access to the port the
   * connection is bound to.
   */
  @Override
  public final String getPolicyFile(Connection connection)
      throws CodedException {
    final InetSocketAddress localAddress = connection.getLocalSocketAddress();
    // Without a bound local address there is no port to put in the policy, so the handshake fails.
    if (localAddress == null) {
      throw new HandshakeException("socket not bound");
    }
    // 90 is only the initial capacity; the buffer grows as needed.
    final StringBuffer buf = new StringBuffer(90);
    // Any domain may connect, but only to this connection's local port. The trailing NUL character
    // ends the policy document.
    buf.append("<cross-domain-policy>")
        .append("<allow-access-from domain=\"*\" to-ports=\"")
        .append(localAddress.getPort())
        .append("\" />")
        .append("</cross-domain-policy>\0");
    return buf.toString();
  }

  /**
   * Replies to the given frame with a pong frame built from it.
   */
  @Override
  public final void sendPong(Connection connection, Frame frame) {
    // The pong copies the received frame, and only its opcode is changed.
    FrameBuilder2 builder = new FrameBuilder2(frame);
    builder.setOpcode(Frame.Opcode.PONG);
    connection.sendFrame(builder);
  }

  @Override
  public final MutableHttpResponse createCodec() throws CodedException {
    return new HttpResponse();
  }

}
