/*
 * Keeps per-city subway circle data: the lines with their stations, plus the raw JSON text they
 * were parsed from. getCircles and getConfigText answer from memory. Otherwise loadCity reads and
 * parses the city's cache file synchronously, and requests a download when the file is missing,
 * fails to parse or is older than seven days. The download callback parses the response, rewrites
 * the cache file, clears the city's loading flag and posts SubwayUpdateEvent so callers can ask
 * again. preloadCircles parses every cache file on a low-priority background thread, and the maps
 * are written under the manager's lock.
 */
package com.baidu.mapframework.common.subway;

import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.mapframework.commonlib.utils.IOUitls;
import com.baidu.platform.comapi.download.DataDownloadCallback;
import com.baidu.platform.comapi.download.DataDownloader;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地铁圈
 * 数据由单独接口产出
 */
public class SubwayCircleManager {
    private static final String SUBWAY_CIRCLE_DIR = "subway_circle";
    private static final String FILE_PREFIX = "subwaycircle_";
    private static final String FILE_SUFFIX = ".dat";          // 文件名称格式：subwaycircle_{cityid}.dat

    private static final String SCHEME = "http";
    private static final String HOST = "config.example";
    private static final String PATH_PREFIX = "/imap/cfg/res/subway/";

    private static final int REQUEST_BASE = 10099;
    /**
     * 604,800,000 ms, which is seven days; the product still fits in an int, whose maximum is
     * about 2.1 billion.
     */
    private static final int CACHE_EXPIRE_MS = 7*24*60*60*1000;

    /**
     * Per-city flag set by loadCity and cleared by the download callback. While it is true,
     * loadCity does nothing for that city.
     */
    private HashMap<Integer, Boolean> loadingState = new HashMap();
    /**
     * parseCircles is the only place these two maps are written, and it writes both together, so
     * they always hold the same city keys.
     */
    private HashMap<Integer, ArrayList<SubwayLine>> circlesByCity = new HashMap();
    private HashMap<Integer, String> configByCity = new HashMap();

    private static class ManagerHolder {
        private static final SubwayCircleManager INSTANCE = new SubwayCircleManager();
    }

    private SubwayCircleManager() {
    }

    public static SubwayCircleManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    /**
     * 预加载地铁圈配置数据，不输出，后台读取缓冲文件并解析
     */
    public void preloadCircles() {
        // Runs off the calling thread at the lowest priority. The parse itself is not under the
        // manager's lock; only the final map writes are.
        Thread initThread = new Thread(new Runnable() {
                                           @Override
                                           public void run() {
                                               Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

                                               List<File> listFiles = SubwayCircleUtil.listFiles(getCacheDir());
                                               if (listFiles == null || listFiles.size() == 0) {
                                                   return;
                                               }
                                               // The city id is the text between the cache
                                               // directory plus prefix and the .dat suffix: for
                                               // .../subway_circle/subwaycircle_131.dat the
                                               // substring is 131. This assumes each listed path
                                               // starts with exactly the getCacheDir string.
                                               int headLength = (getCacheDir() + "/" + FILE_PREFIX).length();
                                               int typeLength = FILE_SUFFIX.length();
                                               for (File file : listFiles) {
                                                   String path = file.getPath();
                                                   if (path.length() > headLength + typeLength && path.contains(FILE_PREFIX)) {
                                                       String cityId = path.substring(headLength, path.length() - typeLength);
                                                       // A non-numeric id or a bad file throws here and is
                                                       // skipped, and the remaining files still load.
                                                       try {
                                                           parseCircles(Integer.parseInt(cityId), IOUitls.readFile(file, "UTF-8"));
                                                       } catch (Exception e) {
                                                       }
                                                   }
                                               }
                                           }
                                       }

                , SubwayCircleManager.class.getSimpleName() + "-init");
        initThread.start();
    }

    /**
     * 获取地铁圈信息
     * 本地没有时异步加载，并刷新界面
     *
     * @param cityId 城市id
     * @return 地铁圈列表，尚未加载时为 null
     */
    public synchronized ArrayList<SubwayLine> getCircles(int cityId) {
        // Returns null when the cache file did not parse, because loadCity then only starts a
        // download. The caller should wait for SubwayUpdateEvent and call again.
        ArrayList<SubwayLine> circles = null;
        if (this.circlesByCity.containsKey(cityId)) {
            circles = this.circlesByCity.get(cityId);
        } else {
            this.loadCity(cityId);
            if (this.circlesByCity.containsKey(cityId)) {
                circles = this.circlesByCity.get(cityId);
            }
        }
        return circles;
    }

    public synchronized String getConfigText(int cityId) {
        String config = null;
        if (this.configByCity.containsKey(cityId)) {
            config = this.configByCity.get(cityId);
        } else {
            // Same lookup as getCircles but for the raw JSON text; get yields null if loading did
            // not fill the map.
            this.loadCity(cityId);
            config = this.configByCity.get(cityId);
        }
        return config;
    }

    /**
     * 加载城市配置
     * 本地获取不成功后再请求接口
     *
     * @param cityId 城市 id
     */
    private void loadCity(int cityId) {
        // Called from the synchronized getters, so the file read and parse run on the caller's
        // thread while it holds the manager's lock.
        Boolean isLoading = this.loadingState.get(cityId);
        if (isLoading == null || !isLoading) {
            this.loadingState.put(cityId, true);
            File cityFile = new File(this.getCityFilePath(cityId));
            if (cityFile.exists()) {
                // Stale data is still put in memory so callers get it at once; the age check only
                // decides whether to refresh. For example, a file modified eight days ago is
                // parsed, served and also triggers requestCity.
                boolean parsed = this.parseCircles(cityId, IOUitls.readFile(this.getCityFilePath(cityId), "UTF-8"));   // 读取并解析缓冲文件
                // 缓冲文件是否有效
                long lastModified = cityFile.lastModified();
                long current = System.currentTimeMillis();
                if (!parsed || current - lastModified > CACHE_EXPIRE_MS) {
                    this.requestCity(cityId);
                }
            } else {
                this.requestCity(cityId);
            }
        }
    }

    /**
     * 加载数据后解析具体城市的配置
     *
     * @param data 数据文本
     * @return 解析成功返回true
     */
    private boolean parseCircles(int cityId, String data) {
        // Null data counts as a parse failure.
        if (data == null) {
            return false;
        }
        ArrayList<SubwayLine> circles = new ArrayList();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(data);
            // The payload must carry an error field equal to SubwayCircleUtil.ERROR_OK; optInt
            // gives 0 when the field is absent.
            if (jsonObj.optInt("error") != SubwayCircleUtil.ERROR_OK) {
                return false;
            }
            JSONArray lines = jsonObj.optJSONArray("lines");
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.optJSONObject(i);
                JSONArray json_stations = line.optJSONArray("stations");
                String name = line.optString("name");
                List<SubwayLine.SubwayStation> stations = new ArrayList<SubwayLine.SubwayStation>();
                for (int j = 0; j < json_stations.length(); j++) {
                    JSONObject json_station = json_stations.optJSONObject(j);
                    double X = 0., Y = 0.;
                    int distance = 0;
                    // Empty or missing x, y and distance strings leave the value at 0, since
                    // optString returns an empty string for absent keys.
                    if (!TextUtils.isEmpty(json_station.optString("x"))) {
                        X = Double.parseDouble(json_station.optString("x"));
                    }
                    if (!TextUtils.isEmpty(json_station.optString("y"))) {
                        Y = Double.parseDouble(json_station.optString("y"));
                    }
                    if (!TextUtils.isEmpty(json_station.optString("distance"))) {
                        distance = Integer.parseInt(json_station.optString("distance"));
                    }
                    SubwayLine.SubwayStation jsonData = new SubwayLine.SubwayStation(json_station.optString("sname"), X, Y, distance);
                    stations.add(jsonData);
                }
                SubwayLine circle = new SubwayLine(name, stations);
                circles.add(circle);
            }
        } catch (JSONException e) {
            return false;
        }
        // The maps change only after the whole payload has parsed, so a failure leaves any earlier
        // data for the city in place.
        synchronized (this) {
            this.circlesByCity.put(cityId, circles);
            this.configByCity.put(cityId, data);
        }
        return true;
    }

    /**
     * 请求具体城市的配置
     *
     * @param cityId 城市id
     * @return 接口成功调用
     */
    private boolean requestCity(int cityId) {
        return requestCityConfig(cityId, null);
    }

    private boolean requestCityConfig(int cityId, String checkcode) {
        // The callback is registered under the request code before the request is sent. Codes are
        // REQUEST_BASE plus cityId; for example, city 131 uses 10230.
        DataDownloader.getInstance().addCallback(new CircleFetchCallback(cityId), getRequestCode(cityId));
        // 地铁圈服务端api
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(SCHEME);
        builder.encodedAuthority(HOST);
        // The path is the prefix followed by the city id and .js, for example 131.js.
        builder.encodedPath(PATH_PREFIX + cityId + ".js");
        String requestUrl = builder.build().toString();
        return DataDownloader.getInstance().request(requestUrl, getRequestCode(cityId));
    }

    /**
     * 地铁圈远程请求回调
     */
    class CircleFetchCallback implements DataDownloadCallback {
        private int cityId = -1;

        public CircleFetchCallback(int cityId) {
            this.cityId = cityId;
        }

        @Override
        public void onReceived(byte[] data) {
            // Becomes true whenever non-empty data decodes without an exception, even if
            // parseCircles returned false, so the update event is posted in that case too.
            boolean isParseDone = false;
            try {
                if (data != null && data.length > 0) {
                    String config = new String(data, "UTF-8");
                    if (SubwayCircleManager.this.parseCircles(cityId, config)) {
                        // Only data that parsed is written, so a response that fails to parse does
                        // not replace the cache file.
                        IOUitls.writeToFile(SubwayCircleManager.this.getCityFilePath(cityId), data);   // 写缓冲文件
                    }
                    isParseDone = true;
                }
            } catch (Exception e) {
            } finally {
                // The finally block clears the loading flag and unregisters the callback in every
                // case, so a later getter call can start a new request.
                synchronized (SubwayCircleManager.this) {
                    SubwayCircleManager.this.loadingState.put(this.cityId, false);
                }
                if (isParseDone) {
                    EventBus.getDefault().post(new SubwayUpdateEvent(this.cityId));
                }
                DataDownloader.getInstance().removeCallback(this, SubwayCircleManager.this.getRequestCode(cityId));
            }
        }

        @Override
        public void onFailed(int errorType) {
            // A failed download clears the flag without posting an event, so the next getter call
            // requests again.
            synchronized (SubwayCircleManager.this) {
                SubwayCircleManager.this.loadingState.put(cityId, false);
            }
            DataDownloader.getInstance().removeCallback(this, SubwayCircleManager.this.getRequestCode(cityId));
        }
    }

    /**
     * 地铁圈缓存目录
     *
     * @return 缓存目录地址
     */
    private String getCacheDir() {
        return SysOSAPIv2.getInstance().getOutputCache() + "/" + SUBWAY_CIRCLE_DIR;
    }

    /**
     * 得到城市配置文件路径
     *
     * @param cityId 城市id
     * @return 文件路径
     */
    private String getCityFilePath(int cityId) {
        // For example, city 131 maps to subway_circle/subwaycircle_131.dat under the output cache.
        return getCacheDir() + "/" + FILE_PREFIX + cityId + FILE_SUFFIX;
    }

    /**
     * 生成RequestCode
     *
     * @param cityId 城市id
     * @return 请求码
     */
    private int getRequestCode(int cityId) {
        return REQUEST_BASE + cityId;
    }

}
