package com.baidu.baidumaps.nearby.data;

import com.baidu.entity.pb.BdRecommend;
import com.baidu.entity.pb.Result;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/**
 * Reads a recommendation answer: the framed Result and BdRecommend. Returns the BdRecommend, or
 * null when the Result reports an error or none came.
 */
public class RecommendParser {

    public static Object parse(byte[] res) throws IOException {
        if (res == null) {
            throw new IOException("no data");
        }
        for (MessageMicro message : ProtobufUtils.getMessageLiteList(res)) {
            if (message instanceof Result && ((Result) message).getError() != 0) {
                return null;
            }
            if (message instanceof BdRecommend) {
                return message;
            }
        }
        return null;
    }
}
