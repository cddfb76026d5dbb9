/*
 * Carries a change flag. The private no-argument constructor forces every outside caller to supply
 * an explicit value.
 */
package com.lenovo.linkapp.event;

public class SceneDetailChangeEvent {
    public boolean isChange;

    private SceneDetailChangeEvent() {
    }

    public SceneDetailChangeEvent(boolean isChange) {
        this();
        this.isChange = isChange;
    }
}
