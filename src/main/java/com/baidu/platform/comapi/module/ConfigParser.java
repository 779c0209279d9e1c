/*
 * Flattens a nested JSON description of a template directory into a list of path and MD5 pairs.
 * parse starts a recursive walk at the root with an empty prefix. parseEntries treats each key
 * containing a dot as a file whose string value is its MD5, and each other key as a subdirectory
 * object; for a subdirectory it adds the key and a slash to the prefix before descending. The
 * resulting relative paths are later resolved against a template's cache directory to check its
 * files.
 */
package com.baidu.platform.comapi.module;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模版配置文件解析器。
 */
class ConfigParser {

    /**
     * Returned when the root object gives no key iterator; it is one shared instance, so every
     * such call returns the same list object.
     */
    private static final List<FileMd5Entry> EMPTY_LIST = new LinkedList<FileMd5Entry>();

    /**
     * 解析模版目录下的 config.txt。
     *
     * @param jsonObject config.txt 文件对应的 JSONObject。
     * @return 该 config.txt 里面包含所有文件名和 MD5 的实体类列表。
     */
    public static List<FileMd5Entry> parse(JSONObject jsonObject) {
        List<FileMd5Entry> list;

        Iterator<String> iterator = jsonObject.keys();

        if (iterator != null) {
            list = new LinkedList<FileMd5Entry>();

            // Root keys get an empty prefix, so top-level files become bare names such as
            // "index.html".
            parseEntries(list, jsonObject, "");
        } else {
            list = EMPTY_LIST;
        }

        return list;
    }

    /**
     * 解析 JSON 中的键值对。
     *
     * @param list   用于接收解析出来的结果的集合。
     * @param curObj 当前正在处理的 JSON 节点。
     * @param prev   到命中的节点的上一个节点的路径（不包含命中节点的键），
     *               保证以“/”结尾。
     */
    private static void parseEntries(List<FileMd5Entry> list, JSONObject curObj, String prev) {
        Iterator<String> iterator = curObj.keys();

        while (iterator.hasNext()) {
            try {
                String key = iterator.next();

                // Null or empty keys are skipped. Example: {"js":{"a.js":"x"}} recurses into "js"
                // with prefix "js/" and yields path js/a.js with MD5 x.
                if (key != null && !"".equals(key)) {
                    if (key.contains(".")) {
                        // 认为文件名里面包含 . 的只有是文件，而路径不会
                        if (!"config.txt".equals(key)) {
                            // A key equal to config.txt is excluded at any depth, because that
                            // file holds the listing itself.
                            list.add(new FileMd5Entry(
                                    new File(prev + key),
                                    curObj.getString(key))
                            );
                        }
                    } else {
                        // If a key has no dot and its value is not an object, getJSONObject
                        // throws. The catch below then skips that key and the walk continues with
                        // the next one.
                        parseEntries(list, curObj.getJSONObject(key), prev + key + "/");
                    }
                }
            } catch (JSONException ignore) {
                // 解析出错的键直接跳过
            }
        }
    }

}
