/*
 * Sends signed requests for the followed favourites list, the new-message count, or cancelling one
 * favourite, and reports results through EventBus. requestList and cancelFavorite both go through
 * sendRequest, which issues a GET with ListResponseHandler or a POST with CancelResponseHandler.
 * Both handlers call parseResponse, which reads a length-prefixed header, then a result message
 * and a payload message. The list payload replaces favItems before the event is posted, so
 * subscribers can read getFavItems and hasNewMessages afterwards. The getNewNum flag set at
 * construction both adds a filter to the URL and switches the posted event type.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.net.Uri;

import com.baidu.entity.pb.Favorite;
import com.baidu.entity.pb.FavoriteInfo;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.platform.comapi.util.SignUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 收藏夹信息获取和详情获取请求执行类
 */
public class FavoriteListRequest {

    /**
     * Fixed at construction; it decides the rp_filter parameter and whether list results are
     * posted as FavNewNumEvent or FavListEvent.
     */
    private boolean getNewNum = false;

    /**
     * qt=favorite&type=id_list&key=zhidahao&subkey=follow&rp_format=pb
     */
    private ArrayList<FavFollowItem> favItems = new ArrayList<FavFollowItem>();

    public FavoriteListRequest() {
    }

    /**
     * 新消息数请求参数
     *
     * @param isGetNewNum ：true表示stype说明类型为新消息数，false为其他
     */
    public FavoriteListRequest(boolean isGetNewNum) {
        getNewNum = isGetNewNum;
    }

    /**
     * 发送请求，获取请求列表
     */
    public void requestList() {
        sendRequest(false, null);
    }

    /**
     * 发送请求，执行取消收藏行为
     *
     * @param uid 收藏id号，用于取消时需要
     */
    public void cancelFavorite(String uid) {
        sendRequest(true, uid);
    }

    /**
     * AsyncHttpClient监听事件，解析返回结果
     */
    class ListResponseHandler extends BinaryHttpResponseHandler {
        /**
         * An exception while parsing, such as from malformed bytes, is turned into a failed event
         * of the same type, so a parse error still reaches subscribers.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
            try {
                boolean success = parseResponse(false, data);
                if (!getNewNum) {
                    EventBus.getDefault().post(new FavListEvent(success));
                } else {
                    EventBus.getDefault().post(new FavNewNumEvent(success));
                }
            } catch (Exception e) {
                if (!getNewNum) {
                    EventBus.getDefault().post(new FavListEvent(false));
                } else {
                    EventBus.getDefault().post(new FavNewNumEvent(false));
                }

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
            if (!getNewNum) {
                EventBus.getDefault().post(new FavListEvent(false));
            } else {
                EventBus.getDefault().post(new FavNewNumEvent(false));
            }

        }
    }

    /**
     * AsyncHttpClient监听事件，解析返回结果
     */
    class CancelResponseHandler extends BinaryHttpResponseHandler {
        /**
         * On success no event is posted here, because parseCancelResult already posted
         * FavOperationResult with the uid; only failures are reported from this handler.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                boolean success = parseResponse(true, bytes);
                if (!success) {
                    EventBus.getDefault().post(new FavOperationResult(false));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new FavOperationResult(false));
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            EventBus.getDefault().post(new FavOperationResult(false));
        }
    }

    /**
     * 获取收藏列表或取消收藏发送请求
     *
     * @param isCancel true为取消收藏，false为获取列表
     * @param uid      id号，用于取消收藏时需要
     */
    private void sendRequest(boolean isCancel, String uid) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.encodedAuthority("client.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "favorite");
        builder.appendQueryParameter("type", isCancel ? "cancel" : "id_list");
        builder.appendQueryParameter("key", "zhidahao");
        builder.appendQueryParameter("subkey", "follow");
        builder.appendQueryParameter("rp_format", "pb");

        // Appended before signing, so the filter is covered by the signature.
        if (getNewNum) {
            builder.appendQueryParameter("rp_filter", "newnum");
        }

        if (isCancel) {
            builder.appendQueryParameter("theme_id", uid);
        }

        // The phone info string is appended to the raw URL text, then the URL is parsed again so
        // its encoded query, including those extra parameters, can be signed; the sign parameter
        // is added last and is not part of the signed text.
        String url = builder.build().toString();
        url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
        builder = Uri.parse(url).buildUpon();
        String sign = SignUtil.sign(builder.build().getEncodedQuery());
        builder.appendQueryParameter("sign", sign);
        url = builder.build().toString();

        AsyncHttpClient client = new AsyncHttpClient();
        // Login state travels as a BDUSS cookie; the cancel request sends theme_id both in the
        // query and in the POST body.
        client.addHeader("Cookie", "BDUSS=" + UserAccount.getInstance().getBduss());
        if (!isCancel) {
            client.get(url, new ListResponseHandler());
        } else {
            client.post(url, new RequestParams("theme_id", uid), new CancelResponseHandler());
        }
    }

    /**
     * 解析responce
     *
     * @param isCancel true为取消收藏，false为获取收藏列表
     * @param bindata  bindata返回的数据
     * @return true为成功，false为失败
     * @throws IOException
     */
    private boolean parseResponse(boolean isCancel, byte[] bindata) throws IOException {
        if (bindata == null) {
            return false;
        }

        final int START_OFFSET = 0; // bindata基准偏移
        final int HEADLEN_SIZE = 4; // 头长度的字节数，int固定大小为4
        final int RESULT_INDEX = 0; // 返回结果的下标

        // Layout: the first 4 bytes hold a big-endian length of the RepHead, which follows them;
        // message bodies start right after the RepHead, and each MessageHead offset is relative to
        // that point. For example, with a header length of 20, RepHead occupies bytes 4 to 23, and
        // a message with offset 10 and length 50 occupies bytes 34 to 83.
        ByteBuffer b = ByteBuffer.wrap(bindata, START_OFFSET, HEADLEN_SIZE).order(ByteOrder.BIG_ENDIAN);
        final int MOVE_STEP = b.getInt(); // 获取头长度

        InputStream is = new ByteArrayInputStream(bindata, START_OFFSET + HEADLEN_SIZE, MOVE_STEP);
        RepHead repHead = RepHead.parseFrom(ProtobufUtils.readStream(is));
        int messageheadCount = repHead.getMessageHeadCount();
        int OFFSET = START_OFFSET + HEADLEN_SIZE + MOVE_STEP; // 实际偏移值

        for (int i = 0; i < messageheadCount; ++i) {
            RepHead.MessageHead messageHead = repHead.getMessageHead(i);
            final int LEN = messageHead.getLength();
            final int msgOffset = OFFSET + messageHead.getOffset();
            // The first message must be a Result with error 0; the second is parsed as the payload
            // and its outcome is returned at once, so any later messages are ignored. With fewer
            // than two messages the method falls through to false.
            if (i == RESULT_INDEX) {

                Result resultOrBuilder = Result.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, msgOffset, LEN)));
                if (0 != resultOrBuilder.getError()) {
                    return false;
                }
            } else {
                if (!isCancel) {
                    return parseListResult(bindata, msgOffset, LEN);
                } else {
                    return parseCancelResult(bindata, msgOffset, LEN);
                }
            }
        }

        return false;
    }

    /**
     * 解析取消收藏请求的返回结果
     */
    private boolean parseCancelResult(byte[] bindata, int offset, int len) throws IOException {
        boolean isSuccessful = false;
        InputStream is = new ByteArrayInputStream(bindata, offset, len);
        Favorite builder = Favorite.parseFrom(ProtobufUtils.readStream(is));

        // Success needs both the outer error and the data status to be 0; only then is the success
        // event carrying the uid posted.
        if ((builder.getError() == 0) && (builder.getData().getStatus() == 0)) {
            String uid = builder.getData().getThemeId();

            EventBus.getDefault().post(new FavOperationResult(uid, true));
            isSuccessful = true;
        } else {
            isSuccessful = false;
        }

        return isSuccessful;
    }

    public ArrayList<FavFollowItem> getFavItems() {
        return favItems;
    }

    /**
     * 删除指定编号的收藏数据
     */
    public ArrayList<FavFollowItem> removeItem(String uid) {
        if (favItems != null && favItems.size() != 0) {
            // Only the first item with a matching uid is removed, and the loop breaks right away
            // because continuing to iterate after remove would throw
            // ConcurrentModificationException. The same list is returned, not a copy.
            for (FavFollowItem model : favItems) {
                if (model.getUid().equals(uid)) {
                    favItems.remove(model);
                    break;
                }
            }
        }
        return favItems;
    }


    /**
     * 解析收藏夹列表请求的返回结果
     */
    private boolean parseListResult(byte[] bindata, int offset, int len) throws IOException {
        FavoriteInfo details = FavoriteInfo.parseFrom(ProtobufUtils.readStream(new ByteArrayInputStream(bindata, offset, len)));
        // Only the first data entry is read; an exception here reaches the handler's catch and
        // becomes a failed event.
        FavoriteInfo.Data data = details.getData(0);

        // Cleared only after the payload has been parsed, so a parse failure leaves the previous
        // list intact.
        favItems.clear();

        for (FavoriteInfo.Data.Details d : data.getDetailsList()) {
            FavFollowItem item = new FavFollowItem();
            FavoriteInfo.Data.Details.ZhidahaoFollow zhidahaoFollow = d.getZhidahaoFollow();

            item.setUid(d.getThemeId());
            item.setIcon(zhidahaoFollow.getLogoUrl());
            item.setMessageNum(zhidahaoFollow.getNewnum());
            item.setTitle(zhidahaoFollow.getScreenName());

            for (FavoriteInfo.Data.Details.ZhidahaoFollow.Msgdata msgdata : zhidahaoFollow.getMsgdataList()) {
                String messageTime; //时间字符串
                String title; //标题
                String contentUrl;  //资讯连接

                messageTime = msgdata.getTimestr();
                title = msgdata.getTitle();
                contentUrl = msgdata.getContenturl();
                // Each message is stored as title, time, link, in the order addMessage expects.
                item.addMessage(title, messageTime, contentUrl);
            }

            favItems.add(item);
        }
        return true;
    }

    /**
     * 列表中是否有新消息数
     */
    public boolean hasNewMessages() {
        boolean hasMessage = false;

        // True as soon as any item reports more than zero new messages; an empty list gives false.
        if (favItems != null && favItems.size() > 0) {
            for (FavFollowItem item : favItems) {
                if (item.getMessageNum() > 0) {
                    hasMessage = true;
                    break;
                }
            }
        }

        return hasMessage;
    }

}
