/*
 * Loads the account portrait off the main thread and shows it as a rounded drawable. The
 * background step gets a service ticket for the realm and asks the server for portrait info. It
 * uses the bitmap cached for the account while the stored version matches, and otherwise downloads
 * from the returned URL and caches the result. onPostExecute always hides the avatar loading
 * indicator, and sets the image only when a bitmap arrived and the activity is not finishing.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.server.AccountApi;
import com.lenovo.lsf.lenovoid.server.ApiResponse;
import com.lenovo.lsf.lenovoid.ui.drawable.RoundedBitmapDrawable;
import com.lenovo.lsf.lenovoid.userauth.NormalUserAuth;
import com.lenovo.lsf.lenovoid.utility.LenovoUtils;

final class PortraitLoadTask extends AsyncTask {

    final ApkAccountInfoActivity activity;

    private PortraitLoadTask(ApkAccountInfoActivity activity) {
        super();
        this.activity = activity;
    }

    PortraitLoadTask(ApkAccountInfoActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadPortrait();
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        ApkAccountInfoActivity.hideAvatarLoading(activity);
        if ((null != bitmap) && !activity.isFinishing()) {
            RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(bitmap);
            activity.avatarView.setImageDrawable(drawable);
        }

    }

    // Uses the cached portrait while its version matches, otherwise downloads and caches it
    private Bitmap loadPortrait() {
        String realm = "account-service.example";
        STInfo stInfo = NormalUserAuth.getStData(activity, realm, true);
        String st = stInfo.getSt();
        ApiResponse portraitInfo = AccountApi.getPortrait(activity, realm, st);
        // Any error text in the reply ends the load with null, which leaves the current avatar in
        // place.
        if (TextUtils.isEmpty(portraitInfo.getError())) {
            String cachedVersion = activity.storage.getEncryptedString(activity, "protrait_version", "");
            String version = portraitInfo.getVersion();
            Bitmap bitmap;
            // A matching version with no cached file falls through to the download below.
            if (cachedVersion.equalsIgnoreCase(version)) {
                bitmap = LenovoUtils.loadBitmap(activity, activity.account);
                if (null != bitmap) {
                    return bitmap;
                }
            }

            String url = portraitInfo.getPortraitUrl();
            // Without a URL there is nothing to fetch, so null is returned even when the version
            // differs.
            if (TextUtils.isEmpty(url)) {
                return null;
            } else {
                bitmap = LenovoUtils.downloadBitmap(url);
                // The version is saved only after a successful download, so a failed download does
                // not mark the new version as cached.
                if (null != bitmap) {
                    LenovoUtils.saveBitmap(activity, bitmap, activity.account);
                    activity.storage.putEncryptedString(activity, "protrait_version", portraitInfo.getVersion());
                }

                return bitmap;
            }
        } else {
            return null;
        }
    }
}
