/*
 * Builds a multipart/form-data request body entirely in memory. Each add call appends one
 * boundary-delimited part to the parts buffer, and body() appends the closing boundary to a copy
 * whenever the entity is read. Because the content is a byte array, it can be written any number
 * of times and its length is known in advance. Add all parts before the entity is sent, since a
 * part added later changes the body between getContentLength and writeTo.
 */
package com.baidu.mapframework.commonlib.asynchttp;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A multipart/form-data body of text fields and streamed file fields, built in memory.
 */
public class SpecialMutipartEntity extends AbstractHttpEntity {

    /**
     * Four dashes followed by a random UUID with its dashes removed; the randomness makes a clash
     * with field data unlikely. The same value appears in the content type and in every delimiter.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

    /**
     * @param handler the handler of the request that sends this body
     */
    public SpecialMutipartEntity(AsyncHttpResponseHandler handler) {
        // The boundary parameter tells the server where the parts split. AsyncHttpClient copies
        // this type into the Content-Type header when no other is given.
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(String name, String value) {
        writeHeader("Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
        // Each text part is the delimiter, its headers, a blank line, the UTF-8 value and CRLF; a
        // null value is sent as an empty field.
        write(value == null ? "" : value);
        write("\r\n");
    }

    /**
     * Adds a file field read from the stream, which is closed afterwards.
     */
    public void addSpecialPart(String name, InputStream in) throws IOException {
        // The field name also serves as the filename. The whole stream is copied into memory here,
        // so a large file costs that much memory.
        writeHeader("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n");
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                parts.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        write("\r\n");
    }

    private void writeHeader(String header) {
        write("--" + boundary + "\r\n" + header);
    }

    private void write(String text) {
        try {
            parts.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] body() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            parts.writeTo(out);
            // The closing delimiter ends in two extra dashes. It goes into a fresh copy, so parts
            // stays open for more add calls and repeated reads give the same bytes.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // Repeatable because each read rebuilds the body from the same buffered bytes.
        return true;
    }

    @Override
    public long getContentLength() {
        // Builds the whole body just to measure it, as every read does.
        return body().length;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(body());
    }

    @Override
    public boolean isStreaming() {
        // The content lives in memory, so no open source is held while writing.
        return false;
    }
}
