/*
 * Singleton that fetches operations content for a city and keeps it grouped by type. load runs a
 * background task that first parses the cached response file. Then, back on the main thread, it
 * requests a fresh protobuf response over HTTP, sending the stored checkcode when one exists. A
 * successful response is parsed on a low-priority thread and written over the cache file only if
 * parsing succeeds. Parsing turns each Ads content into an OperateModel and passes the per-type
 * lists to OperateModelLoader, whose result replaces itemsByType under lock.
 */
package com.baidu.baidumaps.promote.operate;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;

import com.baidu.entity.pb.Ads;
import com.baidu.entity.pb.RepHead;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.util.SignUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 运营模块: 配置中心
 */
public class OperateConfig {

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class loading makes that creation happen once.
     */
    private static class ConfigHolder {
        private static final OperateConfig instance = new OperateConfig();
    }

    public static OperateConfig getInstance() {
        return ConfigHolder.instance;
    }

    private OperateConfig() {
    }

    private int cityId;
    /**
     * Last checkcode returned by the server. It stays null until an ads message is parsed and is
     * reset to null when parsing throws, so the next request omits it.
     */
    private String checkcode = null;
    /**
     * Set by loadIfNeeded and by every successful parse; once it is true, loadIfNeeded no longer
     * reads the cache.
     */
    private boolean loaded = false;
    private Object lock = new Object();

    /**
     * Replaced as a whole on each successful parse; getItems returns null for a type with no
     * entries.
     */
    private HashMap<String, ArrayList<OperateModel2>> itemsByType = new HashMap<>();

    public void load(int cityId) {
        // The field is stored before the task starts because the task reads cityId from this
        // field, not from its argument, when it builds the request.
        this.cityId = cityId;
        LoadTask asynTask = new LoadTask();
        asynTask.execute(cityId);
    }

    public void loadIfNeeded() {
        if (!loaded) {
            // The flag is set before the cache read, so a failed or empty read is not retried by
            // later calls.
            loaded = true;
            loadFromCache();
        }
    }

    public ArrayList<OperateModel2> getItems(String type) {
        return itemsByType != null ? itemsByType.get(type) : null;
    }

    private void requestFromNetwork(int cityId, String checkcode) {


        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("service.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "ads");
        builder.appendQueryParameter("rp_format", "pb");
        builder.appendQueryParameter("city", String.valueOf(cityId));
        builder.appendQueryParameter("type", "all");
        if (checkcode != null) {
            builder.appendQueryParameter("checkcode", checkcode);
        }
        String org_url = builder.build().toString();
        // The phone-info suffix is appended as a raw string. The URL is then parsed again so the
        // builder's encoded query includes those parameters before signing.
        String baseUrl = org_url + SysOSAPIv2.getInstance().getPhoneInfoUrl();

        builder = Uri.parse(baseUrl).buildUpon();

        // The signature covers the full encoded query, including checkcode and phone info. The
        // sign parameter itself is appended afterwards, so it is not part of what it signs.
        String sign = SignUtil.sign(builder.build().getEncodedQuery());
        builder.appendQueryParameter("sign", sign);
        String url = builder.build().toString();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AdsResponseHandler());
    }

    class AdsResponseHandler extends BinaryHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, final byte[] data) {
            // Parsing and file writing run on a new lowest-priority thread instead of the thread
            // that delivers onSuccess.
            Thread thread = new Thread("OperateConfig") {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                    if (data != null && data.length > 0) {
                        try {
                            // The cache file is overwritten only when the payload decodes into
                            // ads. An error result or an unparsable body leaves the previous cache
                            // as it was.
                            if (parseData(data)) {
                                IOUitls.writeToFile(OperateBitmapLoader.getDataFile(), data);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            };
            thread.start();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        }
    }

    private HashMap<String, ArrayList<OperateModel>> parseAds(Ads adsOrBuilder) {
        HashMap<String, ArrayList<OperateModel>> operateMap = new HashMap<>();
        List<Ads.Content> contentList = adsOrBuilder.getContentList();
        for (Ads.Content content : contentList) {
            OperateModel operateModel = new OperateModel();
            operateModel.setData(content.getData());
            operateModel.setId(String.valueOf(content.getId()));
            operateModel.setUpdateTime(content.getUpdatetime());
            operateModel.setOrder(content.getOrder());
            operateModel.setType(content.getType());
            operateModel.setInterval(content.getIntval());
            operateModel.setStartTime(content.getStart());
            operateModel.setEndTime(content.getEnd());


            // Keys are trimmed, so types that differ only by surrounding spaces share one list,
            // while the model keeps the untrimmed type. Items keep server order within each type.
            String contentType = content.getType().trim();
            if (operateMap.containsKey(contentType)) {
                operateMap.get(contentType).add(operateModel);
            } else {
                ArrayList<OperateModel> modelList = new ArrayList<>();
                operateMap.put(contentType, modelList);
                modelList.add(operateModel);
            }
        }
        // 保存 checkcode
        checkcode = adsOrBuilder.getOption().getCheckcode();

        return operateMap;
    }

    private boolean loadFromCache() {
        boolean isSuccess = false;
        try {
            byte[] data = IOUitls.readFile(OperateBitmapLoader.getDataFile());
            isSuccess = parseData(data);
        } catch (Exception ignore) {

        }
        return isSuccess;
    }

    private boolean parseData(byte[] data) {
        // lock serialises parses from the cache task and from the network thread, so one parse at
        // a time replaces itemsByType and checkcode.
        synchronized (lock) {
            try {
                HashMap<String, ArrayList<OperateModel>> operateModels = decodeResponse(data);
                // Null means an error result or no ads message; itemsByType keeps its previous
                // value.
                if (operateModels == null) {
                    return false;
                }
                OperateModelLoader loader = new OperateModelLoader(operateModels);
                itemsByType = loader.loadModels();
                loaded = true;
                return true;
            } catch (Exception e) {
                checkcode = null;
            }
        }
        return false;
    }



    class LoadTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            return loadCityCache(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            onLoadFinished(integer);
        }

        protected Integer loadCityCache(Integer... params) {
            // Runs on the background thread. onLoadFinished reads the cityId and checkcode fields
            // directly, so the request uses any checkcode restored from the cache.
            loadFromCache();
            return cityId;
        }

        protected void onLoadFinished(Integer result) {
            // Runs on the main thread after the cache read, so the network request follows the
            // cache attempt whether that attempt succeeded or not.
            requestFromNetwork(cityId, checkcode);
        }
    }

    private HashMap<String, ArrayList<OperateModel>> decodeResponse(byte[] bindata) throws IOException {
        if (bindata == null)
            return null;
        int ix = 0;
        // The layout is a 4-byte big-endian head length, then a RepHead of that length, then
        // message bodies at offsets counted from the end of the head. For example, head length 20
        // and an entry offset of 8 put that body at byte 4 + 20 + 8 = 32.
        ByteBuffer dataBuffer = ByteBuffer.wrap(bindata, ix, 4).order(ByteOrder.BIG_ENDIAN);
        int headLen = dataBuffer.getInt();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bindata, ix + 4, headLen);
        RepHead head = RepHead.parseFrom(ProtobufUtils.readStream(inputStream));
        int msgSize = head.getMessageHeadCount(); // 实际的数据节点
        int dataOff = ix + 4 + headLen;
        for (int i = 0; i < msgSize; ++i) {
            RepHead.MessageHead msghead = head.getMessageHead(i);
            int len = msghead.getLength();
            int start = dataOff + msghead.getOffset();
            // Message 0 is a Result, and a nonzero error ends decoding with null. Message 1 is the
            // ads body and is returned as soon as it is parsed, so later messages are not read.
            if (i != 0) {
                byte[] adsBuffer = bindata;
                inputStream = new ByteArrayInputStream(adsBuffer, start, len);
                Ads ads = Ads.parseFrom(ProtobufUtils.readStream(inputStream));
                return parseAds(ads);
            }
            byte[] resultBuffer = bindata;
            ByteArrayInputStream rInputStream = new ByteArrayInputStream(resultBuffer, start, len);
            com.baidu.entity.pb.Result result = com.baidu.entity.pb.Result.parseFrom(ProtobufUtils.readStream(rInputStream));
            if (result.getError() != 0) {
                return null;
            }
        }
        // Reached when the head lists fewer than two messages.
        return null;
    }



}
