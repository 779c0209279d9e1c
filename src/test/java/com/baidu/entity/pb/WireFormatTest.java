/*
 * Checks the micro-protobuf message classes against the wire format. A PoiResult with nested
 * messages, repeated strings, a negative int32 and a bytes field must survive serialization and
 * parsing unchanged. WalkPlan.Option.Start must read a packed repeated int32 field from
 * hand-written bytes.
 */
package com.baidu.entity.pb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.micro.ByteStringMicro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WireFormatTest {

    private static PoiResult sample() {
        PoiResult.Contents.Ext.DetailInfo info = new PoiResult.Contents.Ext.DetailInfo()
                .setOverallRating("4.5").addFlag("new").addFlag("hot");
        return new PoiResult()
                .setOption(new PoiResult.Option().setQid("q1").setOpGel(true))
                .addContents(new PoiResult.Contents().setName("天安门").setUid("u1").setPoiType(-2)
                        .setExt(new PoiResult.Contents.Ext().setDetailInfo(info))
                        .setCloudTemplate(ByteStringMicro.copyFrom(new byte[] {1, 2, 3})))
                .addContents(new PoiResult.Contents().setName("second"));
    }

    @Test
    public void roundTripKeepsNestedRepeatedAndNegativeValues() throws Exception {
        byte[] bytes = sample().toByteArray();
        PoiResult back = PoiResult.parseFrom(bytes);

        // The size computed for the parsed message must equal the number of bytes it was read
        // from.
        assertEquals(bytes.length, back.getSerializedSize());
        assertEquals("q1", back.getOption().getQid());
        assertTrue(back.getOption().getOpGel());
        // A field that was never set must read back as absent, not as present with a default
        // value.
        assertFalse(back.getOption().hasLdata());
        assertEquals(2, back.getContentsCount());
        PoiResult.Contents first = back.getContents(0);
        assertEquals("天安门", first.getName());
        assertEquals(-2, first.getPoiType());
        assertEquals(Arrays.asList("new", "hot"), first.getExt().getDetailInfo().getFlagList());
        assertArrayEquals(new byte[] {1, 2, 3}, first.getCloudTemplate().toByteArray());
        assertFalse(back.getContents(1).hasExt());
        // Serializing again must give the identical bytes, so both field order and encoding hold
        // steady across the round trip.
        assertArrayEquals(bytes, back.toByteArray());
    }

    @Test
    public void packedRepeatedFieldIsRead() throws Exception {
        // WalkPlan.Option.Start: spt = 1 (repeated int32), packed: 300, -1, then uid = 2.
        byte[] packed = {0x0A, 12, (byte) 0xAC, 0x02, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0x01,
                0x12, 1, 'u'};

        WalkPlan.Option.Start start = new WalkPlan.Option.Start();
        // mergeFrom fills the fresh message from the raw bytes, including the packed run.
        start.mergeFrom(packed);

        // A negative int32 is written as a ten-byte varint, so reading -1 back checks that it is
        // narrowed to int32.
        assertEquals(Arrays.asList(300, -1), start.getSptList());
        assertEquals("u", start.getUid());
    }
}
