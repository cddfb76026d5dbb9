/*
 * Loads the SDK's login and appearance settings from JSON into one shared LenovoSetBean, and
 * applies colors and images from those settings to views. loadSettings fills the bean once; a set
 * default_color marks it as loaded, and later calls return the same bean. The setter helpers parse
 * a color string or look up a resource by name and catch failures. A bad value then leads to a
 * default, or leaves the view as it was, instead of throwing.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LenovoSetUtils {
	/**
	 * Shared by every caller. It is set to null for good when loading fails, and from then on
	 * loadSettings always returns null.
	 */
	private static LenovoSetBean settings = LenovoSetBean.getLenovoSetBean();
	
	public static LenovoSetBean loadSettings(Context context) {
		if (settings == null) {
			return null;
		}
		// default_color is written only after the JSON has parsed, so a non-null value means the
		// bean is already filled.
		if (settings.default_color != null) {
			return settings;
		}
		try {
			// 读取配置文件
			String s = "";
			SharedPreferences sharedPref = context.getSharedPreferences("idsdk_config", Context.MODE_PRIVATE);
			// JSON stored in the idsdk_config preferences wins. The bundled raw resource
			// lenovo_model_setting is read only when no stored value exists.
			s = sharedPref.getString("lenovoid:config",  "");
			if (TextUtils.isEmpty(s)){
				InputStream is = context.getResources().openRawResource(ResourceUtil.getResourceIdByName(context,"raw",
						"lenovo_model_setting"));
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String tmp = "";
				while ( ( tmp = br.readLine() ) != null ) {
					s += tmp;
				}
				br.close();
				is.close();
				Logger2.logWarn("LenovoSetingUtils", "json:" + s);
				if (TextUtils.isEmpty(s)){
					return null;
				}
			}
			JSONObject json = new JSONObject(s);
			settings.default_color = "#2196F3";
			// Missing keys get the defaults given here. For example, login_coo_google and
			// login_coo_facebook default to false, while most other login options default to true.
			settings.login_style = json.optBoolean("login_style", true);
			settings.login_coo_phone = json.optBoolean("login_coo_phone", true);
			settings.login_coo_mail = json.optBoolean("login_coo_mail", true);
			settings.login_coo_sina = json.optBoolean("login_coo_sina",true);
			settings.login_coo_qq = json.optBoolean("login_coo_qq",true);
			settings.login_coo_google = json.optBoolean("login_coo_google",false);
			settings.login_coo_facebook = json.optBoolean("login_coo_facebook",false);
			settings.login_coo_msgonekey = json.optBoolean("login_coo_msgonekey",true);

			// A missing key, a JSON null and the literal text "null" all give null here. A value
			// that is present must be a JSON string, since any other type fails the cast and sends
			// the whole load to the outer catch.
			settings.actionbar_color = json.optString("actionbar_color","null").equals("null") ? null: (String) json.get("actionbar_color");
			settings.user_loginImage = json.optString("loginPage_logo","null").equals("null") ? null: (String) json.get("loginPage_logo");
			settings.text_color = json.optString("text_color","null").equals("null") ? null: (String) json.get("text_color");
			settings.select_button_drawable = json.optString("button_drawable","null").equals("null") ? null: (String) json.get("button_drawable");
			settings.select_background = json.optString("loginPage_bg_color","null").equals("null") ? null: (String) json.get("loginPage_bg_color");
			settings.hide_firstpage_backimg = json.optBoolean("hide_firstpage_backimg",false);
			settings.is_contect_apk = json.optBoolean("is_contact_apk",true);
			settings.savetoken_intoDB = json.optBoolean("savetoken_intoDB", true);
			settings.show_uki = json.optBoolean("show_uki", true);
			try{
				// If serialNumber is missing or not an array, optJSONArray gives null and the
				// length call throws. That is caught here and serialNumber becomes null, while the
				// other settings still load.
				JSONArray jsonAray = json.optJSONArray("serialNumber");
				for(int index=0;index<jsonAray.length();index++){
					Logger2.logError("LenovoSetingUtils", jsonAray.getString(index));
					settings.serialNumber.add(jsonAray.getString(index));			
				}
			}catch(Exception e){
				Logger2.logError("LenovoSetingUtils", "jsonAray error");
				settings.serialNumber = null;
			}
			
			return settings;
		} catch (Exception e) {
			Logger2.logError("LenovoSetingUtils", "failed : invalid format or not find file");
			settings = null;
			return null;
		}
			
	}

	public static void setViewBackgroundColor(View view, String color) {
		try{
			view.setBackgroundColor(Color.parseColor(color));
		} catch (Exception e){
			Logger2.logError("LenovoSetingUtils", "error: your  color was wrong!!!");
			e.printStackTrace();
		}
	}
	
	public static void setTextColor(TextView textView, String color){
		try{
			textView.setTextColor(Color.parseColor(color));
		} catch (Exception e){
			Logger2.logError("LenovoSetingUtils", "error: your textcolor  was wrong!!!");
		    // A text color that does not parse is cleared from the settings, so code that checks
		    // text_color later treats it as unset.
		    settings.text_color = null;
			e.printStackTrace();
		}
	}
	
	public static void setImageBackground(ImageView imageView, Context context, String path, String name) {
		try{
			// A zero id means there is no resource of that name, so the fallback image is used.
			// The catch uses the same fallback.
			if(ResourceUtil.getResourceIdByName(context, path, name) != 0 ){
				imageView.setBackgroundResource(ResourceUtil.getResourceIdByName(context, path, name));
			}else{
				imageView.setBackgroundResource(ResourceUtil.getResourceIdByName(context, path, "com_lenovo_lsf_onekey_pic2"));
			}
		} catch (Exception e){
			Logger2.logError("LenovoSetingUtils", "error: your picture  was wrong!!!");
			imageView.setBackgroundResource(ResourceUtil.getResourceIdByName(context, path, "com_lenovo_lsf_onekey_pic2"));
			e.printStackTrace();
		}
	}
	
	public static void setButtonBackground(Button button, Context context, String path, String name) {
		try{
			if(ResourceUtil.getResourceIdByName(context, path, name) != 0 ){
				button.setBackgroundResource(ResourceUtil.getResourceIdByName(context, path, name));
			}else{
				button.setBackgroundResource(ResourceUtil.getResourceIdByName(context, path, "com_lenovo_lsf_btn_inter_onekey_selector_up"));
			}
		} catch (Exception e){
			Logger2.logError("LenovoSetingUtils", "error: your picture  was wrong!!!");
			button.setBackgroundResource(ResourceUtil.getResourceIdByName(context, path, "com_lenovo_lsf_btn_inter_onekey_selector_up"));
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarColor(Activity activity, String color) {
		try {
			// Status and navigation bar colors exist only from API 21, so older devices are left
			// unchanged.
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = activity.getWindow();
				// The window needs this flag before setStatusBarColor takes effect.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.parseColor(color));
				window.setTitleColor(Color.parseColor(color));
				window.setNavigationBarColor(Color.parseColor(color));	
			}
		}catch (Exception e) {
			// A color string that does not parse lands here, and the bars get the same blue as
			// default_color instead.
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = activity.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.parseColor("#2196F3"));
				window.setTitleColor(Color.parseColor("#2196F3"));
				window.setNavigationBarColor(Color.parseColor("#2196F3"));	
			}
		}
	}
	
}
