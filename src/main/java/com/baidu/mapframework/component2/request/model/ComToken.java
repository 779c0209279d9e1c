/*
 * Immutable identity of a component made of comId, comVersion and runtimeCode. Equality and
 * hashing cover all three parts, so equal tokens can serve as map keys.
 */
package com.baidu.mapframework.component2.request.model;

import com.baidu.mapframework.component2.comcore.provider.ComProviderHelper;

/**
 * Token由3部分组成: comId, comVersion, runtimeCode
 */
public class ComToken {

    private final String comId;
    private final String comVersion;
    private final String runtimeCode;

    public ComToken(String comId, String comVersion, String runtimeCode) {
        this.comId = comId;
        this.comVersion = comVersion;
        this.runtimeCode = runtimeCode;
    }

    public String getComId() {
        return comId;
    }

    public String getComVersion() {
        return comVersion;
    }

    public String getRuntimeCode() {
        return runtimeCode;
    }

    @Override
    public String toString() {
        // Joins the parts with underscores: ComToken("a","b","c") prints "a_b_c", and a null part
        // prints as "null".
        return comId + "_" + comVersion + "_" + runtimeCode;
    }

    public static ComToken parse(String token) {
        // Uses only the first three elements returned by ComProviderHelper.extractComParts; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        String[] arrays = ComProviderHelper.extractComParts(token);
        return new ComToken(arrays[0], arrays[1], arrays[2]);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ComToken comToken = (ComToken) o;
        // Compares each field in a null-safe way. The double negation on runtimeCode amounts to
        // the same equality check used for the other two fields.
        return (comId != null ? comId.equals(comToken.comId) : comToken.comId == null)
                && (comVersion != null ? comVersion.equals(comToken.comVersion) : comToken.comVersion == null)
                && !(runtimeCode != null ? !runtimeCode.equals(comToken.runtimeCode) : comToken.runtimeCode != null);

    }

    @Override
    public int hashCode() {
        // Combines the fields with a multiplier of 31, using 0 for null fields, consistent with
        // equals; a token with three null fields hashes to 0.
        int result = comId != null ? comId.hashCode() : 0;
        result = 31 * result + (comVersion != null ? comVersion.hashCode() : 0);
        result = 31 * result + (runtimeCode != null ? runtimeCode.hashCode() : 0);
        return result;
    }
}
