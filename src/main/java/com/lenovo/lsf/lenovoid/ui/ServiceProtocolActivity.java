/*
 * Shows either the service agreement or the privacy page in a WebView with JavaScript enabled. The
 * intent decides which one: any "protocol" extra selects the agreement, and its absence selects
 * privacy. onCreate sets the title to match, applies status bar colors and starts a load task.
 * buildProtocolUrl builds the page address from the chosen type and the device language. onDestroy
 * cancels the load task if it is still pending.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.config.ServerConfig;
import com.lenovo.lsf.lenovoid.utility.SourceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.Logger2;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;

public class ServiceProtocolActivity extends Activity implements View.OnClickListener {
	String protocolUrl;
	String protocolType;
	String[] languageParts;
	String regionCode;
	ServiceProtocolLoadTask loadTask;
	WebView webView;
	private ImageView backButton;
	private TextView titleText;
	private LenovoSetBean setBean;
	final WebViewClient webViewClient = new ServiceProtocolWebViewClient(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // On Lollipop and later a fixed status bar color is set first; the settings bean, when
		 // present, then overrides it below.
		 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
     		Window window = getWindow();
         	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#0f66ad"));
     	}
		setContentView(ResourceUtil.getResourceIdByName(this, "layout", "com_lenovo_lsf_activity_serviceprotocol"));
		setBean = LenovoSetUtils.loadSettings(this);
		Intent intent = getIntent();
		if (intent.getStringExtra("protocol") == null) {
			protocolType = "privacy";
		} else {
			protocolType = "protocol";
		}
		webView = (WebView) findViewById(ResourceUtil.getResourceIdByName(this, "id", "webview"));
		backButton = (ImageView)findViewById(ResourceUtil.getResourceIdByName(this, "id", "title_back"));
		backButton.setOnClickListener(this);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		titleText = (TextView)findViewById(ResourceUtil.getResourceIdByName(this, "id", "tv_item_title"));
		if(setBean!=null)
        {
			if(setBean.actionbar_color==null)
			{
				LenovoSetUtils.setStatusBarColor(ServiceProtocolActivity.this, setBean.default_color);
			}
			else
			{
				LenovoSetUtils.setStatusBarColor(ServiceProtocolActivity.this, setBean.actionbar_color);
			}
        }
        // protocolType is only ever one of the two values set above, so each case here is
        // reachable and the title is always set.
        switch (protocolType) {
        case "privacy":
              titleText.setText(ResourceUtil.getResourceId(this, "string", "lenovouser_userinfo_privacy"));
              break;
        case "protocol":
              titleText.setText(ResourceUtil.getResourceId(this, "string", "lenovouser_userinfo_registerlegalt"));
        }
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		loadTask = new ServiceProtocolLoadTask(this, (byte) 0);
		loadTask.execute();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == ResourceUtil.getResourceIdByName(this, "id", "title_back")) {
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is cancelled only if not already cancelled, then the field is cleared so no
		// reference outlives the screen.
		ServiceProtocolLoadTask task = loadTask;
		if (task != null) {
			if (!task.isCancelled())
				task.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * Lets the load task's owner drop the reference once the work is done.
	 */
	static void clearLoadTask(ServiceProtocolActivity activity) {
		activity.loadTask = null;
	}

	// Picks the page for the current protocol type and the region taken from the device language.
	String buildProtocolUrl() {
		protocolUrl = ServerConfig.getDefaultUrl(this);
		String language = SourceUtil.getLanguage(getApplicationContext());
		Logger2.debug("ServiceProtocolActivity:language--" + language);
		// The language string is split on hyphens and the first part is lowercased: "en-US" gives
		// "en". A value without a hyphen, such as "en", yields one part and falls back to "us".
		languageParts = language.split("-");
		Logger2.debug("ServiceProtocolActivity:split length:" + languageParts.length);
		if (languageParts.length > 1) {
			regionCode = languageParts[0].toLowerCase();
			Logger2.debug("ServiceProtocolActivity:city--" + languageParts[0] + "-----" + regionCode);
		} else {
			regionCode = "us";
		}
		// With any other type, the server's default URL read above is returned unchanged.
		switch (protocolType) {
		case "protocol":
			protocolUrl = "https://accounts.example/staticid/" + regionCode + "/rule.html";
			break;
		case "privacy":
			protocolUrl = "https://accounts.example/staticid/" + regionCode + "/privacy.html";
			break;
		default:
			break;
		}
		Logger2.logInfo("ServiceProtocolActivity", protocolUrl);
		return protocolUrl;
	}
}
