package com.lenovo.analytics.sdk.core.stats;

/**
 * Stands in for the maker's analytics SDK's StatsCollector (not served by any registry). The
 * account SDK only creates one at each sign-in step; this replacement counts those steps.
 */
public class StatsCollector {
    private static int created;

    public StatsCollector() {
        synchronized (StatsCollector.class) {
            created++;
        }
    }

    public static synchronized int getCreatedCount() {
        return created;
    }
}
