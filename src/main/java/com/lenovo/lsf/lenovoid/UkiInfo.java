/*
 * Immutable pair built by LenovoIDApi.getUkiInfo. The alias is null when no ST was had or when the
 * profile reply carried an error code.
 */
package com.lenovo.lsf.lenovoid;

import android.graphics.Bitmap;

/**
 * The signed-in user's display name and avatar.
 */
public class UkiInfo {
    private String alias;
    private Bitmap avatar;

    public UkiInfo(String alias, Bitmap avatar) {
        this.alias = alias;
        this.avatar = avatar;
    }

    public String getAlias() {
        return alias;
    }

    public Bitmap getAvatar() {
        return avatar;
    }
}
