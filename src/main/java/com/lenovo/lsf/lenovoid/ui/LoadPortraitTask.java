/*
 * Fetches the user's portrait in the background and shows it, rounded, in the activity's portrait
 * view. loadPortrait asks the server for the portrait version and URL. It reuses the local cache
 * file when the stored version matches; otherwise it downloads the image, saves it and records the
 * new version. The version is kept under the same preference key that SavePortraitCacheRunnable
 * writes after an upload.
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

/**
 * 加载头像任务.
 */
final class LoadPortraitTask extends AsyncTask {

    /**
     * 我的信息页面.
     */
    final MyselfInformationActivity activity;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return loadPortrait();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bp = (Bitmap) result;
        // activity.loadTask is cleared on every outcome, before the finishing and null checks.
        activity.loadTask = null;
        if ((activity.isFinishing()) || (bp == null)) {
            return;
        }
        if (bp != null) {
            // The corner radius is 44dp converted to pixels for the screen density, the same value
            // ApplyPortraitRunnable uses.
            float f = LenovoUtils.dpToPx(activity, 44.0F);
            RoundedBitmapDrawable roundedBitmapDrawable = new RoundedBitmapDrawable(bp, f);
            activity.portraitView.setImageDrawable(roundedBitmapDrawable);
        }
    }

    /**
     * 加载头像.
     *
     * @return 返回用户头像信息
     */
    private Bitmap loadPortrait() {
        String portrait = MyselfInformationActivity.getPortraitName(activity);
        String authDomain = "realm.example";
        final STInfo stInfo = NormalUserAuth.getStData(activity, authDomain, true);
        //拿登录用户的st获取头像信息
        ApiResponse response = AccountApi.getPortrait(activity, authDomain, stInfo.getSt());
        if (TextUtils.isEmpty(response.getError())) {
            Bitmap bitmap;
            //判断用户头像是否更新
            String str = activity.payPrefs.getEncryptedString(activity, "protrait_version", "");
            // The version comparison ignores case. When the versions match but the cache file
            // cannot be read, the code falls through to the download.
            if (str.equalsIgnoreCase(response.getVersion())) {
                //加载头像缓存文件到内存
                bitmap = LenovoUtils.loadBitmap(activity, portrait);
                if (bitmap != null) {
                    return bitmap;
                }
            }
            //下载头像文件到本地缓存
            String path = response.getPortraitUrl();
            if (!TextUtils.isEmpty(path)) {
                bitmap = LenovoUtils.downloadBitmap(path);
                // The new version is stored only after a successful download and save. A failed
                // download leaves the old version and cache in place and returns null.
                if (bitmap != null) {
                    LenovoUtils.saveBitmap(activity, bitmap, portrait);
                    activity.payPrefs.putEncryptedString(activity, "protrait_version", response.getVersion());
                }
                return bitmap;
            }
        }
        // Reached when the server reports an error or gives an empty portrait URL.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onPreExecute() {
    }

    /**
     * 带参数构造方法.
     *
     * @param activity 页面引用.
     */
    private LoadPortraitTask(MyselfInformationActivity activity) {
        this.activity = activity;
    }

    LoadPortraitTask(MyselfInformationActivity activity, byte unused) {
        this(activity);
    }
}
