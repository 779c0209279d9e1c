/*
 * Answers the map app's requests from one city's data, read once from a JSON file into a shared
 * instance whose lists of districts, streets, places and bus lines the handlers read. answer()
 * routes each request first by the c parameter and a set of paths, then by its qt parameter, to
 * one handler, and turns any JSON, I/O or runtime failure into a JSON result with error 3.
 * Protobuf answers are framed as a 4-byte big-endian head length, then a head naming each
 * message's class, offset and length, then the messages; most other answers are JSON text. Share
 * links, favourites, tracks, commute addresses and reminders are kept only in in-memory maps.
 * Since answer() is synchronized, calls to it on the shared instance run one at a time.
 */
package mapserver;

import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.CityResult;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.MistShare;
import com.baidu.entity.pb.SusvrResponse;
import com.baidu.entity.pb.TrackExplore;
import com.baidu.entity.pb.TrackRgc;
import com.baidu.entity.pb.TrackShare;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.entity.pb.WalkPlan;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the map services' logic (not the maker's servers): answers search, suggestion, POI
 * detail, reverse geocode, current city (by bound or code), route (car, walk, bus with realtime
 * lines, cross-city train, plane and coach), traffic, bus line, share link and
 * favourite sync, weather, plate limit, bus line list, places along a route, floor guide, the engine's
 * indoor buildings, subway line and cloud config requests from the small city in mapdata.json and from the request's own
 * parameters. Protobuf answers use the frame that ProtobufUtils reads; the others are JSON.
 * Coordinates are the map's Mercator: LocationMgr.Coordinate_encryptEx(lon, lat, "wgs84") of each place's
 * WGS84 position, so that a GPS fix in the city lands in it.
 */
public final class MapData {

    /** Data file; the system property bdmap.server.data overrides the path. */
    public static final String DATA_FILE = "stubs/mapserver/mapdata.json";
    /** 无结果 */
    static final int NO_RESULT = 11;
    /** The request's raw query, which MapServer adds to its parameters. */
    static final String QUERY = "_query";
    /** The request's path, which MapServer adds to its parameters. */
    static final String PATH = "_path";
    /** 同步：收藏已满、需要重新登录 */
    static final int SYNC_FULL = 3;
    static final int SYNC_RELOGIN = 4;
    static final int MAX_FAVORITES = 100;
    /** Mercator units around a building's places that still count as inside it */
    static final int BUILDING_MARGIN = 30;
    /** Mercator units from a street (street views are taken along the data's streets) within which a place has a panorama */
    static final int PANO_DISTANCE = 100;

    private static MapData instance;

    private final JSONObject root;
    private final JSONObject city;
    /** The data as read: the offline package of the city. */
    private final String source;
    private final List<JSONObject> districts = new ArrayList<JSONObject>();
    private final List<JSONObject> streets = new ArrayList<JSONObject>();
    private final List<JSONObject> pois = new ArrayList<JSONObject>();
    private final List<JSONObject> buslines = new ArrayList<JSONObject>();
    private final Map<String, String> shortUrls = new HashMap<String, String>();
    /** bduss -> type ("poi"/"route") -> version and items */
    private final Map<String, JSONObject> favorites = new HashMap<String, JSONObject>();
    /** followed shops, bound phones, user-cache rows */
    final UserContent userContent = new UserContent();

    public static synchronized MapData get() {
        if (instance == null) {
            try {
                String path = System.getProperty("bdmap.server.data", DATA_FILE);
                instance = new MapData(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("map data unreadable: " + e);
            }
        }
        return instance;
    }

    MapData(String json) throws JSONException {
        source = json;
        root = new JSONObject(json);
        city = root.getJSONObject("city");
        addAll(root.getJSONArray("districts"), districts);
        addAll(root.getJSONArray("streets"), streets);
        addAll(root.getJSONArray("pois"), pois);
        addAll(root.getJSONArray("buslines"), buslines);
    }

    private static void addAll(JSONArray array, List<JSONObject> to) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            to.add(array.getJSONObject(i));
        }
    }

    /**
     * The answer to one request; the "qt" parameter names the service.
     */
    public synchronized byte[] answer(Map<String, String> p) {
        try {
            String qt = p.containsKey("qt") ? p.get("qt") : "";
            if ("baseframe".equals(p.get("c"))) {
                return userContent.collect(p);
            }
            String path = String.valueOf(p.get(PATH));
            if (path.endsWith("/UpdateInfo.php")) {
                return Updates.componentList(p);
            }
            if (path.startsWith(Updates.COMS_PATH)) {
                return Updates.componentFile(path);
            }
            if (path.equals("/template/check")) {
                return Updates.templateCheck(root.optJSONObject("templates"), p);
            }
            if (path.equals(Updates.TEMPLATE_PATH)) {
                return Updates.templatePackage(root.optJSONObject("templates"), String.valueOf(p.get("module")));
            }
            if (path.equals("/client/check")) {
                return Updates.clientCheck(root.optJSONObject("client"), p);
            }
            if (path.equals(Updates.CLIENT_PATH)) {
                return Updates.clientPackage(root.optJSONObject("client"));
            }
            if (path.equals("/ups")) {
                return Updates.log(p);
            }
            if (path.startsWith("/imap/cfg/res/subway/")) {
                return subwayLines(path);
            }
            if (path.equals("/imap/imsg/c")) {
                return json(new JSONObject().put("errno", p.containsKey("msgid") ? 0 : 1).toString());
            }
            if (path.endsWith(".png")) {
                return adImage(path);
            }
            if (String.valueOf(p.get(PATH)).startsWith("/ugc/v1/")) {
                return userContent.placePictures(p, poiByUid(p.get("shop_id")));
            }
            if (String.valueOf(p.get(PATH)).startsWith("/openapi/v3/poi/")) {
                return userContent.poi(p);
            }
            if (String.valueOf(p.get(PATH)).startsWith("/api/v1/shortcut/")) {
                return userContent.shortcuts(p);
            }
            if (String.valueOf(p.get(PATH)).equals("/api/v1/ugc/upload")) {
                return userContent.upload(p);
            }
            if (String.valueOf(p.get(PATH)).startsWith("/api/v1/integral/")) {
                return userContent.integral(p);
            }
            switch (qt) {
                case "favorite":
                    return userContent.favorite(p);
                case "ckuserphone":
                    return userContent.userPhone(p);
                case "s":
                case "con":
                    return "topic".equals(p.get("rp_filter")) ? topics(p) : search(p, 11, null);
                case "bd2":
                    return search(p, 21, bound(p.get("ar")));
                case "inf":
                    return detail(p.get("uid"));
                case "sug":
                    return suggest(p);
                case "rgc":
                    return reverseGeocode(p);
                case "cen":
                    return currentCity(p);
                case "cars":
                case "walkplan":
                case "bus":
                    return route(qt, p);
                case "indoor_inf":
                    return floorGuide(String.valueOf(p.get("bid")));
                case "indoorbuildings":
                    return indoorBuildings();
                case "ccm":
                    return cloudConfigs(p);
                case "wplaceapi":
                    return alongRoute(p);
                case "xapi":
                    return weather(p);
                case "limit":
                    return plateLimit(p);
                case "rtbl":
                    return recommendLines(p);
                case "bl":
                    return busLineList(p);
                case "mrtl":
                    return traffic(p);
                case "bsl":
                    return busLineDetail(p.get("uid"));
                case "bkg":
                    return backgroundPois(p);
                case "surl":
                    return shareUrl(p);
                case "lurl":
                    return longUrl(p.get("url"));
                case "sync":
                    return sync(p);
                case "tracksync":
                    return trackSync(p);
                case "trackrgc":
                    return trackRgc(p.get("loc"));
                case "trackshare":
                    return frame(result(0), new TrackShare().setUrl(footprintUrl("t", p)));
                case "trackdown":
                    return trackPoints(p.get("bduss"), p.get("sid"));
                case "offlinelist":
                    return offlineList();
                case "offlinemap":
                    return offlinePackage(p.get("c"));
                case "roadcondition":
                    return roadCondition(p);
                case "ads":
                    return ads(p);
                case "discount":
                    return discount(p);
                case "bdrecommend":
                    return recommend(p);
                case "strategy":
                    return json(new JSONObject().put("islocal",
                            String.valueOf(p.get("c")).equals(p.get("rc")) ? 1 : 0).toString());
                case "pacconfig":
                    return json(new JSONObject().put("push", root.optJSONObject("pac") == null ? 1
                            : root.getJSONObject("pac").optInt("push", 1)).toString());
                case "commute":
                    return commute(p);
                case "openmap":
                    return openmaps();
                case "openlist":
                    return openlist(p);
                case "footmap":
                    return "create".equals(p.get("action"))
                            ? frame(result(0), new MistShare().setUrl(footprintUrl("m", p)))
                            : explore(p.get("bduss"));
                default:
                    return error(0, NO_RESULT);
            }
        } catch (JSONException | IOException | RuntimeException e) {
            return json("{\"result\":{\"type\":0,\"error\":3}}");
        }
    }

    // ---- home features: operation ads, nearby recommendations, commute addresses ----

    /** The offers near the point x, y (long-link message 97, JSON): places within r that have "discount" or "groupon". */
    private byte[] discount(Map<String, String> p) throws JSONException {
        int x = parseInt(p.get("x"), 0);
        int y = parseInt(p.get("y"), 0);
        int r = 2000;
        int num = 0;
        int groupon = 0;
        for (JSONObject poi : pois) {
            if (distance(x, y, x(poi), y(poi)) <= r) {
                num += poi.optInt("discount");
                groupon += poi.optInt("groupon");
            }
        }
        return json(new JSONObject().put("result", new JSONObject().put("err_no", 0)).put("content",
                new JSONObject().put("num", num).put("groupon", groupon).put("r", r).put("x", x).put("y", y)).toString());
    }

    /**
     * The operation ads of the request's city (qt=ads, protobuf): the data file's "ads" whose
     * "cities" hold the city (or that name none), of the requested type ("all" for every slot).
     * The request must carry sign = MD5 of its query before "&sign=".
     */
    private byte[] ads(Map<String, String> p) throws JSONException {
        String query = String.valueOf(p.get(QUERY));
        int at = query.lastIndexOf("&sign=");
        if (at < 0 || !com.baidu.platform.comapi.util.Md5Utils.getMd5(query.substring(0, at))
                .equals(query.substring(at + 6))) {
            return error(0, 3);
        }
        JSONArray all = root.optJSONArray("ads");
        com.baidu.entity.pb.Ads ads = new com.baidu.entity.pb.Ads();
        StringBuilder check = new StringBuilder();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject ad = all.getJSONObject(i);
            JSONArray cities = ad.optJSONArray("cities");
            boolean inCity = cities == null
                    || cities.toString().matches(".*[\\[,]" + p.get("city") + "[,\\]].*");
            if (inCity && ("all".equals(p.get("type")) || ad.getString("type").equals(p.get("type")))) {
                ads.addContent(new com.baidu.entity.pb.Ads.Content().setId(ad.getInt("id"))
                        .setType(ad.getString("type")).setData(ad.getJSONObject("data").toString())
                        .setOrder(ad.optInt("order")).setIntval(ad.optInt("intval")).setStart(ad.optInt("start"))
                        .setEnd(ad.optInt("end", Integer.MAX_VALUE)).setUpdatetime(ad.optInt("updatetime")));
                check.append(ad.toString());
            }
        }
        ads.setOption(new com.baidu.entity.pb.Ads.Option().setCheckcode(
                com.baidu.platform.comapi.util.Md5Utils.getMd5(check.toString())));
        return frame(result(0), ads);
    }

    /** A plain square PNG for an icon or picture that one of the data's "ads" names by its path. */
    private byte[] adImage(String path) throws JSONException {
        JSONArray all = root.optJSONArray("ads");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject data = all.getJSONObject(i).getJSONObject("data");
            if (data.optString("icon").endsWith(path) || data.optString("pic").endsWith(path)) {
                android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(48, 48,
                        android.graphics.Bitmap.Config.ARGB_8888);
                image.eraseColor(0xFF3385FF);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                return out.toByteArray();
            }
        }
        return error(0, NO_RESULT);
    }

    /**
     * One page (pn, rn) of the places nearest loc for a tab (qt=bdrecommend, protobuf): cater the
     * food places (industry 1), hotel the hotels (2), entertainment the sights and shops (3), all
     * every place (0).
     */
    private byte[] recommend(Map<String, String> p) throws JSONException {
        String tab = p.containsKey("tab") ? p.get("tab") : "all";
        String industry = "cater".equals(tab) ? "1" : "hotel".equals(tab) ? "2"
                : "entertainment".equals(tab) ? "3" : "0";
        int[] loc = point(p.get("loc"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject poi : pois) {
            String code = industryOf(poi.getString("tag"));
            if ("0".equals(industry) ? !"0".equals(code) : industry.equals(code)) {
                found.add(poi);
            }
        }
        if (loc != null) {
            sortByDistance(found, loc[0], loc[1]);
        }
        int pn = parseInt(p.get("pn"), 0);
        int rn = Math.max(1, parseInt(p.get("rn"), 10));
        com.baidu.entity.pb.BdRecommend res = new com.baidu.entity.pb.BdRecommend().setOption(
                new com.baidu.entity.pb.BdRecommend.Option().setIndustry(industry)
                        .setHasMore(found.size() > (pn + 1) * rn ? 1 : 0));
        for (int i = pn * rn; i < found.size() && i < (pn + 1) * rn; i++) {
            JSONObject poi = found.get(i);
            res.addContent(new com.baidu.entity.pb.BdRecommend.Content().setUid(poi.getString("uid"))
                    .setName(poi.getString("name")).setAddr(address(x(poi), y(poi), false))
                    .setScene(poi.getString("tag")).setIndustry(industryOf(poi.getString("tag"))));
        }
        return frame(result(0), res);
    }

    private static String industryOf(String tag) {
        return "美食".equals(tag) ? "1" : "酒店".equals(tag) ? "2"
                : "景点".equals(tag) || "购物".equals(tag) ? "3" : "0";
    }

    /** The place type of a tag's places that a category component serves, or null. */
    private static String placeTypeOf(String tag) {
        return "美食".equals(tag) ? "cater" : "酒店".equals(tag) ? "hotel" : "景点".equals(tag) ? "scope" : null;
    }

    private final Map<String, JSONObject> commuteAddresses = new HashMap<String, JSONObject>();

    /**
     * Keeps an account's home and company (qt=commute). bdstate 0 says that the bduss given is not
     * one the sign-in service issues (32 hex digits); without a bduss there is no account to drop,
     * and nothing is kept.
     */
    private byte[] commute(Map<String, String> p) throws JSONException {
        String bduss = p.get("bduss") == null ? "" : p.get("bduss");
        boolean valid = bduss.matches("[0-9a-f]{32}");
        if (valid) {
            commuteAddresses.put(bduss, new JSONObject().put("home", p.get("home"))
                    .put("home_loc", p.get("home_loc")).put("company", p.get("company"))
                    .put("company_loc", p.get("company_loc")));
        }
        return json(new JSONObject().put("error", 0).put("bdstate", valid || bduss.isEmpty() ? 1 : 0).toString());
    }

    /**
     * The promoted places of the request's city (qt=s with rp_filter=topic, protobuf): the data
     * file's places flagged "topic", nearest to the centre of the request's bound first, one page
     * (pn, rn). Another city has none.
     */
    private byte[] topics(Map<String, String> p) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject poi : pois) {
            if (poi.optInt("topic") == 1 && String.valueOf(city.getInt("code")).equals(p.get("c"))) {
                found.add(poi);
            }
        }
        if (found.isEmpty()) {
            return error(11, NO_RESULT);
        }
        int[] center = center(p, null);
        sortByDistance(found, center[0], center[1]);
        int pn = parseInt(p.get("pn"), 0);
        int rn = Math.max(1, parseInt(p.get("rn"), 10));
        PoiResult res = new PoiResult().setCurrentCity(new CityResult.Content()
                .setCode(city.getInt("code")).setName(city.getString("name")).setNum(found.size()));
        for (int i = pn * rn; i < found.size() && i < (pn + 1) * rn; i++) {
            JSONObject poi = found.get(i);
            res.addContents(new PoiResult.Contents().setUid(poi.getString("uid")).setName(poi.getString("name"))
                    .setAddr(address(x(poi), y(poi), false)).setGeo(x(poi) + "," + y(poi))
                    .setPoiTypeText(poi.getString("tag")));
        }
        return frame(result(11), res);
    }

    /** The open maps of the data file (qt=openmap, protobuf). */
    private byte[] openmaps() throws JSONException {
        com.baidu.entity.pb.Openmap res = new com.baidu.entity.pb.Openmap();
        JSONArray maps = root.optJSONArray("openmaps");
        for (int i = 0; maps != null && i < maps.length(); i++) {
            JSONObject m = maps.getJSONObject(i);
            res.addInfo(new com.baidu.entity.pb.Openmap.Info().setId(m.getString("id")).setBrand(m.getString("brand"))
                    .setDefaultGeotableId(m.getString("geotable")).setSrc(m.optString("src")));
        }
        return frame(result(0), res);
    }

    /**
     * One open map's places (qt=openlist, protobuf): the places with its tag, nearest to loc first
     * and within 5 km of it when loc is given, with the open map's template and display type.
     */
    private byte[] openlist(Map<String, String> p) throws JSONException {
        JSONArray maps = root.optJSONArray("openmaps");
        JSONObject map = null;
        for (int i = 0; maps != null && i < maps.length(); i++) {
            if (maps.getJSONObject(i).getString("id").equals(p.get("mapid"))) {
                map = maps.getJSONObject(i);
            }
        }
        if (map == null) {
            return error(0, NO_RESULT);
        }
        int[] loc = point(p.get("loc"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject poi : pois) {
            if (poi.getString("tag").equals(map.getString("tag"))
                    && (loc == null || Math.hypot(x(poi) - loc[0], y(poi) - loc[1]) <= 5000)) {
                found.add(poi);
            }
        }
        if (loc != null) {
            sortByDistance(found, loc[0], loc[1]);
        }
        com.baidu.entity.pb.Openlist res = new com.baidu.entity.pb.Openlist().setOption(
                new com.baidu.entity.pb.Openlist.Option().setTemplate(map.optString("template", "old"))
                        .setDisplayType(map.optInt("display_type")).setTotal(found.size()));
        for (JSONObject poi : found) {
            res.addContent(new com.baidu.entity.pb.Openlist.Content().setUid(poi.getString("uid"))
                    .setName(poi.getString("name")).setAddr(address(x(poi), y(poi), false))
                    .setGeo(x(poi) + "," + y(poi)).setTel(poi.optString("tel"))
                    .setDistance(loc == null ? 0 : (int) Math.hypot(x(poi) - loc[0], y(poi) - loc[1])));
        }
        return frame(result(0), res);
    }

    // ---- commute traffic reminders ----

    private final Map<String, JSONObject> reminders = new HashMap<String, JSONObject>();

    /** Keeps the reminders that a submit sends; an update needs each of its ids kept already. */
    private byte[] roadCondition(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray(p.get("conditions"));
        for (int i = 0; i < list.length(); i++) {
            if ("update".equals(p.get("action")) && !reminders.containsKey(list.getJSONObject(i).getString("id"))) {
                return json("{\"errno\":1}");
            }
        }
        for (int i = 0; i < list.length(); i++) {
            reminders.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
        return json("{\"errno\":0}");
    }

    // ---- search ----


    private byte[] search(Map<String, String> p, int type, int[] area) throws JSONException {
        String wd = p.get("wd") == null ? "" : p.get("wd").trim();
        if (wd.length() == 0) {
            return error(type, NO_RESULT);
        }
        String cityName = city.getString("name");
        if (area == null && (wd.equals(cityName) || (wd + "市").equals(cityName))) {
            return frame(result(5), new CityResult().setCurrentCity(cityContent()));
        }
        int[] center = center(p, area);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject poi : pois) {
            if ((poi.getString("name").contains(wd) || poi.getString("tag").contains(wd))
                    && (area == null || inside(area, x(poi), y(poi)))) {
                found.add(poi);
            }
        }
        List<JSONObject> lines = new ArrayList<JSONObject>();
        for (JSONObject line : buslines) {
            if (area == null && line.getString("name").contains(wd)) {
                lines.add(line);
            }
        }
        if (found.isEmpty() && lines.isEmpty()) {
            return error(type, NO_RESULT);
        }
        sortByDistance(found, center[0], center[1]);
        int pn = parseInt(p.get("pn"), 0);
        int rn = Math.max(1, parseInt(p.get("rn"), 10));
        PoiResult res = new PoiResult().setCurrentCity(new CityResult.Content()
                .setCode(city.getInt("code")).setName(cityName).setNum(found.size() + lines.size()));
        if ("1".equals(p.get("offline"))) {
            res.setOffline(1);
        }
        // places found all of one category carry its place type, which picks a category component
        String placeType = found.isEmpty() ? null : placeTypeOf(found.get(0).getString("tag"));
        for (JSONObject poi : found) {
            if (placeType != null && !placeType.equals(placeTypeOf(poi.getString("tag")))) {
                placeType = null;
            }
        }
        if (placeType != null) {
            res.setPlaceInfo(new PoiResult.PlaceInfo().setDDataType(placeType));
        }
        // the lines of that name come first on the first page, as poi type 2 (bus) or 4 (subway)
        for (int i = 0; pn == 0 && i < lines.size(); i++) {
            JSONArray stations = lines.get(i).getJSONArray("stations");
            res.addContents(new PoiResult.Contents().setUid(lines.get(i).getString("uid"))
                    .setName(lines.get(i).getString("name")).setPoiType(lines.get(i).optInt("subway") == 1 ? 4 : 2)
                    .setAddr(stations.getString(0) + "-" + stations.getString(stations.length() - 1)));
        }
        for (int i = pn * rn; i < found.size() && i < (pn + 1) * rn; i++) {
            JSONObject poi = found.get(i);
            PoiResult.Contents contents = new PoiResult.Contents().setUid(poi.getString("uid")).setName(poi.getString("name"))
                    .setAddr(address(x(poi), y(poi), false)).setTel(poi.optString("tel"))
                    .setGeo(x(poi) + "," + y(poi)).setPoiType(poi.optInt("type"))
                    .setPoiTypeText(poi.getString("tag")).setPano(pano(x(poi), y(poi)));
            // a place with a panorama carries the street-view button (type 1) of its card
            if (contents.getPano() == 1) {
                contents.setButton(new PoiResult.Contents.Button().setType("1").setTitle("街景"));
            }
            res.addContents(contents);
        }
        return frame(result(type), res);
    }

    private byte[] detail(String uid) throws JSONException {
        JSONObject poi = poiByUid(uid);
        if (poi == null) {
            return error(6, NO_RESULT);
        }
        Inf.Content content = new Inf.Content().setUid(uid).setName(poi.getString("name"))
                .setGeo(x(poi) + "," + y(poi)).setAddr(address(x(poi), y(poi), false))
                .setTel(poi.optString("tel")).setPoiType(poi.optInt("type"))
                .setCityId(city.getInt("code"));
        return frame(result(6), new Inf().setContent(content));
    }

    private byte[] suggest(Map<String, String> p) throws JSONException {
        String wd = p.get("wd") == null ? "" : p.get("wd").trim();
        SusvrResponse res = new SusvrResponse();
        int[] loc = point(p.get("loc"));
        boolean rtbus = "1".equals(p.get("rtbus"));
        for (JSONObject line : rtbus ? buslines : new ArrayList<JSONObject>()) {
            JSONArray stations = line.getJSONArray("stations");
            if (wd.length() > 0 && line.getString("name").contains(wd)) {
                res.addPoiArray(new SusvrResponse.PoiElement().setPoiName(line.getString("name")).setUid(line.getString("uid"))
                        .setSubTitle(stations.getString(0) + "-" + stations.getString(stations.length() - 1)));
            }
        }
        for (JSONObject poi : pois) {
            // as route nodes do, a picked suggestion's text (name and address) names its place
            boolean picked = wd.equals(poi.getString("name") + " " + address(x(poi), y(poi), false));
            if (wd.length() > 0 && (poi.getString("name").contains(wd) || picked) && (!rtbus || poi.optInt("type") == 1)) {
                SusvrResponse.PoiElement e = new SusvrResponse.PoiElement().setPoiName(poi.getString("name"))
                        .setSubTitle(address(x(poi), y(poi), false));
                // (-1,-1) is the app's location before its first fix, no point on the map
                if (loc != null && (loc[0] != -1 || loc[1] != -1)) {
                    int m = metres(loc[0], loc[1], x(poi), y(poi));
                    e.setDistance(m < 1000 ? m + "米" : String.format("%.1f公里", m / 1000.0));
                }
                res.addPoiArray(e);
            }
        }
        return res.getPoiArrayCount() == 0 ? error(13, NO_RESULT) : frame(result(13), res);
    }

    // ---- geocode ----

    private byte[] reverseGeocode(Map<String, String> p) throws JSONException {
        int x = parseInt(p.get("x"), 0);
        int y = parseInt(p.get("y"), 0);
        if (!inside(bound(city), x, y)) {
            return json(head(44, NO_RESULT).toString());
        }
        JSONObject content = new JSONObject().put("address", address(x, y, true)).put("x", x).put("y", y);
        JSONObject street = nearestStreet(x, y);
        content.put("address_detail", new JSONObject().put("city", city.getString("name"))
                .put("city_code", city.getInt("code")).put("province", city.getString("province"))
                .put("district", district(x, y)).put("street", street.getString("name"))
                .put("street_number", houseNumber(street, x, y)));
        List<JSONObject> near = new ArrayList<JSONObject>();
        for (JSONObject poi : pois) {
            if (distance(x, y, x(poi), y(poi)) <= 1000) {
                near.add(poi);
            }
        }
        sortByDistance(near, x, y);
        JSONArray surround = new JSONArray();
        StringBuilder business = new StringBuilder();
        for (int i = 0; i < near.size() && i < 5; i++) {
            JSONObject poi = near.get(i);
            surround.put(new JSONObject().put("uid", poi.getString("uid")).put("name", poi.getString("name"))
                    .put("addr", address(x(poi), y(poi), false)).put("tel", poi.optString("tel"))
                    .put("x", x(poi)).put("y", y(poi)));
            business.append(business.length() > 0 ? "," : "").append(poi.getString("name"));
        }
        content.put("surround_poi", surround).put("business", business.toString());
        return json(head(44, 0).put("content", content).toString());
    }

    private byte[] currentCity(Map<String, String> p) throws JSONException {
        int[] b = bound(p.get("b"));
        // by the city's code (c) or by the centre of the map's bound (b)
        if (p.containsKey("c") ? parseInt(p.get("c"), 0) != city.getInt("code")
                : b == null || !inside(bound(city), (b[0] + b[2]) / 2, (b[1] + b[3]) / 2)) {
            return json(head(4, NO_RESULT).toString());
        }
        return json(head(4, 0).put("current_city", new JSONObject().put("code", city.getInt("code"))
                .put("name", city.getString("name")).put("level", city.getInt("level"))
                .put("x", city.getInt("x")).put("y", city.getInt("y"))).toString());
    }

    // ---- routes ----

    private byte[] route(String qt, Map<String, String> p) throws JSONException {
        int sc = parseInt(p.get("sc"), 0);
        int ec = parseInt(p.get("ec"), 0);
        if (qt.equals("bus") && sc > 0 && ec > 0 && sc != ec) {
            return crossCityBus(p, sc, ec);
        }
        Node start = node(p.get("sn"));
        Node end = node(p.get("en"));
        if (qt.equals("bus") && start.candidates.size() == 1 && end.candidates.isEmpty()) {
            // a bus end of other cities: those cities to choose from (type 3), then their cross-city plan
            TrafficPois cities = new TrafficPois().addStartPoints(points(start.candidates.get(0)));
            JSONObject intercity = root.optJSONObject("intercity");
            for (int i = 0; intercity != null && i < intercity.getJSONArray("cities").length(); i++) {
                JSONObject c = intercity.getJSONArray("cities").getJSONObject(i);
                int num = node(p.get("en"), places(c.getInt("code"))).candidates.size();
                if (num > 0 && c.getInt("code") != city.getInt("code")) {
                    cities.addEndCitys(new CityResult.Content().setCode(c.getInt("code")).setName(c.getString("name")).setNum(num));
                }
            }
            if (cities.getEndCitysCount() > 0) {
                return frame(result(3), cities);
            }
        }
        if (start.candidates.isEmpty() || end.candidates.isEmpty()) {
            return error(qt.equals("bus") ? 10 : 3, NO_RESULT);
        }
        if (start.candidates.size() > 1 || end.candidates.size() > 1) {
            TrafficPois pois = new TrafficPois();
            for (JSONObject c : start.candidates) {
                pois.addStartPoints(points(c));
            }
            for (JSONObject c : end.candidates) {
                pois.addEndPoints(points(c));
            }
            return frame(result(3), pois);
        }
        JSONObject s = start.candidates.get(0);
        JSONObject e = end.candidates.get(0);
        // Through points ("wp", cars and walks) must each name one place; the way runs through them in order.
        List<JSONObject> via = new ArrayList<JSONObject>();
        JSONArray wp = new JSONArray(p.containsKey("wp") ? p.get("wp") : "[]");
        for (int i = 0; i < wp.length(); i++) {
            Node n = node(wp.getString(i));
            if (n.candidates.size() != 1) {
                return error(3, NO_RESULT);
            }
            via.add(n.candidates.get(0));
        }
        List<JSONObject> stops = new ArrayList<JSONObject>(via);
        stops.add(0, s);
        stops.add(e);
        int[] path = new int[stops.size() * 4 - 2];
        int length = 0;
        for (int i = 0; i < stops.size(); i++) {
            JSONObject a = stops.get(i);
            path[i * 4] = x(a);
            path[i * 4 + 1] = y(a);
            if (i + 1 < stops.size()) {
                JSONObject b = stops.get(i + 1);
                path[i * 4 + 2] = x(b);
                path[i * 4 + 3] = y(a);
                length += metres(x(a), y(a), x(b), y(a)) + metres(x(b), y(a), x(b), y(b));
            }
        }
        if (qt.equals("cars")) {
            Cars.Content.Steps step = new Cars.Content.Steps().setInstructions(
                    "从" + s.getString("name") + "出发，行驶" + length + "米到达" + e.getString("name"));
            Cars.Content.Routes.Legs.Steps legStep = new Cars.Content.Routes.Legs.Steps();
            for (int v : path) {
                step.addSpath(v);
                legStep.addSpath(v);
            }
            Cars.Content.Routes.Legs leg = new Cars.Content.Routes.Legs().addSteps(legStep).setDurationInfo(
                    new Cars.Content.Routes.Legs.DurationInfo().addInfos(
                            new Cars.Content.Routes.Legs.DurationInfo.Infos().setIndex(0).setDuration(length * 3600 / 30000)));
            // a reminder's plan (sug_log pre_interval, minutes) gets the trip over the whole day from 00:00, twice as long at 8 and 18 o'clock
            int slot = new JSONObject(p.containsKey("sug_log") ? p.get("sug_log") : "{}").optInt("pre_interval");
            if (slot > 0) {
                java.util.Calendar day = java.util.Calendar.getInstance();
                day.set(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DATE), 0, 0, 0);
                Cars.Content.Routes.Legs.DurationWholeday whole = new Cars.Content.Routes.Legs.DurationWholeday()
                        .setInterval(slot).setTimestamp(String.valueOf(day.getTimeInMillis() / 1000));
                for (int i = 0; i * slot < 24 * 60; i++) {
                    int hour = i * slot / 60;
                    whole.addInfos(new Cars.Content.Routes.Legs.DurationWholeday.Infos().setIndex(i)
                            .setDuration(length * 3600 / 30000 * (hour == 8 || hour == 18 ? 2 : 1)));
                }
                leg.setDurationWholeday(whole);
            }
            Cars.Option carOption = new Cars.Option().setStartName(s.getString("name")).setEndName(e.getString("name"))
                    .setPrefer(new JSONObject(p.containsKey("sug_log") ? p.get("sug_log") : "{}").optInt("prefer", 1));
            for (JSONObject c : stops.subList(1, stops.size())) {
                carOption.addEnd(new Cars.Option.End().setWd(c.getString("name")).setUid(c.optString("uid")).addSpt(x(c)).addSpt(y(c)));
            }
            Cars cars = new Cars().setContent(new Cars.Content().addRoutes(new Cars.Content.Routes().addLegs(leg)).addSteps(step))
                    .setOption(carOption);
            return frame(result(18), cars);
        }
        if (qt.equals("walkplan")) {
            WalkPlan.Option option = new WalkPlan.Option()
                    .setStart(new WalkPlan.Option.Start().setWd(s.getString("name")).setUid(s.optString("uid")).addSpt(x(s)).addSpt(y(s)))
                    .setStartCity(cityContent()).addEndCity(cityContent());
            for (JSONObject c : stops.subList(1, stops.size())) {
                option.addEnd(new WalkPlan.Option.Start().setWd(c.getString("name")).setUid(c.optString("uid")).addSpt(x(c)).addSpt(y(c)));
            }
            // one step to each stop, along the same way as the car path, at 1.2 m/s
            WalkPlan.Routes.Legs leg = new WalkPlan.Routes.Legs();
            for (int i = 0; i + 1 < stops.size(); i++) {
                WalkPlan.Routes.Legs.Steps step = new WalkPlan.Routes.Legs.Steps()
                        .setInstructions("步行到" + stops.get(i + 1).getString("name"));
                for (int k = i * 4; k < i * 4 + 6; k++) {
                    step.addSpath(path[k]);
                }
                leg.addSteps(step);
            }
            return frame(result(9), new WalkPlan().setOption(option)
                    .addRoutes(new WalkPlan.Routes().addLegs(leg).setDistance(length).setDuration(length * 10 / 12)));
        }
        return frame(result(10), bus(s, e, path));
    }

    /** One walk segment, or walk-bus-walk when a line joins the stations nearest to each end; one step a segment. */
    private Bus bus(JSONObject s, JSONObject e, int[] walkPath) throws JSONException {
        Bus.Routes.Legs steps = new Bus.Routes.Legs();
        JSONObject from = nearestStop(x(s), y(s));
        JSONObject to = nearestStop(x(e), y(e));
        JSONObject line = from == null || to == null || from == to ? null : lineThrough(from, to);
        if (line == null) {
            steps.addSteps(step(0, s, e, "步行到" + e.getString("name"), null));
        } else {
            steps.addSteps(step(0, s, from, "步行到" + from.getString("name"), null));
            steps.addSteps(step(3, from, to, "乘坐" + line.getString("name") + "到" + to.getString("name"),
                    new Bus.Routes.Legs.Steps.Step.Vehicle().setUid(line.getString("uid"))
                            .setStartUid(from.getString("uid")).setEndUid(to.getString("uid"))));
            if (line.has("rtbus")) {
                // 线路有实时公交：方案带上刷新间隔（秒）
                steps.setRtbusUpdateTime(line.getInt("rtbus"));
            }
            steps.addSteps(step(0, to, e, "步行到" + e.getString("name"), null));
        }
        Bus.Option option = new Bus.Option()
                .setStart(new Bus.Option.Start().setWd(s.getString("name")).setUid(s.optString("uid")).addSpt(x(s)).addSpt(y(s)))
                .setEnd(new Bus.Option.End().setWd(e.getString("name")).setUid(e.optString("uid")).addSpt(x(e)).addSpt(y(e)));
        return new Bus().setCurrentCity(cityContent()).setOption(option)
                .addRoutes(new Bus.Routes().addLegs(steps));
    }

    /**
     * Cross-city plans (qt=bus, sc and ec two cities): the data's intercity lines of the asked kind
     * (cty 0 train, 1 plane, 2 coach) from a place of the start city to one of the end city, kept
     * by train kind (fy 1 G/D/C, 2 the others), coach start station (fy 10, sug_log ic_start) and
     * departure ranges (sug_log start_times), sorted by csy (7/8 price up/down, 5/6 departure
     * early/late, 3 duration) and paged by sug_log pn and rn (5); type 19, or error 11 when none.
     */
    private byte[] crossCityBus(Map<String, String> p, int sc, int ec) throws JSONException {
        Node start = node(p.get("sn"), places(sc));
        Node end = node(p.get("en"), places(ec));
        JSONObject log = new JSONObject(p.containsKey("sug_log") ? p.get("sug_log") : "{}");
        final int cty = parseInt(p.get("cty"), 0);
        int fy = parseInt(p.get("fy"), 0);
        final int csy = parseInt(p.get("csy"), 5);
        String icStart = log.optString("ic_start");
        String times = log.optString("start_times");
        JSONObject intercity = root.optJSONObject("intercity");
        JSONArray lines = intercity == null ? new JSONArray() : intercity.getJSONArray("lines");
        List<JSONObject> found = new ArrayList<JSONObject>();
        Map<String, JSONObject> stations = new java.util.LinkedHashMap<String, JSONObject>();
        for (int i = 0; i < lines.length() && start.candidates.size() == 1 && end.candidates.size() == 1; i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject from = place(places(sc), line.getString("from"));
            if (line.getInt("type") != cty || from == null || place(places(ec), line.getString("to")) == null) {
                continue;
            }
            stations.put(from.getString("uid"), from);
            boolean fast = line.getString("no").matches("[GDC].*");
            if (cty == 0 && (fy == 1 && !fast || fy == 2 && fast) || fy == 10 && !from.getString("uid").equals(icStart)
                    || !departsIn(line.getString("depart"), times)) {
                continue;
            }
            found.add(line);
        }
        if (found.isEmpty()) {
            return error(19, NO_RESULT);
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                switch (csy) {
                    case 7:
                        return a.optInt("price") - b.optInt("price");
                    case 8:
                        return b.optInt("price") - a.optInt("price");
                    case 6:
                        return b.optString("depart").compareTo(a.optString("depart"));
                    case 3:
                        return minutes(a) - minutes(b);
                    default:
                        return a.optString("depart").compareTo(b.optString("depart"));
                }
            }
        });
        JSONObject s = start.candidates.get(0);
        JSONObject e = end.candidates.get(0);
        String date = p.get("date") == null || p.get("date").isEmpty() ? new java.text.SimpleDateFormat("yyyyMMdd")
                .format(new java.util.Date()) : p.get("date");
        Bus.Option.Start optionStart = new Bus.Option.Start().setWd(s.getString("name")).setUid(s.optString("uid"))
                .addSpt(x(s)).addSpt(y(s));
        if (cty == 2) {
            optionStart.addStationList(new Bus.Option.Start.StationList().setStationName("全部"));
            for (JSONObject station : stations.values()) {
                optionStart.addStationList(new Bus.Option.Start.StationList().setStationUid(station.getString("uid"))
                        .setStationName(station.getString("name")));
            }
        }
        Bus.Option option = new Bus.Option().setCty(cty).setCsy(csy).setFy(fy).setIcStart(icStart).setInterCity(1)
                .setTotal(found.size()).setExptime(date).setStart(optionStart)
                .setEnd(new Bus.Option.End().setWd(e.getString("name")).setUid(e.optString("uid")).addSpt(x(e)).addSpt(y(e)));
        Bus bus = new Bus().setCurrentCity(cityContent()).setOption(option);
        int rn = log.optInt("rn", 5);
        for (int i = log.optInt("pn") * rn; i < found.size() && i < (log.optInt("pn") + 1) * rn; i++) {
            JSONObject line = found.get(i);
            JSONObject from = place(places(sc), line.getString("from"));
            JSONObject to = place(places(ec), line.getString("to"));
            String text = line.getString("no") + " " + line.getString("depart") + from.getString("name") + "出发，"
                    + line.getString("arrive") + "到达" + to.getString("name") + " ¥" + line.getInt("price");
            bus.addRoutes(new Bus.Routes().setDuration(minutes(line) * 60).addLegs(new Bus.Routes.Legs().addSteps(
                    step(new int[]{1, 2, 6}[cty], from, to, text, new Bus.Routes.Legs.Steps.Step.Vehicle()
                            .setUid(line.getString("no")).setStartUid(from.getString("uid")).setEndUid(to.getString("uid"))))));
            JSONObject provider = line.optJSONObject("provider");
            if (provider != null) {
                option.addDataProvider(new Bus.Option.DataProvider().setName(provider.getString("name"))
                        .setTel(provider.getString("tel")));
            }
        }
        return frame(result(19), bus);
    }

    /** The places of a city: the data's POIs for its own city, and each city's intercity places. */
    private List<JSONObject> places(int code) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (code == city.getInt("code")) {
            list.addAll(pois);
        }
        JSONObject intercity = root.optJSONObject("intercity");
        JSONArray cities = intercity == null ? new JSONArray() : intercity.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getInt("code") == code) {
                addAll(cities.getJSONObject(i).getJSONArray("places"), list);
            }
        }
        return list;
    }

    private static JSONObject place(List<JSONObject> places, String name) throws JSONException {
        for (JSONObject place : places) {
            if (place.getString("name").equals(name)) {
                return place;
            }
        }
        return null;
    }

    /** Whether "hh:mm" lies in one of the "hh:mm-hh:mm" ranges (";" between them); none is any. */
    private static boolean departsIn(String time, String ranges) {
        if (ranges == null || ranges.trim().isEmpty()) {
            return true;
        }
        for (String range : ranges.split(";")) {
            String[] ends = range.split("-");
            if (ends.length == 2 && time.compareTo(ends[0].trim()) >= 0 && time.compareTo(ends[1].trim()) < 0) {
                return true;
            }
        }
        return false;
    }

    /** Minutes from departure to arrival, over midnight when the arrival is earlier. */
    private static int minutes(JSONObject line) {
        String[] a = line.optString("depart").split(":");
        String[] b = line.optString("arrive").split(":");
        int m = Integer.parseInt(b[0]) * 60 + Integer.parseInt(b[1]) - Integer.parseInt(a[0]) * 60 - Integer.parseInt(a[1]);
        return m <= 0 ? m + 24 * 60 : m;
    }

    private static Bus.Routes.Legs.Steps step(int type, JSONObject a, JSONObject b, String text,
                                              Bus.Routes.Legs.Steps.Step.Vehicle vehicle) throws JSONException {
        Bus.Routes.Legs.Steps.Step step = new Bus.Routes.Legs.Steps.Step().setType(type)
                .addSstartLocation(x(a)).addSstartLocation(y(a)).addSendLocation(x(b)).addSendLocation(y(b))
                .addSpath(x(a)).addSpath(y(a)).addSpath(x(b)).addSpath(y(b))
                .setDictInstruction(new Bus.Routes.Legs.Steps.Step.DictInstruction().setStartText(text));
        return new Bus.Routes.Legs.Steps().addStep(vehicle == null ? step : step.setVehicle(vehicle));

    }

    private byte[] traffic(Map<String, String> p) throws JSONException {
        JSONArray keywords = new JSONArray(p.containsKey("keywords") ? p.get("keywords") : "[]");
        Mrtl mrtl = new Mrtl();
        for (int i = 0; i < keywords.length(); i++) {
            JSONObject k = keywords.getJSONObject(i);
            int[] a = point(k.optString("start"));
            int[] b = point(k.optString("end"));
            Mrtl.Content c = new Mrtl.Content().setLabel(k.optString("label"));
            if (a == null || b == null) {
                c.setRetCode(NO_RESULT);
            } else {
                int length = metres(a[0], a[1], b[0], b[1]);
                c.setRetCode(0).setRoute(new Mrtl.Content.Route().setDistance(length).setDuration(length * 3600 / 30000))
                        .setTraffic(new Mrtl.Content.Traffic().addLength(length).addStatus(1));
            }
            mrtl.addContent(c);
        }
        return frame(result(20), mrtl);
    }

    // ---- route surroundings, city services ----

    /**
     * The POIs of the keyword (name or tag) within 500 of the route that route() draws between
     * sn and en (qt=wplaceapi&action=wroutesearch), nearest the start first.
     */
    private byte[] alongRoute(Map<String, String> p) throws JSONException {
        Node start = node(p.get("sn"));
        Node end = node(p.get("en"));
        String word = p.containsKey("word") ? p.get("word") : "";
        if (!"wroutesearch".equals(p.get("action")) || start.candidates.size() != 1 || end.candidates.size() != 1) {
            return error(24, NO_RESULT);
        }
        JSONObject s = start.candidates.get(0);
        JSONObject e = end.candidates.get(0);
        JSONObject corner = new JSONObject().put("name", "").put("x", x(e)).put("y", y(s));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject poi : pois) {
            if ((poi.getString("name").contains(word) || poi.getString("tag").contains(word))
                    && Math.min(toSegment(poi, s, corner), toSegment(poi, corner, e)) <= 500) {
                found.add(poi);
            }
        }
        if (found.isEmpty()) {
            return error(24, NO_RESULT);
        }
        sortByDistance(found, x(s), y(s));
        PoiResult res = new PoiResult().setCurrentCity(new CityResult.Content().setCode(city.getInt("code"))
                .setName(city.getString("name")).setNum(found.size()));
        for (JSONObject poi : found) {
            res.addContents(new PoiResult.Contents().setUid(poi.getString("uid")).setName(poi.getString("name"))
                    .setAddr(address(x(poi), y(poi), false)).setGeo(x(poi) + "," + y(poi))
                    .setPoiType(poi.optInt("type")).setPoiTypeText(poi.getString("tag")));
        }
        return frame(result(24), res);
    }

    private static double toSegment(JSONObject poi, JSONObject a, JSONObject b) throws JSONException {
        JSONObject segment = new JSONObject().put("from", new JSONArray().put(x(a)).put(y(a)))
                .put("to", new JSONArray().put(x(b)).put(y(b)));
        double[] c = x(a) == x(b) && y(a) == y(b) ? new double[]{x(a), y(a)} : clamp(segment, x(poi), y(poi));
        return Math.hypot(x(poi) - c[0], y(poi) - c[1]);
    }

    /**
     * The floor guide of a building (qt=indoor_inf&bid=): a content for each of its "floors", with
     * the places whose "building" is its uid on that floor, grouped by tag.
     */
    private byte[] floorGuide(String bid) throws JSONException {
        JSONObject building = poiByUid(bid);
        JSONArray floors = building == null ? null : building.optJSONArray("floors");
        if (floors == null) {
            return error(22, NO_RESULT);
        }
        com.baidu.entity.pb.IndoorInf.Data data = new com.baidu.entity.pb.IndoorInf.Data();
        for (int i = 0; i < floors.length(); i++) {
            String floor = floors.getString(i);
            Map<String, com.baidu.entity.pb.IndoorInf.Data.Content.Floorcontent.CatalogList> byTag =
                    new java.util.LinkedHashMap<String, com.baidu.entity.pb.IndoorInf.Data.Content.Floorcontent.CatalogList>();
            int count = 0;
            for (JSONObject poi : pois) {
                if (bid.equals(poi.optString("building")) && floor.equals(poi.optString("floor"))) {
                    String tag = poi.getString("tag");
                    if (!byTag.containsKey(tag)) {
                        byTag.put(tag, new com.baidu.entity.pb.IndoorInf.Data.Content.Floorcontent.CatalogList().setName(tag));
                    }
                    byTag.get(tag).addContentList(new com.baidu.entity.pb.IndoorInf.Data.Content.Floorcontent.CatalogList.ContentList()
                            .setName(poi.getString("name")).setUid(poi.getString("uid")));
                    count++;
                }
            }
            com.baidu.entity.pb.IndoorInf.Data.Content.Floorcontent all =
                    new com.baidu.entity.pb.IndoorInf.Data.Content.Floorcontent().setName("全部");
            for (com.baidu.entity.pb.IndoorInf.Data.Content.Floorcontent.CatalogList list : byTag.values()) {
                all.addCatalogList(list);
            }
            data.addContent(new com.baidu.entity.pb.IndoorInf.Data.Content().setFloor(floor)
                    .setName(building.getString("name") + floor).setDescription(count + "个地点").addFloorcontent(all));
        }
        return frame(result(22), new com.baidu.entity.pb.IndoorInf().setData(data));
    }

    /**
     * The indoor buildings that the map engine loads (qt=indoorbuildings): each place with "floors",
     * its floors from the bottom up, idrguide 1 (indoor_inf answers for it), and its extent
     * [left, bottom, right, top]: the box around it and the places in it, BUILDING_MARGIN wider.
     */
    private byte[] indoorBuildings() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject building : pois) {
            if (!building.has("floors")) {
                continue;
            }
            int left = x(building), right = left, bottom = y(building), top = bottom;
            for (JSONObject poi : pois) {
                if (building.getString("uid").equals(poi.optString("building"))) {
                    left = Math.min(left, x(poi));
                    right = Math.max(right, x(poi));
                    bottom = Math.min(bottom, y(poi));
                    top = Math.max(top, y(poi));
                }
            }
            list.put(new JSONObject().put("uid", building.getString("uid")).put("floors", building.getJSONArray("floors"))
                    .put("idrguide", 1).put("extent", new JSONArray().put(left - BUILDING_MARGIN)
                            .put(bottom - BUILDING_MARGIN).put(right + BUILDING_MARGIN).put(top + BUILDING_MARGIN)));
        }
        return json(new JSONObject().put("buildings", list).toString());
    }

    /** The subway lines of a city (imap/cfg/res/subway/<city>.js): stations with the distance from the one before. */
    private byte[] subwayLines(String path) throws JSONException {
        if (!path.equals("/imap/cfg/res/subway/" + city.getInt("code") + ".js")) {
            return json(new JSONObject().put("error", NO_RESULT).toString());
        }
        JSONArray lines = new JSONArray();
        for (JSONObject line : buslines) {
            if (line.optInt("subway") == 1) {
                JSONArray stations = new JSONArray();
                JSONObject before = null;
                for (int i = 0; i < line.getJSONArray("stations").length(); i++) {
                    JSONObject stop = poiByName(line.getJSONArray("stations").getString(i));
                    stations.put(new JSONObject().put("sname", stop.getString("name")).put("x", String.valueOf(x(stop)))
                            .put("y", String.valueOf(y(stop)))
                            .put("distance", String.valueOf(before == null ? 0 : distance(x(before), y(before), x(stop), y(stop)))));
                    before = stop;
                }
                lines.put(new JSONObject().put("name", line.getString("name")).put("stations", stations));
            }
        }
        return json(new JSONObject().put("error", 0).put("lines", lines).toString());
    }

    /** The data's cloud-control configs of the modules that mods names (qt=ccm): {module: config}. */
    private byte[] cloudConfigs(Map<String, String> p) throws JSONException {
        JSONObject all = root.optJSONObject("ccm");
        JSONObject answer = new JSONObject();
        for (String mod : String.valueOf(p.get("mods")).split(",")) {
            if (all != null && all.has(mod)) {
                answer.put(mod, all.get(mod));
            }
        }
        return json(answer.toString());
    }

    /** The request must carry sign = MD5 of its query before "&sign=". */
    private static boolean signed(Map<String, String> p) {
        String query = String.valueOf(p.get(QUERY));
        int at = query.lastIndexOf("&sign=");
        return at >= 0 && com.baidu.platform.comapi.util.Md5Utils.getMd5(query.substring(0, at)).equals(query.substring(at + 6));
    }

    private boolean inCity(Map<String, String> p, String key) throws JSONException {
        return String.valueOf(city.getInt("code")).equals(p.get(key));
    }

    /**
     * The weather of the city (qt=xapi&res=weather, signed): the data's temperature, sky and PM2.5,
     * the PM2.5 band's name, and the sky's icon in the requested theme.
     */
    private byte[] weather(Map<String, String> p) throws JSONException {
        JSONObject w = root.optJSONObject("weather");
        if (!"weather".equals(p.get("res")) || !signed(p) || w == null || !inCity(p, "cityid")) {
            return error(0, NO_RESULT);
        }
        int pm25 = w.getInt("pm25");
        String[] bands = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
        int band = pm25 <= 200 ? Math.max(0, (pm25 - 1) / 50) : pm25 <= 300 ? 4 : 5;
        return frame(result(0), new com.baidu.entity.pb.Weather().setContents(new com.baidu.entity.pb.Weather.Contents()
                .setCname(city.getString("name")).setTemp0(w.getString("temp")).setPm25(pm25).setPm25T(bands[band])
                .setPic0("http://map.example/weather/" + parseInt(p.get("theme"), 0) + "/" + w.getString("sky") + ".png")));
    }

    /**
     * Today's plate limit of the city (qt=limit, signed), Beijing time: the data's tail numbers
     * of the weekday, Monday first; none at the weekend.
     */
    private byte[] plateLimit(Map<String, String> p) throws JSONException {
        JSONArray days = root.optJSONArray("limit");
        if (!signed(p) || days == null || !inCity(p, "cityid")) {
            return frame(result(0), new com.baidu.entity.pb.Limit().setOption(
                    new com.baidu.entity.pb.Limit.Option().setErrNo(NO_RESULT)));
        }
        int day = java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).getDayOfWeek().getValue() - 1;
        com.baidu.entity.pb.Limit.Content content = new com.baidu.entity.pb.Limit.Content().setIsLimit(day < days.length());
        for (String num : day < days.length() ? days.getString(day).split(",") : new String[0]) {
            content.addNum(num);
        }
        return frame(result(0), new com.baidu.entity.pb.Limit().setOption(
                new com.baidu.entity.pb.Limit.Option().setErrNo(0)).setContent(content));
    }

    /** The city's bus lines (qt=rtbl), the one with a station nearest the first of locs first. */
    private byte[] recommendLines(Map<String, String> p) throws JSONException {
        if (!inCity(p, "c")) {
            return error(0, NO_RESULT);
        }
        JSONArray locs = new JSONArray(p.containsKey("locs") ? p.get("locs") : "[]");
        List<JSONObject> lines = new ArrayList<JSONObject>(buslines);
        if (locs.length() > 0) {
            sortByStation(lines, locs.getJSONObject(0).getDouble("x"), locs.getJSONObject(0).getDouble("y"));
        }
        com.baidu.entity.pb.Rtbl.Content content = new com.baidu.entity.pb.Rtbl.Content();
        for (JSONObject line : lines) {
            content.addLines(new com.baidu.entity.pb.Rtbl.Content.Lines().setName(line.getString("name"))
                    .setUid(line.getString("uid")));
        }
        return frame(result(0), new com.baidu.entity.pb.Rtbl().setOption(
                new com.baidu.entity.pb.Rtbl.Option().setReturnAll(true)).setContent(content));
    }

    /**
     * The bus lines whose name or a station's holds the word (qt=bl), as a POI list of lines
     * (poi type 2), the line with a station nearest pos (E6 of the map coordinates) first.
     */
    private byte[] busLineList(Map<String, String> p) throws JSONException {
        String word = p.get("word") == null ? "" : p.get("word").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject line : buslines) {
            if (word.length() > 0 && (line.getString("name").contains(word) || line.getJSONArray("stations").toString().contains(word))) {
                found.add(line);
            }
        }
        if (found.isEmpty()) {
            return error(21, NO_RESULT);
        }
        String[] pos = String.valueOf(p.get("pos")).split(",");
        if (pos.length == 2) {
            sortByStation(found, Double.parseDouble(pos[0]) / 1e6, Double.parseDouble(pos[1]) / 1e6);
        }
        int pn = parseInt(p.get("pn"), 0);
        int rn = Math.max(1, parseInt(p.get("rn"), 10));
        PoiResult res = new PoiResult().setCurrentCity(new CityResult.Content().setCode(city.getInt("code"))
                .setName(city.getString("name")).setNum(found.size()));
        for (int i = pn * rn; i < found.size() && i < (pn + 1) * rn; i++) {
            JSONObject line = found.get(i);
            JSONArray stations = line.getJSONArray("stations");
            res.addContents(new PoiResult.Contents().setUid(line.getString("uid")).setName(line.getString("name"))
                    .setAddr(stations.getString(0) + "-" + stations.getString(stations.length() - 1)).setPoiType(2));
        }
        return frame(result(21), res);
    }

    private void sortByStation(List<JSONObject> lines, final double x, final double y) {
        Collections.sort(lines, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(nearestStation(a, x, y), nearestStation(b, x, y));
            }
        });
    }

    private double nearestStation(JSONObject line, double x, double y) {
        double best = Double.MAX_VALUE;
        JSONArray names = line.optJSONArray("stations");
        for (int i = 0; names != null && i < names.length(); i++) {
            try {
                JSONObject stop = poiByName(names.getString(i));
                best = stop == null ? best : Math.min(best, Math.hypot(x - x(stop), y - y(stop)));
            } catch (JSONException e) {
                // a station without a place is left out
            }
        }
        return best;
    }

    // ---- bus lines, background points ----

    private byte[] busLineDetail(String uid) throws JSONException {
        for (JSONObject line : buslines) {
            if (line.getString("uid").equals(uid)) {
                JSONArray stations = new JSONArray();
                JSONArray names = line.getJSONArray("stations");
                for (int i = 0; i < names.length(); i++) {
                    JSONObject stop = poiByName(names.getString(i));
                    stations.put(new JSONObject().put("name", names.getString(i)).put("uid", stop == null ? "" : stop.getString("uid")));
                }
                JSONObject detail = new JSONObject().put("uid", uid).put("name", line.getString("name"))
                        .put("starttime", line.getString("starttime")).put("endtime", line.getString("endtime"))
                        .put("maxprice", line.getInt("maxprice")).put("is_display", 1).put("stations", stations);
                return json(head(12, 0).put("details", new JSONArray().put(detail)).toString());
            }
        }
        return json(head(12, NO_RESULT).toString());
    }

    private byte[] backgroundPois(Map<String, String> p) throws JSONException {
        String wd = p.get("wd") == null ? "" : p.get("wd");
        JSONArray points = new JSONArray();
        for (JSONObject poi : pois) {
            if (wd.length() > 0 && (poi.getString("name").contains(wd) || poi.getString("tag").contains(wd))) {
                points.put(new JSONObject().put("uid", poi.getString("uid")).put("name", poi.getString("name"))
                        .put("x", x(poi)).put("y", y(poi)));
            }
        }
        return json(head(15, 0).put("wd", wd).put("dataset", points).toString());
    }

    // ---- share links ----

    private byte[] shareUrl(Map<String, String> p) throws JSONException {
        StringBuilder url = new StringBuilder("http://map.example/?");
        // A shared bus or car route opens as the search it is: s=bt or s=nav, each end with a
        // point as "$$uid$$x,y$$name"; a bus route names its plan.
        String route = "bus".equals(p.get("share")) ? "bt" : "car".equals(p.get("share")) ? "nav" : null;
        for (String key : new String[]{"share", "uid", "x", "y", "name", "addr", "c", "sn", "sp", "sc", "en", "ep",
                "ec", "index", "bus_type"}) {
            if (p.containsKey(key)) {
                String value = p.get(key);
                String point = p.get(key.charAt(0) + "p");
                if (route != null && key.equals("share")) {
                    key = "s";
                    value = route;
                } else if ("bt".equals(route) && key.equals("index")) {
                    key = "bus_result_index"; // the plan that the link opens, from 0; index counts from 1
                    value = String.valueOf(parseInt(value, 1) - 1);
                } else if (route != null && (key.equals("sn") || key.equals("en")) && point != null) {
                    value = "$$$$" + point.replaceAll("[()]", "") + "$$" + value;
                }
                url.append(url.charAt(url.length() - 1) == '?' ? "" : "&").append(key).append('=').append(value);
            }
        }
        String code = Integer.toString(url.toString().hashCode() & 0x7fffffff, 36);
        shortUrls.put(code, url.toString());
        // on the short-link host that the app opens (JMapHandler)
        return json(head(7, 0).put("url", "http://j.map.baidu.com/" + code).toString());
    }

    private byte[] longUrl(String url) throws JSONException {
        String code = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        String longUrl = shortUrls.get(code);
        return longUrl == null ? json(head(7, NO_RESULT).toString())
                : json(head(7, 0).put("url", longUrl).toString());
    }

    // ---- favourite sync ----

    /**
     * Applies the client's changes (action 1 add, 2 delete, 4 update; 3 unchanged) to the account's
     * list, and answers with the whole list and its new version.
     */
    private byte[] sync(Map<String, String> p) throws JSONException {
        String bduss = p.get("bduss");
        String type = "route".equals(p.get("type")) ? "route" : "poi";
        if (bduss == null || bduss.length() == 0) {
            return json(head(0, SYNC_RELOGIN).toString());
        }
        JSONObject account = favorites.get(bduss);
        if (account == null) {
            account = new JSONObject();
            favorites.put(bduss, account);
        }
        JSONObject store = account.optJSONObject(type);
        if (store == null) {
            store = new JSONObject().put("version", 0).put("items", new JSONObject());
            account.put(type, store);
        }
        JSONObject items = new JSONObject(store.getJSONObject("items").toString());
        JSONArray changes = new JSONArray(p.containsKey("items") ? p.get("items") : "[]");
        for (int i = 0; i < changes.length(); i++) {
            JSONObject item = changes.getJSONObject(i);
            String key = item.getString("key");
            int action = item.optInt("action");
            if (action == 2) {
                items.remove(key);
            } else if (action == 1 || action == 4 || !items.has(key)) {
                items.put(key, item.getJSONObject("data"));
            }
        }
        if (items.length() > MAX_FAVORITES) {
            return json(head(0, SYNC_FULL).toString());
        }
        int version = store.getInt("version") + (changes.length() > 0 ? 1 : 0);
        store.put("version", version).put("items", items);
        JSONArray list = new JSONArray();
        for (java.util.Iterator<String> it = items.keys(); it.hasNext(); ) {
            String key = it.next();
            list.put(new JSONObject().put("key", key).put("data", items.getJSONObject(key)));
        }
        return json(head(0, 0).put("version", version).put("items", list).toString());
    }

    /**
     * Stores the uploaded tracks under the account (add gets a sid, modify replaces, del removes)
     * and answers each with status 100, plus every track changed since the client's lastver.
     */
    private byte[] trackSync(Map<String, String> p) throws JSONException {
        String bduss = p.get("bduss");
        if (bduss == null || bduss.length() == 0) {
            return json(head(0, SYNC_RELOGIN).toString());
        }
        JSONObject account = favorites.get(bduss);
        if (account == null) {
            account = new JSONObject();
            favorites.put(bduss, account);
        }
        JSONObject tracks = account.optJSONObject("tracks");
        if (tracks == null) {
            tracks = new JSONObject().put("version", 0).put("items", new JSONObject());
            account.put("tracks", tracks);
        }
        if ("1".equals(p.get("clean"))) {
            tracks.put("version", tracks.getInt("version") + 1).put("items", new JSONObject());
            return json(head(0, 0).put("lastver", tracks.getInt("version")).toString());
        }
        JSONObject items = tracks.getJSONObject("items");
        int version = tracks.getInt("version");
        int lastver = parseInt(p.get("lastver"), 0);
        JSONArray uploads = new JSONArray(p.containsKey("data") ? p.get("data") : "[]");
        JSONArray reply = new JSONArray();
        List<String> answered = new ArrayList<String>();
        for (int i = 0; i < uploads.length(); i++) {
            JSONObject up = uploads.getJSONObject(i);
            String cid = up.getString("cid");
            String action = up.optString("action");
            version++;
            JSONObject r = new JSONObject().put("cid", cid).put("action", action).put("status", "100");
            if ("del".equals(action)) {
                items.remove(cid);
            } else {
                JSONObject stored = items.optJSONObject(cid);
                String sid = stored != null ? stored.getString("sid") : "s" + version + "-" + cid.hashCode();
                items.put(cid, new JSONObject().put("sid", sid).put("detail", up.optString("detail")).put("version", version)
                        .put("points", up.has("points") ? up.optString("points") : stored == null ? "" : stored.optString("points")));
                r.put("sid", sid).put("detail", "add".equals(action) ? "{}" : up.optString("detail"));
            }
            reply.put(r);
            answered.add(cid);
        }
        for (java.util.Iterator<String> it = items.keys(); it.hasNext(); ) {
            String cid = it.next();
            JSONObject stored = items.getJSONObject(cid);
            if (!answered.contains(cid) && stored.getInt("version") > lastver) {
                reply.put(new JSONObject().put("cid", cid).put("sid", stored.getString("sid")).put("action", "add")
                        .put("status", "100").put("detail", stored.getString("detail")));
            }
        }
        tracks.put("version", version);
        return json(head(0, 0).put("lastver", version).put("data", reply).toString());
    }

    // ---- footprints ----

    /** Names each "lng,lat" point of loc ("x,y;x,y"), echoing its text so the client can match it. */
    private byte[] trackRgc(String loc) throws JSONException {
        TrackRgc rgc = new TrackRgc();
        for (String pt : (loc == null ? "" : loc).split(";")) {
            String[] xy = pt.split(",");
            if (xy.length != 2) {
                continue;
            }
            int x = (int) Double.parseDouble(xy[0]);
            int y = (int) Double.parseDouble(xy[1]);
            JSONObject street = nearestStreet(x, y);
            List<JSONObject> near = new ArrayList<JSONObject>(pois);
            sortByDistance(near, x, y);
            String poi = near.isEmpty() || distance(x, y, x(near.get(0)), y(near.get(0))) > 200 ? ""
                    : near.get(0).getString("name");
            rgc.addLocInfo(new TrackRgc.LocInfo().setLng(xy[0]).setLat(xy[1]).setDistrict(district(x, y))
                    .setStreet(street.getString("name")).setStreetNum(houseNumber(street, x, y)).setNearPoiName(poi));
        }
        return frame(result(0), rgc);
    }

    /** A share link named after the request. */
    private static String footprintUrl(String kind, Map<String, String> p) {
        return "http://map.example/footprint/" + kind + "/" + Integer.toString(p.toString().hashCode() & 0x7fffffff, 36);
    }

    private JSONObject trackItems(String bduss) throws JSONException {
        JSONObject account = bduss == null ? null : favorites.get(bduss);
        JSONObject tracks = account == null ? null : account.optJSONObject("tracks");
        return tracks == null ? new JSONObject() : tracks.getJSONObject("items");
    }

    /** The point file synced with the track of this sid. */
    private byte[] trackPoints(String bduss, String sid) throws JSONException {
        JSONObject items = trackItems(bduss);
        for (java.util.Iterator<String> it = items.keys(); it.hasNext(); ) {
            JSONObject item = items.getJSONObject(it.next());
            if (item.getString("sid").equals(sid)) {
                return item.optString("points").getBytes(StandardCharsets.UTF_8);
            }
        }
        return new byte[0];
    }

    /** Explore statistics of the user's synced footprints and routes. */
    private byte[] explore(String bduss) throws JSONException {
        List<JSONObject> points = new ArrayList<JSONObject>();
        long distance = 0;
        JSONObject items = trackItems(bduss);
        for (java.util.Iterator<String> it = items.keys(); it.hasNext(); ) {
            String detail = items.getJSONObject(it.next()).optString("detail");
            if (detail.length() == 0) {
                continue;
            }
            JSONObject record = new JSONObject(new JSONObject(detail).getString("data"));
            JSONObject data = new JSONObject(record.getString("record_data"));
            if ("loc".equals(record.optString("record_type"))) {
                points.add(data);
            } else {
                distance += parseInt(data.optString("distance"), 0);
            }
        }
        Map<String, int[]> cities = new HashMap<String, int[]>();
        Map<String, int[]> districtsOf = new HashMap<String, int[]>();
        String home = "";
        JSONObject west = null, east = null, south = null, north = null;
        for (JSONObject pt : points) {
            String name = pt.optString("city");
            int ctime = pt.optInt("ctime");
            int[] c = cities.get(name);
            cities.put(name, c = c == null ? new int[]{0, ctime} : c);
            c[0]++;
            c[1] = Math.min(c[1], ctime);
            if (home.length() == 0 || c[0] > cities.get(home)[0]) {
                home = name;
            }
            double x = Double.parseDouble(pt.optString("lng", "0")), y = Double.parseDouble(pt.optString("lat", "0"));
            west = west == null || x < Double.parseDouble(west.optString("lng")) ? pt : west;
            east = east == null || x > Double.parseDouble(east.optString("lng")) ? pt : east;
            south = south == null || y < Double.parseDouble(south.optString("lat")) ? pt : south;
            north = north == null || y > Double.parseDouble(north.optString("lat")) ? pt : north;
        }
        TrackExplore explore = new TrackExplore().setPointNum(points.size()).setCityNum(cities.size())
                .setProvinceNum(cities.isEmpty() ? 0 : 1).setDistance(String.valueOf(distance)).setHomecity(home);
        for (Map.Entry<String, int[]> e : cities.entrySet()) {
            explore.addArrivedCityList(new TrackExplore.ArrivedCity().setCityName(e.getKey()).setTimes(e.getValue()[0])
                    .setDate(e.getValue()[1]).setIsHomecity(e.getKey().equals(home) ? 1 : 0));
        }
        for (JSONObject pt : points) {
            if (pt.optString("city").equals(home) && pt.optString("district").length() > 0) {
                int[] d = districtsOf.get(pt.optString("district"));
                districtsOf.put(pt.optString("district"), d = d == null ? new int[]{0, pt.optInt("ctime")} : d);
                d[0]++;
            }
        }
        for (Map.Entry<String, int[]> e : districtsOf.entrySet()) {
            explore.addHomecityDistrictList(new TrackExplore.HomecityDirstrict().setDistrictName(e.getKey())
                    .setTimes(e.getValue()[0]).setDate(e.getValue()[1]));
        }
        explore.setHomecityDistrictNum(districtsOf.size());
        if (!points.isEmpty()) {
            explore.setPointPercentAtHomecity(100 * cities.get(home)[0] / points.size());
            explore.setAcrossWestToEast(new TrackExplore.AcrossWestToEast().setWestCity(west.optString("city"))
                    .setEastCity(east.optString("city")).setAmountDesc("").setDistance(String.valueOf((long)
                            (Double.parseDouble(east.optString("lng")) - Double.parseDouble(west.optString("lng"))))));
            explore.setAcrossNorthToSouth(new TrackExplore.AcrossNorthToSouth().setNorthCity(north.optString("city"))
                    .setSouthCity(south.optString("city")).setAmountDesc("").setDistance(String.valueOf((long)
                            (Double.parseDouble(north.optString("lat")) - Double.parseDouble(south.optString("lat"))))));
        }
        return frame(result(0), explore);
    }

    // ---- places ----

    private static final class Node {
        final List<JSONObject> candidates = new ArrayList<JSONObject>();
    }

    private Node node(String json) throws JSONException {
        return node(json, pois);
    }

    /** A node with a point stands for itself; one with only a name for the places of that name. */
    private Node node(String json, List<JSONObject> places) throws JSONException {
        Node node = new Node();
        JSONObject n = new JSONObject(json == null ? "{}" : json);
        int[] pt = n.has("pt") ? point(n.getString("pt")) : null;
        if (pt != null) {
            node.candidates.add(new JSONObject().put("name", n.optString("name", address(pt[0], pt[1], false)))
                    .put("uid", n.optString("uid")).put("x", pt[0]).put("y", pt[1]));
            return node;
        }
        // a name the user placed in a city reads "city,name"
        String name = n.optString("name").replaceFirst("^[^,]*,", "");
        for (JSONObject poi : places) {
            // a picked suggestion names its place as the suggestion showed it: name and address
            boolean picked = name.equals(poi.getString("name") + " " + address(x(poi), y(poi), false));
            if (name.length() > 0 && poi.getString("name").contains(name) || picked) {
                if (poi.getString("name").equals(name) || picked) {
                    node.candidates.clear();
                    node.candidates.add(poi);
                    break;
                }
                node.candidates.add(poi);
            }
        }
        return node;
    }

    private TrafficPois.Points points(JSONObject poi) throws JSONException {
        return new TrafficPois.Points().setName(poi.getString("name")).setUid(poi.optString("uid"))
                .setAddr(address(x(poi), y(poi), false)).setGeo(x(poi) + "," + y(poi));
    }

    private JSONObject poiByUid(String uid) throws JSONException {
        for (JSONObject poi : pois) {
            if (poi.getString("uid").equals(uid)) {
                return poi;
            }
        }
        return null;
    }

    private JSONObject poiByName(String name) throws JSONException {
        for (JSONObject poi : pois) {
            if (poi.getString("name").equals(name)) {
                return poi;
            }
        }
        return null;
    }

    private JSONObject nearestStop(int x, int y) throws JSONException {
        JSONObject best = null;
        for (JSONObject poi : pois) {
            if (poi.optInt("type") == 1 && (best == null || distance(x, y, x(poi), y(poi)) < distance(x, y, x(best), y(best)))) {
                best = poi;
            }
        }
        return best;
    }

    private JSONObject lineThrough(JSONObject a, JSONObject b) throws JSONException {
        for (JSONObject line : buslines) {
            String stations = line.getJSONArray("stations").toString();
            if (stations.contains("\"" + a.getString("name") + "\"") && stations.contains("\"" + b.getString("name") + "\"")) {
                return line;
            }
        }
        return null;
    }

    /** District, street and house number of the nearest street; the number only when asked. */
    private String address(int x, int y, boolean withNumber) throws JSONException {
        JSONObject street = nearestStreet(x, y);
        return district(x, y) + street.getString("name") + (withNumber ? houseNumber(street, x, y) : "");
    }

    private String district(int x, int y) throws JSONException {
        for (JSONObject d : districts) {
            if (inside(bound(d), x, y)) {
                return d.getString("name");
            }
        }
        return "";
    }

    private JSONObject nearestStreet(int x, int y) throws JSONException {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject s : streets) {
            double d = Math.hypot(x - clamp(s, x, y)[0], y - clamp(s, x, y)[1]);
            if (d < bestDistance) {
                best = s;
                bestDistance = d;
            }
        }
        return best;
    }

    /** 1 when the nearest street passes within PANO_DISTANCE of (x, y), else 0. */
    private int pano(int x, int y) throws JSONException {
        double[] c = clamp(nearestStreet(x, y), x, y);
        return Math.hypot(x - c[0], y - c[1]) <= PANO_DISTANCE ? 1 : 0;
    }

    /** Ten metres a number along the street, odd on one side and even on the other. */
    private static String houseNumber(JSONObject street, int x, int y) throws JSONException {
        JSONArray from = street.getJSONArray("from");
        double[] c = clamp(street, x, y);
        int along = (int) Math.hypot(c[0] - from.getInt(0), c[1] - from.getInt(1)) / 10;
        JSONArray to = street.getJSONArray("to");
        double side = (to.getInt(0) - from.getInt(0)) * (y - from.getInt(1)) - (to.getInt(1) - from.getInt(1)) * (x - from.getInt(0));
        return (along * 2 + (side >= 0 ? 1 : 2)) + "号";
    }

    /** The point of the street nearest to (x, y). */
    private static double[] clamp(JSONObject street, int x, int y) throws JSONException {
        JSONArray a = street.getJSONArray("from");
        JSONArray b = street.getJSONArray("to");
        double dx = b.getInt(0) - a.getInt(0);
        double dy = b.getInt(1) - a.getInt(1);
        double t = ((x - a.getInt(0)) * dx + (y - a.getInt(1)) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        return new double[]{a.getInt(0) + t * dx, a.getInt(1) + t * dy};
    }

    private CityResult.Content cityContent() throws JSONException {
        CityResult.Content.Sgeo sgeo = new CityResult.Content.Sgeo();
        for (int value : bound(city)) {
            sgeo.addBound(String.valueOf(value));
        }
        return new CityResult.Content().setCode(city.getInt("code")).setName(city.getString("name"))
                .setLevel(city.getInt("level")).setGeo(city.getInt("x") + "," + city.getInt("y")).setSgeo(sgeo);
    }

    private int[] center(Map<String, String> p, int[] area) {
        int[] loc = point(p.get("loc"));
        int[] b = area != null ? area : bound(p.get("b"));
        if (b != null) {
            return new int[]{(b[0] + b[2]) / 2, (b[1] + b[3]) / 2};
        }
        return loc != null ? loc : new int[]{city.optInt("x"), city.optInt("y")};
    }

    private static void sortByDistance(List<JSONObject> list, final int x, final int y) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(distance(x, y, x(a), y(a)), distance(x, y, x(b), y(b)));
            }
        });
    }

    // ---- small helpers ----

    private static int x(JSONObject o) {
        return o.optInt("x");
    }

    private static int y(JSONObject o) {
        return o.optInt("y");
    }

    private static int distance(int x1, int y1, int x2, int y2) {
        return (int) Math.round(Math.hypot(x1 - x2, y1 - y2));
    }

    /** Metres on the ground between two map points. */
    private static int metres(int x1, int y1, int x2, int y2) {
        return (int) Math.round(com.baidu.platform.comjni.tools.AppTools.getDistanceByMc(
                new com.baidu.platform.comapi.basestruct.Point(x1, y1), new com.baidu.platform.comapi.basestruct.Point(x2, y2)));
    }

    private static boolean inside(int[] b, int x, int y) {
        return b != null && x >= b[0] && x <= b[2] && y >= b[1] && y <= b[3];
    }

    private static int[] bound(JSONObject o) throws JSONException {
        JSONArray b = o.getJSONArray("bound");
        return new int[]{b.getInt(0), b.getInt(1), b.getInt(2), b.getInt(3)};
    }

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private static int[] numbers(String text, int count) {
        if (text == null) {
            return null;
        }
        int[] values = new int[count];
        Matcher m = NUMBER.matcher(text);
        for (int i = 0; i < count; i++) {
            if (!m.find()) {
                return null;
            }
            values[i] = (int) Double.parseDouble(m.group());
        }
        return values;
    }

    /** "(x,y)" or "x,y". */
    static int[] point(String text) {
        return numbers(text, 2);
    }

    /** "(left,bottom;right,top)". */
    static int[] bound(String text) {
        return numbers(text, 4);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Result result(int type) {
        return new Result().setType(type).setError(0);
    }

    private static byte[] error(int type, int code) {
        return frame(new Result().setType(type).setError(code));
    }

    private static JSONObject head(int type, int error) throws JSONException {
        return new JSONObject().put("result", new JSONObject().put("type", type).put("error", error));
    }

    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** [4-byte big-endian head length][RepHead][messages]. */
    public static byte[] frame(MessageMicro... messages) {
        RepHead head = new RepHead();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (MessageMicro m : messages) {
            byte[] bytes = m.toByteArray();
            head.addMessageHead(new RepHead.MessageHead().setName(m.getClass().getSimpleName())
                    .setOffset(body.size()).setLength(bytes.length));
            body.write(bytes, 0, bytes.length);
        }
        byte[] headBytes = head.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(headBytes.length).array(), 0, 4);
        out.write(headBytes, 0, headBytes.length);
        byte[] bodyBytes = body.toByteArray();
        out.write(bodyBytes, 0, bodyBytes.length);
        return out.toByteArray();
    }

    // ---- offline map packages ----

    /** The cities with an offline package: {"cities":[{id, name, size, ver}]}. */
    private byte[] offlineList() throws JSONException {
        byte[] data = source.getBytes(StandardCharsets.UTF_8);
        JSONObject item = new JSONObject().put("id", city.getInt("code")).put("name", city.getString("name"))
                .put("size", data.length).put("ver", Integer.toHexString(source.hashCode()));
        return json(new JSONObject().put("cities", new JSONArray().put(item)).toString());
    }

    /** A city's offline package: this city's data; another city has none. */
    private byte[] offlinePackage(String cityId) throws JSONException {
        if (!String.valueOf(city.getInt("code")).equals(cityId)) {
            return error(0, NO_RESULT);
        }
        return source.getBytes(StandardCharsets.UTF_8);
    }
}
