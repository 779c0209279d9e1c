/*
 * Fetches weather for the last located city over HTTP, decodes the length-prefixed protobuf reply,
 * and keeps the result in a static WeatherInfo cache. loadWeather may answer immediately from the
 * cache, then always starts a new request via fetchWeather. WeatherResponseHandler receives the
 * bytes and passes them to parseResponse, which calls updateCache and the callback. Every failure
 * path first checks isUsableCache and falls back to the cached snapshot, so the caller gets
 * onError only when no fresh, theme-matching cache exists. Error codes are -1 for HTTP failure, -2
 * for empty, unreadable or content-less data, and -3 for a nonzero result code.
 */
package com.baidu.mapframework.common.weather;

import android.net.Uri;
import android.os.SystemClock;

import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.Weather;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.platform.comapi.util.SignUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.ProtobufUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.http.Header;

class WeatherRequester {

    private static WeatherInfo cachedWeather = new WeatherInfo();
    /**
     * 超时时间，单位为毫秒
     */
    private static final long TIME_OUT = 10 * 60 * 1000;
    private AsyncHttpClient httpClient ;
    /**
     * Milliseconds from SystemClock.elapsedRealtime, set at construction and after each successful
     * parse; isExpired compares against it with a 600000 ms window.
     */
    private long lastUpdateTime; // 记录时间: 单位为毫秒

    WeatherRequester() {
        httpClient = new AsyncHttpClient();
        // Starting the clock here means isExpired reports false for the first ten minutes even
        // before any data exists; matchesTheme still rejects the empty cache because its theme is
        // 0.
        lastUpdateTime = SystemClock.elapsedRealtime();
    }

    void loadWeather(WeatherCallback callback, int theme) {

        // A usable cache triggers onSuccess right away, and the fetch below still runs, so the
        // same callback can receive onSuccess twice.
        if (isUsableCache(theme)) {
            callback.onSuccess(cachedWeather);
        }
        fetchWeather(callback, theme);
    }

    private boolean isUsableCache(int theme) {
        return matchesTheme(theme) && !isExpired();
    }

    private boolean matchesTheme(int theme) {
        return cachedWeather != null
                && cachedWeather.getTheme() > 0
                && cachedWeather.getTheme() == theme;
    }

    /**
     * Example: updated at 1,000,000 ms and checked at 1,600,001 ms gives 600,001 > 600,000, so the
     * cache is expired.
     */
    boolean isExpired() {
        long currTimeMillis = SystemClock.elapsedRealtime();
        return (currTimeMillis - lastUpdateTime) > TIME_OUT;
    }

    private void fetchWeather(WeatherCallback callback, int theme) {
        if (null == httpClient) {
            httpClient = new AsyncHttpClient();
        } else {
            // Cancels earlier requests still pending on this client before issuing the new one.
            httpClient.cancelAllRequests(true);
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority("weather-service.example");
        builder.encodedPath("/phpui2/");
        builder.appendQueryParameter("qt", "xapi");
        builder.appendQueryParameter("res", "weather");
        builder.appendQueryParameter("cityid", String.valueOf(GlobalConfig
                .getInstance().getLastLocationCityCode()));
        builder.appendQueryParameter("theme", String.valueOf(theme));
        // 返回 protobuf
        builder.appendQueryParameter("rp_format", "pb");

        String url = builder.build().toString();
        // Phone info is appended as raw text, so the URL is reparsed below to treat it as part of
        // the query before signing.
        url += SysOSAPIv2.getInstance().getPhoneInfoUrl();

        Uri uri = Uri.parse(url);
        Uri.Builder builder2 = uri.buildUpon();

        // The signature covers the whole encoded query built so far, including phone info, and is
        // appended last so it does not cover itself.
        builder2.appendQueryParameter("sign",
                SignUtil.sign(builder2.build().getEncodedQuery()));

        url = builder2.build().toString();

        WeatherResponseHandler handler = new WeatherResponseHandler(callback, theme);

        httpClient.get(url, handler);
    }

    private void parseResponse(byte[] bindata,WeatherCallback callback, int theme) throws IOException {

        // 从响应头中获取head节段的长度
        final int START_HEAD_LENGTH = 4;
        final int INFOS_LENGTH_OFF_SET = 0;

        checkRange(bindata, INFOS_LENGTH_OFF_SET, START_HEAD_LENGTH);
        // Reply layout is a 4-byte big-endian length N, then N bytes of RepHead, then message
        // segments whose offsets in RepHead are relative to byte 4 + N.
        ByteBuffer buffer = ByteBuffer.wrap(bindata, INFOS_LENGTH_OFF_SET,
                INFOS_LENGTH_OFF_SET + START_HEAD_LENGTH).order(
                ByteOrder.BIG_ENDIAN);

        // 读取头信息的长度
        int length = buffer.getInt();
        checkRange(bindata, START_HEAD_LENGTH, length);

        // 按第一个节段生成Protobuf解析
        ByteArrayInputStream listBais = new ByteArrayInputStream(bindata,
                START_HEAD_LENGTH, length);
        RepHead repHead = RepHead.parseFrom(ProtobufUtils.readStream(listBais));

        // 根据MessageHead解析protobuf对象Results
        int messageheadCount = repHead.getMessageHeadCount();

        final int START_OFFSET = START_HEAD_LENGTH + length;
        int msgLength, msgOffset;
        for (int i = 0; i < messageheadCount; i++) {
            RepHead.MessageHead messageHead = repHead.getMessageHead(i);
            msgLength = messageHead.getLength();
            // The offset math is done in long so a huge offset cannot overflow int and slip past
            // the range check. Example: N = 20, head offset 10 and length 30 give bytes 34 to 63.
            checkRange(bindata, (long) START_OFFSET + messageHead.getOffset(), msgLength);
            msgOffset = START_OFFSET + messageHead.getOffset();
            // Segment 0 is a Result; a nonzero error code ends parsing with the cache fallback or
            // onError -3.
            if (i == 0) {
                ByteArrayInputStream baisResults = new ByteArrayInputStream(
                        bindata, msgOffset, msgLength);
                Result resultOrBuilder = Result.parseFrom(ProtobufUtils
                        .readStream(baisResults));

                int retCode = resultOrBuilder.getError();
                if (retCode != 0) {
                    if (isUsableCache(theme)) {
                        callback.onSuccess(cachedWeather);
                    } else {
                        callback.onError(-3,new NullPointerException());
                    }
                    return;
                }
            } else {
                ByteArrayInputStream baisResults = new ByteArrayInputStream(
                        bindata, msgOffset, msgLength);

                Weather weather = Weather.parseFrom(ProtobufUtils
                        .readStream(baisResults));
                // The first Weather segment with contents updates the cache and ends parsing; each
                // one without contents sends its own fallback callback and the loop continues.
                if (weather.hasContents()) {
                    lastUpdateTime = SystemClock.elapsedRealtime();
                    updateCache(weather, theme);
                    callback.onSuccess(cachedWeather);
                    return;
                } else {
                    if (isUsableCache(theme)) {
                        callback.onSuccess(cachedWeather);
                    } else {
                        callback.onError(-2,new NullPointerException());
                    }
                }
            }
        }
    }

    private static void checkRange(byte[] data, long offset, long len) throws IOException {
        // Rejects negative values and segments running past the end of the array; the IOException
        // reaches the handler's catch.
        if (offset < 0 || len < 0 || offset + len > data.length) {
            throw new IOException("invalid segment range");
        }
    }

    /**
     * 更新缓存的天气数据
     *
     * @param weatherInfo
     */
    private void updateCache(Weather weatherInfo, int theme) {
        Weather.Contents contents = weatherInfo.getContents();

        if (cachedWeather == null) {
            cachedWeather = new WeatherInfo();
        }

        // All five fields present means complete weather; otherwise pm25, its text and the icon
        // URL are cleared so values from an earlier reply do not remain.
        if (contents.hasCname() &&
                contents.hasPic0() &&
                contents.hasPm25() &&
                contents.hasPm25T() &&
                contents.hasTemp0()){
            //天气完整
            cachedWeather.setCity(contents.getCname());
            cachedWeather.setTemp(contents.getTemp0());
            cachedWeather.setPm25(contents.getPm25());
            cachedWeather.setPm25Text(contents.getPm25T());
            cachedWeather.setConditionUrl(contents.getPic0());
            cachedWeather.status = WeatherInfo.WeatherStatus.weather_info_available;
        } else {
            if (contents.hasCname()&&contents.hasTemp0()) {
                //只有城市信息
                cachedWeather.setCity(contents.getCname());
                cachedWeather.setTemp(contents.getTemp0());
                cachedWeather.status = WeatherInfo.WeatherStatus.weather_info_not_available;
            } else {
                //无天气信息
                cachedWeather.setCity(null);
                cachedWeather.setTemp(null);
                cachedWeather.status = WeatherInfo.WeatherStatus.weather_not_available;
            }
            cachedWeather.setPm25(-1);
            cachedWeather.setPm25Text(null);
            cachedWeather.setConditionUrl(null);
        }

        // Recording the requested theme is what lets matchesTheme accept this snapshot later.
        cachedWeather.setTheme(theme);
    }

    class WeatherResponseHandler extends BinaryHttpResponseHandler {

        WeatherCallback callback;
        int theme;

        WeatherResponseHandler(WeatherCallback callback, int theme) {
            super();
            this.callback = callback;
            this.theme = theme;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
            // An empty body gets the same fallback as a parse failure: cached weather if usable,
            // else error -2.
            if (data == null || data.length <= 0) {
                if (isUsableCache(theme)) {
                    callback.onSuccess(cachedWeather);
                } else {
                    callback.onError(-2,new NullPointerException());
                }
                return;
            }
            try {
                parseResponse(data, callback, theme);
            } catch (IOException e) {
                if (isUsableCache(theme)) {
                    callback.onSuccess(cachedWeather);
                } else {
                    callback.onError(-2,e);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                byte[] binaryData, Throwable error) {
            if (isUsableCache(theme)) {
                callback.onSuccess(cachedWeather);
            } else {
                // Transport failures pass the library's Throwable through with code -1.
                callback.onError(-1,error);
            }
        }

    }

}
