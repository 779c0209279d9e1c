package com.baidu.platform.comjni.tools;

import com.baidu.entity.pb.RepHead;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the protobuf responses of the map services. A response is framed as
 * [4-byte big-endian length of the head][RepHead][messages]: each RepHead.MessageHead gives the
 * simple class name of one message, and its offset (from the end of the head) and length.
 */
public class ProtobufUtils {
    public static final String DEFAULT_PACKAGE = "com.baidu.entity.pb";

    private static final int HEAD_LENGTH_SIZE = 4;

    public static List<MessageMicro> getMessageLiteList(byte[] data) throws IOException {
        return getMessageLiteList(data, DEFAULT_PACKAGE);
    }

    /** Decodes every message of a framed response, in the head's order, from classes of pkg. */
    public static List<MessageMicro> getMessageLiteList(byte[] data, String pkg) throws IOException {
        checkRange(data, 0, HEAD_LENGTH_SIZE);
        int headLength = ByteBuffer.wrap(data, 0, HEAD_LENGTH_SIZE).getInt();
        checkRange(data, HEAD_LENGTH_SIZE, headLength);
        RepHead head = new RepHead();
        head.mergeFrom(data, HEAD_LENGTH_SIZE, headLength);
        long base = HEAD_LENGTH_SIZE + headLength;
        List<MessageMicro> messages = new ArrayList<MessageMicro>(head.getMessageHeadCount());
        for (RepHead.MessageHead messageHead : head.getMessageHeadList()) {
            checkRange(data, base + messageHead.getOffset(), messageHead.getLength());
            MessageMicro message = newMessage(pkg + "." + messageHead.getName());
            message.mergeFrom(data, (int) (base + messageHead.getOffset()), messageHead.getLength());
            messages.add(message);
        }
        return messages;
    }

    /** Reads the stream to its end. */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static MessageMicro newMessage(String className) throws IOException {
        try {
            return Class.forName(className).asSubclass(MessageMicro.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new InvalidProtocolBufferMicroException("unknown message type " + className);
        }
    }

    private static void checkRange(byte[] data, long offset, long length) throws IOException {
        if (offset < 0 || length < 0 || offset + length > data.length) {
            throw new InvalidProtocolBufferMicroException("response frame is truncated");
        }
    }
}
