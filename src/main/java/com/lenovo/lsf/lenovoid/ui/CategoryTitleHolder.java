/*
 * Keeps the title TextView of a category title row, so a recycled row can be rebound without
 * another lookup by id.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.TextView;

final class CategoryTitleHolder {
    final ApkAccountInfoActivity activity;

    TextView title;

    private CategoryTitleHolder(ApkAccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only gives package callers a way to reach the
     * private one.
     */
    CategoryTitleHolder(ApkAccountInfoActivity activity, byte unused) {
        this(activity);
    }
}
