package mapserver;

import com.baidu.platform.comapi.util.Md5Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the update and log services (not the maker's servers): the component list
 * (UpdateInfo.php?qt=upv&cate=components) and its files, from the component packages that the app
 * ships in src/main/assets/coms; the template check (template/check?module=&version=) and its
 * packages, from the "templates" versions of the data file; the client check (client/check?version=)
 * and its package, from the data file's "client" release; and the log collector (ups?data=),
 * which takes well-formed logs and keeps none.
 */
final class Updates {

    /** The component packages, "id_version.zip"; the system property bdmap.server.coms overrides it. */
    static final String COMS_DIR = "src/main/assets/coms";
    static final String COMS_PATH = "/imap/dl/s/coms/";
    static final String TEMPLATE_PATH = "/template/package";
    static final String CLIENT_PATH = "/client/package";

    private Updates() {
    }

    private static File comsDir() {
        return new File(System.getProperty("bdmap.server.coms", COMS_DIR));
    }

    /** {result{error}, packages{id: {version, file, filesize, md5sum, force}}}: the newest version of each id. */
    static byte[] componentList(Map<String, String> p) throws JSONException, IOException {
        if (!"upv".equals(p.get("qt")) || !"components".equals(p.get("cate"))) {
            return json(new JSONObject().put("result", new JSONObject().put("error", MapData.NO_RESULT)));
        }
        JSONObject packages = new JSONObject();
        File[] files = comsDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            int at = name.lastIndexOf('_');
            if (at < 0 || !name.endsWith(".zip")) {
                continue;
            }
            String id = name.substring(0, at);
            String version = name.substring(at + 1, name.length() - 4);
            JSONObject known = packages.optJSONObject(id);
            if (known == null || compareVersions(known.getString("version"), version) < 0) {
                packages.put(id, new JSONObject().put("version", version)
                        .put("file", "http://updates.example" + COMS_PATH + name).put("filesize", file.length())
                        .put("md5sum", Md5Utils.getFileMd5(file)).put("force", 0));
            }
        }
        return json(new JSONObject().put("result", new JSONObject().put("error", 0)).put("packages", packages));
    }

    /** The bytes of one component package; nothing for a name outside the folder. */
    static byte[] componentFile(String path) throws IOException {
        File file = new File(comsDir(), path.substring(COMS_PATH.length()));
        return file.getName().contains("..") || !file.isFile() ? new byte[0] : Files.readAllBytes(file.toPath());
    }

    /**
     * [{status, checksum, package{url, version}}]: status 1 with the package when the data's version
     * of the module is newer than the request's, else status 0.
     */
    static byte[] templateCheck(JSONObject templates, Map<String, String> p) throws JSONException, IOException {
        String module = String.valueOf(p.get("module"));
        String latest = templates == null ? null : templates.optString(module, null);
        JSONObject item = new JSONObject().put("status", 0);
        if (latest != null && compareVersions(String.valueOf(p.get("version")), latest) < 0) {
            item.put("status", 1).put("checksum", Md5Utils.getMd5(templatePackage(templates, module)))
                    .put("package", new JSONObject().put("version", latest)
                            .put("url", "http://update.example" + TEMPLATE_PATH + "?module=" + module));
        }
        return new JSONArray().put(item).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The client check (client/check?version=): {size, version, message, url, md5} of the data's
     * "client" release when it is newer than the request's version, else {size: 0}.
     */
    static byte[] clientCheck(JSONObject client, Map<String, String> p) throws JSONException, IOException {
        JSONObject answer = new JSONObject().put("size", 0);
        if (client != null && compareVersions(String.valueOf(p.get("version")), client.getString("version")) < 0) {
            byte[] apk = clientPackage(client);
            answer.put("size", apk.length).put("version", client.getString("version"))
                    .put("message", client.optString("message")).put("md5", Md5Utils.getMd5(apk))
                    .put("url", "http://update.example" + CLIENT_PATH);
        }
        return json(answer);
    }

    /** The client release's package: an archive that holds its version.txt. */
    static byte[] clientPackage(JSONObject client) throws JSONException, IOException {
        if (client == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        ZipEntry e = new ZipEntry("version.txt");
        e.setTime(0);
        zip.putNextEntry(e);
        zip.write(client.getString("version").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    /** A module's package: <module>/version.txt and <module>/config.txt with its files' MD5s. */
    static byte[] templatePackage(JSONObject templates, String module) throws JSONException, IOException {
        String latest = templates == null ? null : templates.optString(module, null);
        if (latest == null) {
            return new byte[0];
        }
        byte[] version = latest.getBytes(StandardCharsets.UTF_8);
        byte[] config = new JSONObject().put("version.txt", Md5Utils.getMd5(version)).toString()
                .getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (Object[] entry : new Object[][]{{"version.txt", version}, {"config.txt", config}}) {
            ZipEntry e = new ZipEntry(module + "/" + entry[0]);
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write((byte[]) entry[1]);
            zip.closeEntry();
        }
        zip.close();
        return out.toByteArray();
    }

    /** Takes a log whose data is a JSON object with a "log"; errno 1 for anything else. */
    static byte[] log(Map<String, String> p) throws JSONException {
        try {
            return json(new JSONObject().put("errno", new JSONObject(String.valueOf(p.get("data"))).has("log") ? 0 : 1));
        } catch (JSONException e) {
            return json(new JSONObject().put("errno", 1));
        }
    }

    /** Dotted versions compared number by number; a missing number counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] json(JSONObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }
}
