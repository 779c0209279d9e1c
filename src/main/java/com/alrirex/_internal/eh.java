package com.alrirex._internal;

/** A request body: its media type and bytes. */
public final class eh {
    final ec type;
    final byte[] content;

    private eh(ec type, byte[] content) {
        this.type = type;
        this.content = content;
    }

    public static eh a(ec type, byte[] content) {
        return new eh(type, content);
    }

    /** Content length. */
    public long b() {
        return content.length;
    }
}
