package com.baidu.mapframework.statistics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps log records in memory, newest last, at most MAX_RECORDS. A record is a JSON object: its
 * "act" name, its "tm" time in ms and the args added since the record before.
 */
class LogSink {
    static final int MAX_RECORDS = 500;

    private final List<JSONObject> records = new ArrayList<JSONObject>();
    private JSONObject args = new JSONObject();

    public synchronized void addArg(String key, String value) {
        put(key, value);
    }

    public synchronized void addArg(String key, int value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            args.put(key, value);
        } catch (JSONException e) {
            // A null key is dropped.
        }
    }

    /** Records act with the pending args, which are then cleared. */
    synchronized void record(String act) {
        JSONObject record = args;
        args = new JSONObject();
        try {
            record.put("act", act);
            record.put("tm", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        records.add(record);
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }

    public synchronized List<JSONObject> getRecords() {
        return new ArrayList<JSONObject>(records);
    }
}
