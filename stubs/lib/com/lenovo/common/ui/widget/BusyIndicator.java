package com.lenovo.common.ui.widget;

/**
 * Stands in for the maker's common UI library's BusyIndicator (not served by any registry): the
 * process-wide busy state that the account SDK raises while it works and refreshes once a
 * ticket is in hand.
 */
public final class BusyIndicator {
    private static final BusyIndicator instance = new BusyIndicator();
    private static boolean showing;
    private static long updatedAt;

    private BusyIndicator() {
    }

    public static BusyIndicator getInstance() {
        return instance;
    }

    public static synchronized void show() {
        showing = true;
        updatedAt = System.currentTimeMillis();
    }

    public static synchronized void hide() {
        showing = false;
        updatedAt = System.currentTimeMillis();
    }

    /**
     * Marks the state as refreshed (e.g. after a new ticket).
     */
    public static synchronized void update() {
        updatedAt = System.currentTimeMillis();
    }

    public static synchronized boolean isShowing() {
        return showing;
    }

    public static synchronized long getUpdatedAt() {
        return updatedAt;
    }
}
