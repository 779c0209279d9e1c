/*
 * Classifies Wi-Fi scan results by comparing each result's timestamp with the last one recorded
 * for the same SSID and BSSID. The factory returns a deduplicating implementation that remembers
 * up to 5000 networks and returns 1 for an unseen network, -1 for a repeated timestamp, 2 for a
 * newer one and 3 for an older one.
 */
package com.alrirex._internal;

import android.annotation.TargetApi;
import android.net.wifi.ScanResult;
import android.util.LruCache;

@TargetApi(17)
public abstract class WifiScanClassifier {

    private static final String TAG = Logs.tagFor(WifiScanClassifier.class);


    public abstract int classify(ScanResult scanResult);

    public static WifiScanClassifier create() {
        return new DedupingClassifier();
    }


    static final class DedupingClassifier extends WifiScanClassifier {

        private StringBuilder keyBuilder = new StringBuilder();
        /**
         * Least recently used keys are evicted beyond 5000 entries, after which such a network
         * counts as unseen again.
         */
        private LruCache<String, Long> seen = new LruCache<>(5000);


        @Override
        public final int classify(ScanResult scanResult) {
            // Clears the previous key so the reused builder starts empty.
            keyBuilder.setLength(0);
            String key = keyBuilder.append(scanResult.SSID)
                    .append('|')
                    .append(scanResult.BSSID)
                    .toString();

            Long previous = seen.get(key);
            long timestamp = scanResult.timestamp;

            int decision;

            if (previous == null) {
                seen.put(key, timestamp);
                decision = 1;
            } else if (previous == timestamp) {
                Object[] args = {seen.size(), scanResult};
                decision = -1;
            } else if (timestamp > previous) {
                Object[] args2 = {seen.size(), scanResult};
                seen.put(key, timestamp);
                decision = 2;
            } else {
                Object[] args3 = {seen.size(), scanResult};
                // An older timestamp still replaces the stored one, so later results are compared
                // against it.
                seen.put(key, timestamp);
                decision = 3;
            }

            return decision;
        }
    }

}
