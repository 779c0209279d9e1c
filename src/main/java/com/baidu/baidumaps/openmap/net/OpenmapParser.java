package com.baidu.baidumaps.openmap.net;

import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;
import com.baidu.entity.pb.Result;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

/**
 * Reads an open-map answer: type 1 the list of open maps (Openmap), type 2 a search's results
 * (Openlist). Null when the Result reports an error or the message is missing.
 */
public class OpenmapParser {

    public static Object parse(byte[] data, int type) throws IOException {
        Class<?> wanted = type == 1 ? Openmap.class : Openlist.class;
        for (MessageMicro message : ProtobufUtils.getMessageLiteList(data)) {
            if (message instanceof Result && ((Result) message).getError() != 0) {
                return null;
            }
            if (wanted.isInstance(message)) {
                return message;
            }
        }
        return null;
    }
}
