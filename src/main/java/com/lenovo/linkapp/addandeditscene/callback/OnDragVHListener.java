/*
 * Lets a list item react to the start and the end of a drag, each reported as a separate call.
 */
package com.lenovo.linkapp.addandeditscene.callback;

public interface OnDragVHListener {
    /**
     * Item被选中时触发
     */
    void onItemSelected();

    /**
     * Item完成拖拽移动或者滑动后触发
     */
    void onItemFinish();
}
