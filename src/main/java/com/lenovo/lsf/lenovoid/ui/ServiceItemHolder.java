/*
 * Keeps the icon and title views of a service row and is stored as the row view's tag by
 * CategoryAdapter, so recycled rows are rebound without lookups by id.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ServiceItemHolder {
    final ApkAccountInfoActivity activity;

    ImageView icon;

    TextView title;

    private ServiceItemHolder(ApkAccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only reaches the private one.
     */
    ServiceItemHolder(ApkAccountInfoActivity activity, byte unused) {
        this(activity);
    }
}
