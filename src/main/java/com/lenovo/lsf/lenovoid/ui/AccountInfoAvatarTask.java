/*
 * Fetches the signed-in user's portrait off the UI thread and shows it as a rounded image on the
 * account info screen. The background step gets a service ticket and asks the server for portrait
 * metadata. If the locally stored version matches the server's, it reuses the saved bitmap;
 * otherwise it downloads from the returned URL and saves both the bitmap and the version.
 * onPostExecute clears the activity's reference to this task and sets the image only when a bitmap
 * came back and the activity is not finishing.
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
 * Load the user picture
 */
final class AccountInfoAvatarTask extends AsyncTask {

	private AccountInfoAvatarTask(AccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The byte parameter is never read; this package-visible constructor only forwards to the
	 * private one.
	 */
	AccountInfoAvatarTask(AccountInfoActivity activity, byte ignored) {
		this(activity);
	}

	protected final Object doInBackground(Object[] params) {
		return loadAvatar();
	}

	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		// The task slot is cleared before the null check, so it is released even when loading
		// failed.
		AccountInfoActivity.clearAvatarTask(activity);
		if (bitmap != null) {
			if (!activity.isFinishing()) {
				// The drawable's size is 80 dp converted to pixels for the current screen density.
				activity.accountLogo.setImageDrawable(new RoundedBitmapDrawable(bitmap,
						LenovoUtils.dpToPx(activity, 80F)));
			}
		}
	}

	protected final void onPreExecute() {
	}

	private Bitmap loadAvatar() {
		STInfo stInfo = NormalUserAuth.getStData(activity, "realm.example", true);
		ApiResponse apiResponse = AccountApi.getPortrait(activity, "realm.example", stInfo.getSt());

		// Any non-empty error falls through to return null, which leaves the current image
		// untouched.
		if (TextUtils.isEmpty(apiResponse.getError())) {
			String localVersion = activity.prefs.getEncryptedString(activity, "protrait_version", "");
			Bitmap localBitmap = null;
			// The cached version is compared case-insensitively with the server's version.
			if (localVersion.equalsIgnoreCase(apiResponse.getVersion())) {
				// same cache with current version
				localBitmap = LenovoUtils.loadBitmap(activity, activity.curAccountName);
				if (localBitmap != null) {
					return localBitmap;
				}
			}
			// Reached on a version mismatch or when no cached bitmap could be loaded; an empty URL
			// also ends in null.
			String ss = apiResponse.getPortraitUrl();
			if (!TextUtils.isEmpty(ss)) {
				localBitmap = LenovoUtils.downloadBitmap(ss);
				if (localBitmap != null) {
					LenovoUtils.saveBitmap(activity, localBitmap, activity.curAccountName);
					// The version is recorded only after the download returns a bitmap, so a
					// failed download keeps the old version.
					activity.prefs.putEncryptedString(activity, "protrait_version", apiResponse.getVersion());
				}
				return localBitmap;
			}
		}
		return null;
	}

	// instance fields
	final AccountInfoActivity activity;

}
