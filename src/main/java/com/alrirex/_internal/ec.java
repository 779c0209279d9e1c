package com.alrirex._internal;

/** A media type such as "application/json". */
public final class ec {
    final String type;

    private ec(String type) {
        this.type = type;
    }

    public static ec a(String type) {
        return new ec(type);
    }

    @Override
    public String toString() {
        return type;
    }
}
