// Stand-in for the SmartRefreshLayout library: the refresh layout as its listener receives it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /**
     * Ends a running refresh and lets the content slide back.
     */
    void finishRefresh();

    boolean isRefreshing();
}
