/*
 * Tests ProtobufUtils.getMessageLiteList on hand-built frames. Each frame has a 4-byte length,
 * then a RepHead listing each message's name, offset and length, then the message bytes.
 * Well-formed frames must decode into message objects chosen by head name, in head order.
 * Truncated frames and unknown names must raise IOException.
 */
package com.baidu.platform.comjni.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.TrackShare;
import com.google.protobuf.micro.MessageMicro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtobufUtilsTest {

    /** [4-byte big-endian head length][RepHead][messages], one head entry per message. */
    private static byte[] frame(String[] names, MessageMicro... messages) throws IOException {
        RepHead head = new RepHead();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Offsets count from the start of the message area, because each one is taken from
        // body.size() before the message is written.
        for (int i = 0; i < messages.length; i++) {
            byte[] bytes = messages[i].toByteArray();
            head.addMessageHead(new RepHead.MessageHead().setName(names[i])
                    .setOffset(body.size()).setLength(bytes.length));
            body.write(bytes);
        }
        byte[] headBytes = head.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ByteBuffer writes big-endian by default, which gives the 4-byte head length.
        out.write(ByteBuffer.allocate(4).putInt(headBytes.length).array());
        out.write(headBytes);
        out.write(body.toByteArray());
        return out.toByteArray();
    }

    @Test
    public void decodesEachMessageOfAFrameByItsHeadName() throws Exception {
        byte[] data = frame(new String[] {"Result", "TrackShare"},
                new Result().setError(0), new TrackShare().setUrl("http://share.example/t"));

        // The package name is the one the head names are resolved in, so "Result" decodes to
        // com.baidu.entity.pb.Result.
        List<MessageMicro> messages = ProtobufUtils.getMessageLiteList(data, "com.baidu.entity.pb");

        assertEquals(2, messages.size());
        assertTrue(messages.get(0) instanceof Result);
        assertEquals("http://share.example/t", ((TrackShare) messages.get(1)).getUrl());
    }

    @Test
    public void truncatedOrUnknownFramesThrow() throws Exception {
        byte[] good = frame(new String[] {"Result", "TrackShare"},
                new Result().setError(0), new TrackShare().setUrl("u"));
        // Three bad frames: one byte short, so the last message overruns the data; three bytes,
        // too short even for the length prefix; and a head naming an unknown message.
        byte[][] bad = {
                Arrays.copyOf(good, good.length - 1),
                Arrays.copyOf(good, 3),
                frame(new String[] {"NoSuchMessage"}, new Result()),
        };
        for (byte[] data : bad) {
            try {
                // This uses the overload without a package name; each bad frame must still end in
                // IOException.
                ProtobufUtils.getMessageLiteList(data);
                // Reaching this line means a bad frame decoded without an error.
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
