/*
 * Converts between strings and bytes in UTF-8 and ASCII; UTF-8 decoding follows the shared
 * codingErrorAction and reports failures as CodedException code 1007.
 */
package com.alrirex._internal;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public final class StringCodec {

    /**
     * How to respond to invalid input data on UTF8 decoding.
     */
    public static CodingErrorAction codingErrorAction = CodingErrorAction.REPORT;

    public static String decodeUtf8(ByteBuffer in) throws CodedException {
        // A new decoder is made per call because a CharsetDecoder keeps decoding state; the static
        // action is read on each call.
        final CharsetDecoder decoder = Charset.forName("UTF8").newDecoder();

        decoder.onMalformedInput(codingErrorAction);
        decoder.onUnmappableCharacter(codingErrorAction);

        // mark and reset restore the position that decode advances to the limit; the Buffer casts
        // bind to methods present on every Java version.
        try {
            ((Buffer) in).mark();
            final String message = decoder.decode(in).toString();
            ((Buffer) in).reset();

            return message;
        } catch (CharacterCodingException e) {
            throw new CodedException(1007, e);
        }
    }

    public static String decodeAscii(byte[] in, int offset) {
        try {
            // Decodes in[0] to in[offset - 1], so offset acts as a byte count.
            return new String(in, 0, offset, "ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] encodeUtf8(String s) {
        try {
            return s.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] encodeAscii(String s) {
        try {
            // Characters outside ASCII become '?', the charset's replacement byte, rather than
            // throwing.
            return s.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
