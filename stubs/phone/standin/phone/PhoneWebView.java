package standin.phone;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stands in for the browser engine behind WebView, which Robolectric leaves out: a page the app
 * loads over http(s) is fetched from its (stand-in) server, following redirects; when the server
 * sends the browser on to an address of another scheme (an app's redirect URI), the app's
 * WebViewClient is asked about it as the engine would ask, otherwise it hears that the page
 * finished loading. A Robolectric shadow, named in robolectric.properties. No app logic.
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {
    @RealObject
    private WebView view;

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url == null || !url.matches("(?i)https?://.*")) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String at = url;
            try {
                for (int hop = 0; hop < 5 && at.matches("(?i)https?://.*"); hop++) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(at).openConnection();
                    connection.setInstanceFollowRedirects(false);
                    int status = connection.getResponseCode();
                    String location = connection.getHeaderField("Location");
                    connection.getInputStream().close();
                    if (status / 100 != 3 || location == null) {
                        break;
                    }
                    at = location;
                }
            } catch (Exception e) {
                return;   // the page does not load
            }
            String page = at;
            main.post(() -> {
                WebViewClient client = getWebViewClient();
                if (!page.matches("(?i)https?://.*")) {
                    if (client != null) {
                        client.shouldOverrideUrlLoading(view, page);
                    }
                } else if (client != null) {
                    client.onPageStarted(view, page, null);
                    client.onPageFinished(view, page);
                }
            });
        }).start();
    }
}
