/*
 * Asks the ckuserphone service for the logged-in user's phone record in protobuf form and reports
 * to a Handler. Message 1 is sent after a Ckuserphone has been parsed and stored for getUserPhone.
 * Message 0 is sent on transport failure, an empty body, any parse exception, or a nonzero Result
 * error, whose code goes in arg1. fetch builds and signs the URL, PhoneResponseHandler passes the
 * body to parseResponse, and parseResponse walks a length-prefixed header and message blocks,
 * checking every slice with checkRange.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.entity.pb.Ckuserphone;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SignUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.Header;

public class UserPhoneFetcher {

    private Handler handler;
    /**
     * Null until a response containing a Ckuserphone block has been parsed.
     */
    private Ckuserphone userPhone;

    public UserPhoneFetcher(Handler handler) {
        this.handler = handler;
    }

    public void fetch() {

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("client.maps.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "ckuserphone");
        builder.appendQueryParameter("rp_format", "pb");
        builder.appendQueryParameter("bduss", UserAccount.getInstance().getBduss());
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        String s = locData.longitude + "," + locData.latitude;
        // Stays empty if encoding throws, so the request then goes out with an empty loc.
        String temp = "";
        try {
            temp = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        builder.appendQueryParameter("loc", temp);
        builder.appendQueryParameter("c", String.valueOf(MapInfoProvider.getMapInfo().getMapCenterCity()));
        builder.appendQueryParameter("from", "mapclient");

        // The phone-info string is appended as-is, and the whole URL is parsed again below so that
        // the signature also covers those fields.
        String url = builder.build().toString() + SysOSAPIv2.getInstance().getPhoneInfoUrl();

        builder = Uri.parse(url).buildUpon();
        // Signs the full encoded query as it stands; sign is appended afterwards, so it is not
        // part of its own input.
        builder.appendQueryParameter("sign", SignUtil.sign(builder.build().getEncodedQuery()));
        url = builder.build().toString();

        // A new client is made on each fetch, with the library's default timeout.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new PhoneResponseHandler());
    }

    public Ckuserphone getUserPhone() {
        return userPhone;
    }

    class PhoneResponseHandler extends BinaryHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            // A null or zero-length body is reported as message 0 without being parsed.
            if (binaryData != null && binaryData.length > 0) {
                try {
                    parseResponse(binaryData);
                } catch (Exception e) {
                    // Catches the IOException from checkRange and any protobuf parse error alike.
                    handler.sendEmptyMessage(0);
                }
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            handler.sendEmptyMessage(0);
        }

    }

    private void parseResponse(byte[] bindata) throws IOException {
        if (null == bindata) {
            handler.sendEmptyMessage(0);
        } else {
            // The layout begins with a 4-byte big-endian header length. For example, bytes 00 00
            // 00 10 give len 16, the header occupies bytes 4 to 19, and the block offsets count
            // from byte 20.
            checkRange(bindata, 0, 4);
            ByteBuffer dataBuffer = ByteBuffer.wrap(bindata, 0, 4).order(ByteOrder.BIG_ENDIAN);
            int offset = 4;
            // 读取返回的头
            int len = dataBuffer.getInt();
            checkRange(bindata, offset, len);
            RepHead repHead = RepHead.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, offset,
                    len)));
            offset = offset + len;

            int messageheadCount = repHead.getMessageHeadCount();

            for (int idx = 0; idx < messageheadCount; idx++) {
                RepHead.MessageHead messageHead = repHead.getMessageHead(idx);
                int msgLength = messageHead.getLength();
                // Block offsets are relative to the end of the header, not to the start of the
                // buffer.
                int msgOffset = offset + messageHead.getOffset();
                checkRange(bindata, msgOffset, msgLength);
                // Block 0 holds a Result. A nonzero error stops the loop with message 0, and an
                // error of 0 moves on to the next block.
                if (0 == idx) {
                    // index == 0 的data为result一系列协议数据
                    Result resultOrBuilder = Result.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, msgOffset, msgLength)));
                    int error = resultOrBuilder.getError();
                    if (error != 0) {
                        // 解析错误信息，发message回调，error code存放于msg的arg1中
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = error;
                        handler.sendMessage(msg);
                        break;
                    }
                } else {
                    // Every later block is parsed as a Ckuserphone and replaces the previous one,
                    // and each block sends its own message 1.
                    userPhone = Ckuserphone.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, msgOffset, msgLength)));
                    handler.sendEmptyMessage(1);
                }
            }
        }

    }

    private static void checkRange(byte[] data, int off, int len) throws IOException {
        // Compares len with data.length - off rather than off + len, so huge values cannot
        // overflow. For example, with a length of 10, off 4 and len 7, the check is 7 > 6 and it
        // throws.
        if (off < 0 || len < 0 || off > data.length || len > data.length - off) {
            throw new IOException("invalid response range");
        }
    }


}
