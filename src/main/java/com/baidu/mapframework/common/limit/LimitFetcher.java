/*
 * Builds a signed HTTPS request for the limit data of the last located city, sends it with an
 * async client and decodes the protobuf reply. fetch assembles the query, appends phone info,
 * signs the resulting query and hands a LimitResponseHandler to the client. The handler turns the
 * reply into a LimitInfo for onLimit, or calls onError with an empty message on any failure.
 */
package com.baidu.mapframework.common.limit;

import android.net.Uri;

import com.baidu.entity.pb.Limit;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.SignUtil;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

public class LimitFetcher {

    private AsyncHttpClient client;

    public LimitFetcher(){
        client = new AsyncHttpClient();
    }

    public void fetch(LimitCallback callback){

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.encodedAuthority("service.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "limit");
        builder.appendQueryParameter("cityid", String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode()));
        builder.appendQueryParameter("rp_format", "pb");

        // The phone info text is appended to the raw URL string and the result is reparsed, so the
        // signature below is computed over the full query, including that appended text.
        String phoneInfo = builder.build().toString()+ SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(phoneInfo).buildUpon();
        // Signing happens before sign is appended, so the signature covers every other parameter
        // but not itself.
        String sign = SignUtil.sign(builder.build().getEncodedQuery());
        builder.appendQueryParameter("sign", sign);

        String url = builder.build().toString();
        if (client == null)
            client = new AsyncHttpClient();
        // The request runs asynchronously, and the callback is only invoked from LimitResponseHandler.
        client.get(url,new LimitResponseHandler(callback));
    }

    class LimitResponseHandler extends BinaryHttpResponseHandler{

        LimitCallback callback;

        LimitResponseHandler(LimitCallback callback){
            this.callback = callback;
        }

        /**
         * A successful HTTP reply can still be rejected: undecodable bytes, no Limit message or a
         * nonzero errNo all end in onError.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
            List<MessageMicro> microList;
            try {
                microList = ProtobufUtils.getMessageLiteList(binaryData);
            } catch (IOException e) {
                callback.onError("");
                return;
            }
            if (microList == null) {
                callback.onError("");
                return;
            }
            Limit limit = null;
            // Only the first Limit in the decoded list is used; other message types are skipped.
            for (int i = 0; i < microList.size(); i++){
                if (microList.get(i) instanceof Limit){
                    limit = (Limit) microList.get(i);
                    break;
                }
            }

            if (limit == null || limit.getOption().getErrNo() != 0){
                callback.onError("");
                return;
            }

            Limit.Content content = limit.getContent();

            LimitInfo limitInfo = new LimitInfo();

            if(limit != null ){
                // 是否限行
                if(content.hasIsLimit()){
                    limitInfo.isLimit = content.getIsLimit();
                }else{
                    limitInfo.isLimit = false;
                }

                // Each tail number is added with a leading slash, so "1" and "6" give "/1/6", and
                // the first slash is stripped below to give "1/6"; with no numbers the string
                // stays empty.
                String numbers = "";
                // 字符串类型的尾号，可选
                if(content.getNumList() != null && content.getNumCount() > 0){
                    for(int i = 0; i < content.getNumCount(); i ++){
                        String num = content.getNum(i);
                        numbers += "/" + num;
                    }
                }

                if(numbers.startsWith("/")){
                    numbers = numbers.substring(1, numbers.length());
                }
                limitInfo.numbers = numbers;
                callback.onLimit(limitInfo);
            }else{
                callback.onError("");
            }
        }

        /**
         * Network or HTTP failures pass no detail to the callback either.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            callback.onError("");
        }
    }
}
