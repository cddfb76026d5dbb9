package com.lenovo.linkapp.event;

/**
 * 描述：切换语言事件
 */

public class SetLanguageEvent {
    private boolean isChange;

    public SetLanguageEvent(boolean isChange) {
        this.isChange = isChange;
    }

    /**
     * True when the app language was changed, so open screens must be recreated.
     */
    public boolean isChange() {
        return isChange;
    }
}
