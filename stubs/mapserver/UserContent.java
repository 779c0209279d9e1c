package mapserver;

import com.baidu.entity.pb.Ckuserphone;
import com.baidu.entity.pb.Favorite;
import com.baidu.entity.pb.FavoriteInfo;
import com.baidu.entity.pb.Result;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the user-content services (not the maker's servers): followed shops and their
 * news (qt=favorite: follow, publish, id_list, cancel), the bound-phone check (qt=ckuserphone) and
 * the collector that takes user-cache rows (c=baseframe&m=save). The account is the request's
 * bduss (parameter or BDUSS cookie).
 */
final class UserContent {

    static final int NOT_LOGGED_IN = 4;

    private static final class Shop {
        String name;
        String logo;
        int unread;
        final List<String[]> news = new ArrayList<String[]>();
    }

    /** bduss -> theme id -> followed shop */
    private final Map<String, LinkedHashMap<String, Shop>> follows = new HashMap<String, LinkedHashMap<String, Shop>>();
    /** rows the collector took: {cuid, key, val} */
    final List<String[]> collected = new ArrayList<String[]>();

    byte[] favorite(Map<String, String> p) {
        String bduss = p.get("bduss");
        if (bduss == null || bduss.length() == 0) {
            return MapData.frame(new Result().setError(NOT_LOGGED_IN));
        }
        LinkedHashMap<String, Shop> shops = follows.get(bduss);
        if (shops == null) {
            shops = new LinkedHashMap<String, Shop>();
            follows.put(bduss, shops);
        }
        String type = String.valueOf(p.get("type"));
        String id = p.get("theme_id");
        if (type.equals("follow") && id != null) {
            Shop shop = new Shop();
            shop.name = p.containsKey("screen_name") ? p.get("screen_name") : id;
            shop.logo = p.containsKey("logo_url") ? p.get("logo_url") : "";
            shops.put(id, shop);
        } else if (type.equals("publish") && shops.containsKey(id)) {
            Shop shop = shops.get(id);
            shop.news.add(new String[] {p.get("title"), p.get("timestr"), p.get("contenturl")});
            shop.unread++;
        } else if (type.equals("cancel")) {
            int status = shops.remove(id) == null ? 1 : 0;
            return MapData.frame(new Result().setError(0),
                    new Favorite().setError(0).setData(new Favorite.Data().setStatus(status).setThemeId(String.valueOf(id))));
        } else if (!type.equals("id_list")) {
            return MapData.frame(new Result().setError(MapData.NO_RESULT));
        }
        FavoriteInfo.Data data = new FavoriteInfo.Data();
        for (Map.Entry<String, Shop> e : shops.entrySet()) {
            Shop shop = e.getValue();
            FavoriteInfo.Data.Details.ZhidahaoFollow follow = new FavoriteInfo.Data.Details.ZhidahaoFollow()
                    .setScreenName(shop.name).setLogoUrl(shop.logo).setNewnum(shop.unread);
            for (String[] n : shop.news) {
                follow.addMsgdata(new FavoriteInfo.Data.Details.ZhidahaoFollow.Msgdata()
                        .setTitle(String.valueOf(n[0])).setTimestr(String.valueOf(n[1])).setContenturl(String.valueOf(n[2])));
            }
            data.addDetails(new FavoriteInfo.Data.Details().setThemeId(e.getKey()).setZhidahaoFollow(follow));
            // Fetching the whole list reads the news; the count alone (rp_filter=newnum) does not.
            if (type.equals("id_list") && !"newnum".equals(p.get("rp_filter"))) {
                shop.unread = 0;
            }
        }
        return MapData.frame(new Result().setError(0), new FavoriteInfo().addData(data));
    }

    /** Points a contribution earns. */
    static final int POINTS_PER_CONTRIBUTION = 10;
    /** bduss -> contributions taken */
    private final Map<String, Integer> contributions = new HashMap<String, Integer>();

    void contributed(String bduss) {
        Integer n = contributions.get(bduss);
        contributions.put(bduss, n == null ? 1 : n + 1);
    }

    /** The user's points {errno, data: {integral}}; errno 1: not signed in. */
    byte[] integral(Map<String, String> p) {
        String bduss = p.get("sysbduss");
        if (bduss == null || bduss.length() == 0) {
            return "{\"errno\":1,\"msg\":\"not logged in\"}".getBytes(StandardCharsets.UTF_8);
        }
        Integer n = contributions.get(bduss);
        int points = (n == null ? 0 : n) * POINTS_PER_CONTRIBUTION;
        return ("{\"errno\":0,\"data\":{\"integral\":" + points + "}}").getBytes(StandardCharsets.UTF_8);
    }

    /** A contribution {errno, msg}: errno 1 not signed in, 2 no name; each one taken earns points. */
    byte[] upload(Map<String, String> p) {
        String bduss = p.get("bduss");
        int errno = bduss == null || bduss.length() == 0 ? 1 : p.get("name") == null || p.get("name").length() == 0 ? 2 : 0;
        if (errno == 0) {
            contributed(bduss);
        }
        return ("{\"errno\":" + errno + ",\"msg\":\"" + (errno == 0 ? "ok" : "rejected") + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    /** bduss -> key ("home"/"company") -> {key, ver, content} */
    private final Map<String, Map<String, org.json.JSONObject>> shortcuts = new HashMap<String, Map<String, org.json.JSONObject>>();

    /**
     * The user's home and company {errno, data: [{key, ver, content}]}. An update ("items") takes
     * a changed place only when it was based on the version kept here, which it then raises.
     */
    byte[] shortcuts(Map<String, String> p) throws org.json.JSONException {
        String bduss = p.get("bduss");
        if (bduss == null || bduss.length() == 0) {
            return "{\"errno\":1}".getBytes(StandardCharsets.UTF_8);
        }
        Map<String, org.json.JSONObject> kept = shortcuts.get(bduss);
        if (kept == null) {
            kept = new LinkedHashMap<String, org.json.JSONObject>();
            shortcuts.put(bduss, kept);
        }
        if (String.valueOf(p.get(MapData.PATH)).endsWith("/update")) {
            org.json.JSONArray items = new org.json.JSONArray(String.valueOf(p.get("items")));
            for (int i = 0; i < items.length(); i++) {
                org.json.JSONObject item = items.getJSONObject(i);
                org.json.JSONObject old = kept.get(item.getString("key"));
                long ver = old == null ? 0 : old.getLong("ver");
                String content = item.optJSONObject("content") == null ? "{}" : item.getJSONObject("content").toString();
                boolean changed = old == null ? !content.equals("{}") : !old.getJSONObject("content").toString().equals(content);
                if (changed && item.optLong("ver") >= ver) {
                    kept.put(item.getString("key"), new org.json.JSONObject().put("key", item.getString("key"))
                            .put("ver", ver + 1).put("content", new org.json.JSONObject(content)));
                }
            }
        }
        org.json.JSONArray data = new org.json.JSONArray();
        for (org.json.JSONObject item : kept.values()) {
            data.put(item);
        }
        return new org.json.JSONObject().put("errno", 0).put("data", data).toString().getBytes(StandardCharsets.UTF_8);
    }

    /** pictures taken for new places: id -> bytes */
    private final Map<String, String> pictures = new HashMap<String, String>();
    /** places users added: {name, address, category, picture id} */
    final List<String[]> addedPois = new ArrayList<String[]>();

    /**
     * New places: uploadpicture takes a JPEG (picData) and answers its pic_id; add takes name,
     * right_add, tag and an optional pic of an earlier upload, and answers the new poi_id.
     * {errno, msg, data}: errno 2 no JPEG, 3 a field missing, 4 unknown pic.
     */
    byte[] poi(Map<String, String> p) {
        String path = String.valueOf(p.get(MapData.PATH));
        String data;
        int errno = 0;
        if (path.endsWith("/uploadpicture")) {
            String pic = p.get("picData.data");
            if (pic == null || pic.length() < 2 || pic.charAt(0) != 0xff || pic.charAt(1) != 0xd8) {
                errno = 2;
            }
            String id = Integer.toHexString(String.valueOf(pic).hashCode());
            pictures.put(id, pic);
            data = "{\"pic_id\":\"" + id + "\"}";
        } else {
            String name = p.get("name");
            String pic = p.get("pic");
            if (name == null || name.isEmpty() || p.get("right_add") == null || p.get("tag") == null) {
                errno = 3;
            } else if (pic != null && !pictures.containsKey(pic)) {
                errno = 4;
            }
            if (errno == 0) {
                addedPois.add(new String[] {name, p.get("right_add"), p.get("tag"), pic});
                if (p.get("bduss") != null && !p.get("bduss").isEmpty()) {
                    contributed(p.get("bduss"));
                }
            }
            data = "{\"poi_id\":\"" + addedPois.size() + "\"}";
        }
        return ("{\"errno\":" + errno + ",\"msg\":\"" + (errno == 0 ? "ok" : "rejected") + "\",\"data\":"
                + (errno == 0 ? data : "{}") + "}").getBytes(StandardCharsets.UTF_8);
    }

    /** pictures of places: {shop id, rating, comment, size} */
    final List<String[]> placePictures = new ArrayList<String[]>();
    /** TOKEN_EXPIRED: the picture service wants the user to sign in again */
    static final int TOKEN_EXPIRED = 21003;

    /**
     * Pictures of a place {errno, data}: shop/info answers the place (poi_id, category, name; 11
     * for an unknown one), pic/upload takes one JPEG ("file") from a signed-in user (21003
     * without one), habit/report takes an event.
     */
    byte[] placePictures(Map<String, String> p, org.json.JSONObject poi) throws org.json.JSONException {
        String path = String.valueOf(p.get(MapData.PATH));
        org.json.JSONObject answer = new org.json.JSONObject().put("errno", 0);
        if (path.endsWith("/shop/info")) {
            if (poi == null) {
                answer.put("errno", MapData.NO_RESULT);
            } else {
                answer.put("data", new org.json.JSONObject().put("poi_id", poi.getString("uid"))
                        .put("category", poi.optString("tag")).put("name", poi.getString("name")));
            }
        } else if (path.endsWith("/pic/upload")) {
            String pic = p.get("file.data");
            if (p.get("bduss") == null || p.get("bduss").isEmpty()) {
                answer.put("errno", TOKEN_EXPIRED);
            } else if (pic == null || pic.length() < 2 || pic.charAt(0) != 0xff || pic.charAt(1) != 0xd8) {
                answer.put("errno", 2);
            } else {
                placePictures.add(new String[] {p.get("shop_id"), p.get("rating"), p.get("content"), p.get("file")});
                contributed(p.get("bduss"));
            }
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    byte[] userPhone(Map<String, String> p) {
        String bduss = p.get("bduss");
        if (bduss == null || bduss.length() == 0) {
            return MapData.frame(new Result().setError(NOT_LOGGED_IN));
        }
        return MapData.frame(new Result().setError(0), new Ckuserphone());
    }

    byte[] collect(Map<String, String> p) {
        boolean ok = "save".equals(p.get("m")) && p.get("key") != null && p.get("val") != null
                && p.get("sign") != null;
        if (ok) {
            collected.add(new String[] {p.get("cuid"), p.get("key"), p.get("val")});
        }
        return ("{\"err_no\":" + (ok ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
    }
}
