/*
 * Holds one components row in memory, identified by its row id, component id, version and type,
 * with the detail JSON carried alongside.
 */
package com.baidu.mapframework.component2.comcore.provider.db;

public class ComRecord {

    private static final String TAG = ComRecord.class.getName();

    /**
     * String form of the row's _id.
     */
    public String rowId;
    public String comId;
    public String version;
    public String type;
    public String detail;

    @Override
    public String toString() {
        return "ComRecord " + rowId + " " + comId + " " + version + " " + type;
    }

    /**
     * Compares comId, rowId, type and version but ignores detail, which is what records.removeAll
     * in resetCom matches on. It throws if any of these four fields is null on this record.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass()) {
            ComRecord that = (ComRecord) o;
            if (comId.equals(that.comId)) {
                if (rowId.equals(that.rowId)) {
                    if (type.equals(that.type)) {
                        if (version.equals(that.version)) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Uses the same four fields as equals, so equal records hash alike; a null field throws here
     * too.
     */
    @Override
    public int hashCode() {
        int result = rowId.hashCode();
        result = 31 * result + comId.hashCode();
        result = 31 * result + version.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }
}
