/*
 * Holds a template-relative path and its expected MD5 string as read from config.txt. Equality and
 * hash use both fields, while ordering uses the path string alone.
 */
package com.baidu.platform.comapi.module;

import java.io.File;

class FileMd5Entry implements Comparable {
    /**
     * 相对于模版根目录的文件路径。
     */
    private File file;
    /**
     * 该文件对应的 MD5 值。
     */
    private String md5;

    public FileMd5Entry(File file, String md5) {
        this.file = file;
        this.md5 = md5;
    }

    public File getFile() {
        return file;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Both fields must match, so the same path with a different MD5 is a different entry.
        FileMd5Entry entry = (FileMd5Entry) o;

        //noinspection SimplifiableIfStatement
        if (!file.equals(entry.file)) {
            return false;
        }
        return md5.equals(entry.md5);

    }

    @Override
    public int hashCode() {
        int result = file.hashCode();
        // Uses the usual 31-based combination of the two field hashes, which keeps it consistent
        // with equals.
        result = 31 * result + md5.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FileMD5{" +
                "file=" + file +
                ", md5='" + md5 + '\'' +
                '}';
    }

    public int compareByPath(FileMd5Entry o) {
        // Compares path strings lexically, so "a/b.js" sorts before "b.js". Entries with the same
        // path but different MD5s compare as 0.
        return file.getPath().compareTo(o.file.getPath());
    }

    @Override
    public int compareTo(Object o) {
        // Casts the argument, so passing any other type throws ClassCastException.
        return compareByPath((FileMd5Entry) o);
    }
}
