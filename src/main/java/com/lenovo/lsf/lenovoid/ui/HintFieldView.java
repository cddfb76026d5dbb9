/*
 * Wraps one row of the information page: a container found by id and its hint TextView, plus a
 * stored value and a visibility flag. The value and the flag are kept apart from what the row
 * displays.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 带值和描述的UI组件封装.
 */
final class HintFieldView {
    /**
     * 我的信息页面
     */
    final MyselfInformationActivity activity;

    /**
     * 编辑容器
     */
    private ViewGroup container;

    /**
     * 值描述TextView
     */
    private TextView hintView;

    /**
     * 值
     */
    private String value;

    /**
     * 是否可见
     */
    private boolean visible;

    public HintFieldView(MyselfInformationActivity activity, int viewId) {
        this.activity = activity;
        container = (ViewGroup) activity.findViewById(viewId);
        // The hint is the child with the framework id android.R.id.hint, and setHint does nothing
        // if the row has none. The container lookup requires viewId to exist in the activity's
        // layout.
        hintView = (TextView) container.findViewById(android.R.id.hint);
        visible = true;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected final void setHint(String hint) {
        TextView view = hintView;
        if (view != null) {
            view.setText(hint);
        }
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
