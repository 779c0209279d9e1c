/*
 * Decides where each template's files are read from: the APK's assets, or one of two cache
 * directories, OUA and OUB, under the output cache. The choice for each template is stored under
 * its name in SharedPreferences and defaults to ASSETS; getAssetUri, readVersion and verifyModule
 * all resolve paths through getPathType. extractModule alternates between the two directories: it
 * copies the current one's template into the other, unpacks the zip over that copy, and only then
 * records the other directory as current. Reads therefore keep pointing at the old files until the
 * switch is saved. Helpers handle recursive copy and delete, zip extraction kept inside the target
 * directory, stream copying and dotted version comparison.
 */
package com.baidu.platform.comapi.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.Md5Utils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块管理器。
 */
public class ModuleManager {

    /**
     * apk 文件所在的路径。
     */
    private String apkPath;
    /**
     * 用于缓存 apk 中 asset 的路径信息。
     */
    private volatile SharedPreferences prefs;
    /**
     * 用于读取 assets 中的文件。
     */
    private AssetManager assets;

    /**
     * The JVM initializes InstanceHolder once, on its first access here, so the constructor runs
     * on the first call. AppContext must already have its context by then.
     */
    public static ModuleManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ModuleManager() {
        Context context = AppContext.getContext();

        apkPath = getApkPath(context);

        // Maps template names to PathType constant names. getPathType and savePathType synchronize
        // on this object.
        prefs = context.getSharedPreferences("template_update", Context.MODE_PRIVATE);

        assets = context.getAssets();
    }

    /**
     * 获取 apk 所在的路径。
     *
     * @param context 用于获取 apk 目录的上下文对象。
     */
    private String getApkPath(Context context) {
        String sourceDir;

        // Below API level 8 (FROYO) the APK path comes from ApplicationInfo.sourceDir. If that
        // lookup fails the path is empty, and copyModuleFromApk will then fail to open it as a
        // zip.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            try {
                //noinspection deprecation
                sourceDir = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn("ModuleManager", "", e);

                sourceDir = "";
            }
        } else {
            sourceDir = context.getPackageCodePath();
        }

        return sourceDir;
    }

    /**
     * 获取指定模版的 assets 资源路径。
     *
     * @param file 要获取的 assets 资源。
     */
    public String getAssetUri(String file, ModuleType moduleType) {
        // Adds a leading slash so the concatenations below get exactly one separator. For example,
        // "css/a.css" becomes "/css/a.css".
        if (!file.startsWith("/")) {
            file = "/" + file;
        }

        String path;
        PathType pathType = getPathType(moduleType);
        if (pathType == PathType.ASSETS) {
            path = "file:///android_asset/" + moduleType.getName() + file;
        } else {
            // For PATHA and name "t", "/a.css" resolves to a file: URI of <output
            // cache>/OUA/assets/t/a.css.
            path = Uri.fromFile(new File(getPathTypeDir(pathType), "assets/" + moduleType.getName() + file)).toString();
        }

        Logger.debug("ModuleManager", moduleType.getName() + " 读取资源 -> " + path);

        return path;
    }

    /**
     * 解压一个模版的 zip 包到本地缓存。
     *
     * @param zipFile    zip 包文件。
     * @param moduleType 模版的类型。
     */
    public void extractModule(ModuleType moduleType, ZipFile zipFile) throws IOException {
        File targetDir;
        PathType targetPathType;
        // 判断当前指定类型占用的缓存目录
        PathType pathType = getPathType(moduleType);
        // Only PATHA and PATHB are handled. A template still served from ASSETS falls to default,
        // and nothing is extracted.
        switch (pathType) {
            case PATHA:
                // 占用为 A 执行清空 B
                targetDir = new File(getPathTypeDir(PathType.PATHB), "assets/" + moduleType.getName());

                // 先清空这个路径下 moduleType 所对应的模版的所有文件
                deleteRecursively(targetDir);
                // 把 A 里面的内容拷贝到 B
                copyRecursively(new File(new File(getPathTypeDir(PathType.PATHA), "assets"), moduleType.getName()),
                        targetDir
                );
                targetPathType = PathType.PATHB;
                break;
            case PATHB:
                // 占用为 B 执行清空 A
                targetDir = new File(getPathTypeDir(PathType.PATHA), "assets/" + moduleType.getName());
                // 先清空这个路径下 moduleType 所对应的模版的所有文件
                deleteRecursively(targetDir);
                // 把 B 里面的内容拷贝到 A
                copyRecursively(new File(new File(getPathTypeDir(PathType.PATHB), "assets"), moduleType.getName()),
                        targetDir
                );
                targetPathType = PathType.PATHA;
                break;
            default:
                Logger.debug("ModuleManager", moduleType.getName() + " 解压时路径类型错误[" + pathType + "]");
                return;
        }

        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        if (entries != null) {
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                // Entries are unpacked under the target's parent, <dir>/assets, so an entry named
                // "t/index.html" lands at <dir>/assets/t/index.html.
                extractEntry(zipFile, entry, targetDir.getParentFile());
            }

            // 保存占用的路径类型
            savePathType(moduleType, targetPathType);
            Logger.debug("ModuleManager", moduleType.getName() + " 缓存路径改为 " + targetPathType);
        } else {
            Logger.debug("ModuleManager", zipFile.getName() + " 文件格式不对！");
        }
    }

    /**
     * 验证一个模版本地缓存的文件是否完整。
     */
    public boolean verifyModule(ModuleType moduleType) throws IOException {
        if (moduleType == null) {
            throw new NullPointerException();
        }

        boolean flag = false;
        PathType pathType = getPathType(moduleType);
        // Files inside the APK are not checked; ASSETS always counts as complete.
        if (PathType.ASSETS == pathType) {
            flag = true;
            Logger.debug("ModuleManager", moduleType.getName() + " 是存在于 apk 中的版本");
        } else {
            // 该模版在缓存中的目录
            File dir = new File(new File(getPathTypeDir(pathType), "assets"), moduleType.getName());

            // 现在对 config.txt 文件进行验证
            File configFile = new File(dir, "config.txt");
            // 判断这个文件是否存在
            if (configFile.isFile()) {
                JSONObject json;
                try {
                    // A malformed config makes the module invalid, while read errors propagate as
                    // IOException.
                    json = new JSONObject(readFileText(configFile));
                } catch (JSONException ignored) {
                    Logger.warn("ModuleManager", "config.txt 文件内容不符合规范！");
                    return false;
                }

                List<FileMd5Entry> list = ConfigParser.parse(json);

                // Each listed file must exist. Images and config.txt are checked only for
                // existence, and an empty MD5 in the config also skips the hash comparison.
                for (FileMd5Entry entry : list) {
                    File file = new File(dir, entry.getFile().getPath());
                    if (!file.isFile()) {
                        Logger.debug("ModuleManager", "没有在本地找到 " + file.getAbsolutePath());
                        return false;
                    }

                    String testName = file.getName();
                    if (!isImageFile(testName) && !testName.equals("config.txt")) {
                        String md5 = Md5Utils.getFileMd5(file);
                        String filedMd5 = entry.getMd5();
                        if ((!TextUtils.isEmpty(filedMd5)) && !entry.getMd5().equals(md5)) {
                            Logger.debug("ModuleManager", entry.getFile().getPath() + " 的MD5值不对" +
                                    "config -> [" + entry.getMd5() + "] != " +
                                    "mime -> [" + md5 + "]");
                            return false;
                        }
                    }
                }

                // Reached only when every entry passed, which includes a config that lists no
                // files.
                flag = true;
            } else {
                Logger.debug("ModuleManager", "没有找到 config.txt 文件！");
            }
        }

        return flag;
    }

    /**
     * 判断文件是否是图片，通过文件扩展名来判断。
     */
    private static boolean isImageFile(String filename) {
        // Lowercases the name first, so "LOGO.PNG" counts as an image.
        String name = filename.toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") ||
                name.endsWith(".gif") || name.endsWith(".bmp");
    }

    /**
     * 比较两个版本谁更大。
     *
     * @param version1 版本1。
     * @param version2 版本2。
     * @return 如果版本1更大则返回正数，等于则返回0，小于则返回负数。
     */
    public int compareVersions(String version1, String version2) {
        // Null or empty versions are rejected with IllegalArgumentException.
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            throw new IllegalArgumentException();
        }

        int[] arr1 = parseVersion(version1);
        int[] arr2 = parseVersion(version2);

        // Example: "1.2.10" against "1.2.9" matches 1 and 2, then returns 10-9=1. When one version
        // is a prefix of the other, the longer one is greater, so "1.2.0" against "1.2" returns 1.
        int len = Math.min(arr1.length, arr2.length);

        int i = 0;
        while (i < len) {
            if (arr1[i] != arr2[i]) {
                // Returns the difference of the first unequal parts, not only its sign.
                return arr1[i] - arr2[i];
            }
            i++;
        }

        if (arr1.length > i) {
            return 1;
        } else if (arr2.length > i) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 解析版本成数字数组。
     *
     * @param version 版本字符串。
     */
    private int[] parseVersion(String version) {
        int[] arr;

        String[] split = version.split("\\.");
        arr = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            try {
                // Parts that are not numbers count as 0, so "1.beta" parses as [1, 0] and "1..2"
                // as [1, 0, 2].
                arr[i] = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                arr[i] = 0;
            }
        }

        return arr;
    }

    /**
     * 读取某个模版所包含的版本。
     *
     * @param moduleType 模版类型。
     */
    public String readVersion(ModuleType moduleType) throws IOException {
        if (moduleType == null) {
            throw new NullPointerException();
        }

        PathType pathType = getPathType(moduleType);
        return readVersionFile(moduleType, pathType);
    }

    /**
     * 读取某个模版所包含的版本。
     *
     * @param moduleType Moudle的类型。
     * @param pathType   从哪里读取version文件。
     */
    public String readVersionFile(ModuleType moduleType, PathType pathType) throws IOException {
        InputStream inputStream = null;
        String path = null;

        // PATHA and PATHB read <dir>/assets/<name>/version.txt from disk; ASSETS opens
        // <name>/version.txt from the APK assets. The path string is used only for the log.
        switch (pathType) {
            case PATHA:
            case PATHB:
                File dir = new File(getPathTypeDir(pathType).getAbsolutePath() + "/assets/" + moduleType.getName() + "/version.txt");
                path = dir.getAbsolutePath();
                inputStream = new FileInputStream(dir);
                break;
            case ASSETS:
                inputStream = assets.open(moduleType.getName() + "/version.txt");
                path = "file:///assets_files/" + moduleType.getName() + "/version.txt";
                break;
        }

        Logger.debug("ModuleManager", moduleType.getName() + " 读取版本文件的位置 -> " + path);

        return readText(inputStream);
    }

    /**
     * 从输入流中将文本读取出来。
     */
    private String readText(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copyStream(inputStream, outputStream);
        // Decodes the bytes as UTF-8 and trims them, so a trailing newline in version.txt does not
        // reach parseVersion.
        String result = outputStream.toString("UTF-8");
        if (result == null) {
            result = "";
        } else {
            result = result.trim();
        }

        return result;
    }

    /**
     * 获取某个 PathType 对应的目录。
     *
     * @param pathType 路径类型。
     */
    public File getPathTypeDir(PathType pathType) {
        if (pathType == null) {
            throw new NullPointerException();
        }

        // ASSETS has no directory and is rejected here. Each caller in this class checks for
        // ASSETS before calling.
        switch (pathType) {
            case PATHA:
                return new File(SysOSAPIv2.getInstance().getOutputCache(), "OUA");
            case PATHB:
                return new File(SysOSAPIv2.getInstance().getOutputCache(), "OUB");
            default:
                throw new IllegalArgumentException("不合理的参数 -> " + pathType);
        }
    }

    /**
     * 某个类型的模版文件占用的缓存路径。
     *
     * @param moduleType 模版类型。
     */
    public PathType getPathType(ModuleType moduleType) {
        if (prefs != null) {
            synchronized (prefs) {
                try {
                    // A missing key defaults to ASSETS. A stored string that is not a PathType
                    // constant is logged and also falls back to ASSETS.
                    return PathType.valueOf(prefs.getString(moduleType.getName(), PathType.ASSETS.name()));
                } catch (IllegalArgumentException e) {
                    Logger.debug("ModuleManager", "", e);
                }
            }
        }

        return PathType.ASSETS;
    }

    /**
     * 记录某个类型的模版文件占用的缓存路径。
     *
     * @param moduleType 模版类型。
     * @param pathType   路径类型。
     */
    public boolean savePathType(ModuleType moduleType, PathType pathType) {
        if (prefs != null) {
            synchronized (prefs) {
                // commit writes synchronously and returns whether the write succeeded. With no
                // prefs the method returns false.
                return prefs.edit().putString(moduleType.getName(), pathType.name()).commit();
            }
        } else {
            return false;
        }
    }

    /**
     * 将某个等级的模版文件从某个目录删除。
     *
     * @param moduleType 需要删除的模板类型。
     * @param outputDir  模板产生的源目录。
     */
    public void deleteModuleFrom(ModuleType moduleType, File outputDir) {
        // For template "t" this removes <outputDir>/assets/t and everything in it.
        File toDelete = new File(outputDir.getAbsolutePath() + "/assets/" + moduleType.getName());

        deleteRecursively(toDelete);
    }

    /**
     * 将 apk 中 assets 目录下的某个模版产品文件拷贝到缓存目录中。
     *
     * @param moduleType 需要拷贝的模版类型。
     * @param outputDir  拷贝到的目标目录。
     */
    public void copyModuleFromApk(ModuleType moduleType, File outputDir) throws IOException {
        if (outputDir == null || moduleType == null) {
            throw new NullPointerException();
        }

        if (!outputDir.exists() || !outputDir.isDirectory()) {
            outputDir.mkdirs();
        }

        // The check is repeated after mkdirs, so a failed creation surfaces as IOException.
        if (!outputDir.exists() || !outputDir.isDirectory()) {
            throw new IOException(outputDir.getAbsolutePath() + " does not exist or is not a directory!");
        }

        // Only APK entries under assets/<name>/ are extracted. They keep their full names, so
        // files land at outputDir/assets/<name>/..., the same layout getPathTypeDir's callers read
        // from.
        String copyPath = "assets/" + moduleType.getName() + "/";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();

                if (entry != null && entry.getName().startsWith(copyPath)) {
                    extractEntry(zipFile, entry, outputDir);
                }
            }
        } finally {
            // The APK zip is closed even when extraction throws.
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }

    /**
     * 递归删除文件或目录。
     */
    private static void deleteRecursively(File toDelete) {
        // Uses two explicit stacks instead of recursion: stackFile holds entries still to visit,
        // and stackDir collects directories as they are visited.
        LinkedList<File> stackFile = new LinkedList<File>();

        stackFile.addFirst(toDelete);

        LinkedList<File> stackDir = new LinkedList<File>();

        do {
            File tmp = stackFile.removeFirst();
            if (tmp.isFile()) {
                Logger.debug("ModuleManager", "删除文件 " + tmp.getAbsolutePath());
                boolean result = tmp.delete();
                Logger.debug("ModuleManager", "\t删除" + (result ? "成功" : "失败"));
            } else if (tmp.isDirectory()) {
                File[] files = tmp.listFiles();
                if (files != null) {
                    stackDir.addFirst(tmp);

                    for (File file : files) {
                        stackFile.addFirst(file);
                    }
                }
            }
        } while (stackFile.size() != 0);

        // Directories are deleted after all files. A child directory is always pushed after its
        // parent, so removeFirst deletes the deepest ones first and each parent is empty when
        // reached. A path that does not exist deletes nothing.
        while (stackDir.size() != 0) {
            File dir = stackDir.removeFirst();
            Logger.debug("ModuleManager", "删除文件夹 " + dir.getAbsolutePath());
            boolean result = dir.delete();
            Logger.debug("ModuleManager", "\t删除" + (result ? "成功" : "失败"));
        }
    }

    /**
     * 解压缩包中的文件到指定目录。
     *
     * @param file   zip 包。
     * @param entry  文件条目。
     * @param outdir 要解压到的目录。
     */
    private static void extractEntry(ZipFile file, ZipEntry entry, File outdir) throws IOException {
        // Any null argument makes this a no-op.
        if (file == null || entry == null || outdir == null) {
            return;
        }

        String name = entry.getName();

        boolean isDir = entry.isDirectory();
        if (isDir) {
            File dirFile = new File(outdir.getAbsolutePath() + "/" + name);
            // isInsideDir compares canonical paths, so a name containing ".." that resolves
            // outside outdir is skipped and nothing is written.
            if (!isInsideDir(outdir, dirFile)) {
                Logger.debug("ModuleManager", "跳过目录外的条目 " + name);
                return;
            }
            //noinspection ResultOfMethodCallIgnored
            dirFile.mkdirs();
        } else {
            InputStream inputStream;
            OutputStream outputStream;

            // Names without a slash go straight into outdir. For names with one, the parent
            // directories are created before the file is opened.
            int lastIndexOf = name.lastIndexOf('/');

            File outputFile;
            if (lastIndexOf == -1) {
                outputFile = new File(outdir, name);
            } else {
                outputFile = new File(outdir.getAbsoluteFile() + "/" + name);
            }

            if (!isInsideDir(outdir, outputFile)) {
                Logger.debug("ModuleManager", "跳过目录外的条目 " + name);
                return;
            }

            inputStream = file.getInputStream(entry);

            try {
                if (lastIndexOf == -1) {
                    outputStream = new FileOutputStream(outputFile);
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    outputFile.getParentFile().mkdirs();
                    outputStream = new FileOutputStream(outputFile);
                }
            } catch (IOException e) {
                // If opening the output fails, the entry stream is closed here, because
                // copyStream, which normally closes both streams, is never reached.
                closeQuietly(inputStream);
                throw e;
            }

            copyStream(inputStream, outputStream);

            Logger.debug("ModuleManager", "成功拷贝 " + name + " 到 " + outputFile.getAbsolutePath());
        }
    }

    /**
     * 判断文件是否位于指定目录之内。
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator suffix stops a sibling such as /x/assets2 from matching /x/assets.
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * 读取某个文件的文本，不会做任何处理，包括换行符。
     *
     * @throws IOException
     */
    private static String readFileText(File file) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Unlike readText, this does not trim. copyStream closes the file stream.
        copyStream(new FileInputStream(file), outputStream);

        return outputStream.toString("UTF-8");
    }

    /**
     * 从 {@link InputStream} 中将内容转移到 {@link OutputStream}，该方法
     * 会使用带缓冲的流。
     *
     * @throws IOException
     */
    private static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            // Only streams that are not already buffered get wrapped. Both streams are closed in
            // the finally block, even on failure, so callers must not use them afterwards.
            if (!(inputStream instanceof BufferedInputStream)) {
                inputStream = new BufferedInputStream(inputStream);
            }
            if (!(outputStream instanceof BufferedOutputStream)) {
                outputStream = new BufferedOutputStream(outputStream);
            }

            int temp;
            byte[] buffer = new byte[512];
            while (true) {
                temp = inputStream.read(buffer);
                if (temp == -1) {
                    break;
                }

                outputStream.write(buffer, 0, temp);
            }
            // Flushing here lets a write failure propagate, whereas closeQuietly would swallow a
            // failure during the final flush.
            outputStream.flush();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    /**
     * closeable.close() 时产生的异常都会被吞掉。
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * 将 from 下面的文件、文件夹拷贝到 to 目录，不要求 to 存在，如果 from 是文件，则会重命名为 to。
     */
    private void copyRecursively(File from, File to) throws IOException {
        if (from == null || to == null) {
            if (from == null) {
                Logger.debug("ModuleManager", "from is null");
            }
            if (to == null) {
                Logger.debug("ModuleManager", "to is null");
            }
            return;
        }

        // A file is copied byte for byte to the path "to", with its parent directories created
        // first. A directory is mirrored by recursing into each child under the same name, and a
        // "from" that does not exist copies nothing.
        if (from.isFile()) {
            ensureParentDir(to);
            FileInputStream in = new FileInputStream(from);
            FileOutputStream out;
            try {
                out = new FileOutputStream(to);
            } catch (IOException e) {
                // The input is closed here because copyStream, which would close it, is not
                // reached.
                closeQuietly(in);
                throw e;
            }
            copyStream(in, out);
        } else if (from.isDirectory()) {
            if (!to.isDirectory()) {
                to.mkdirs();
            }

            File[] files = from.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null && (file.isFile() || file.isDirectory())) {
                        copyRecursively(file, new File(to, file.getName()));
                    }
                }
            }
        }
    }

    /**
     * 确保对应文件的父目录存在。
     */
    private void ensureParentDir(File file) {
        File parent = file.getParentFile();
        // Creation failures are ignored; opening the output stream afterwards reports them as an
        // IOException.
        if (parent != null && !parent.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
    }

    private static class InstanceHolder {
        private static final ModuleManager INSTANCE = new ModuleManager();
    }

}
