package com.alrirex._internal;

/** A request sent on the positioning socket and waiting for its answer. */
final class PendingRequest {
    final long id;
    final PositioningMessages.Envelope message;

    PendingRequest(long id, PositioningMessages.Envelope message) {
        this.id = id;
        this.message = message;
    }
}
