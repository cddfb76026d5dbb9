/*
 * Callback used to tell scene-action editing code to refresh its data.
 */
package com.lenovo.linkapp.addandeditscene.callback;

/**
 * 编辑场景动作change listen
 */

public interface AddSceneAdapterDataChangeListener {
    void updateData();
}
