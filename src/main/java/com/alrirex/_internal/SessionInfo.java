/*
 * Turns a message into bytes to open a positioning session, stamping it with a request id first.
 */
package com.alrirex._internal;

import java.util.UUID;

/** What a positioning session is opened with. */
final class SessionInfo {
    final Credentials credentials = new Credentials();
    String clientId;
    UUID deviceModelId;
    UUID floorPlanId;

    /**
     * Any runtime failure while stamping or serialising is rethrown as an EncodingException that
     * names the request id.
     */
    byte[] encode(PositioningMessages.Envelope message, long requestId) throws EncodingException {
        try {
            return message.setRequestId(requestId).toByteArray();
        } catch (RuntimeException e) {
            throw new EncodingException("encoding request " + requestId + " failed", e);
        }
    }
}
