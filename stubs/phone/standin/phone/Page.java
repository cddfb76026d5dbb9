package standin.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the JavaScript of an H5 page in the app's WebView, which Robolectric does not run:
 * what the page's script does when the user acts on it is a call to a method of the object the app
 * added to the WebView for it ("JsInterface"), with the arguments the page passes; what the app
 * hands back to the page is its last "javascript:" URL. Driver command:
 * {@code page} shows the page, {@code page <method> <arg>...} calls it (a {...} argument is one
 * JSON text; others are separated by spaces).
 */
final class Page {
    private Page() {
    }

    /** Runs the page command on the activity in front; what the page shows or the call returned. */
    static String run(Activity activity, String arg) throws Exception {
        WebView web = webView(activity == null ? null : activity.getWindow().getDecorView());
        if (web == null) {
            throw new IllegalStateException("no web page is open");
        }
        if (arg.isEmpty()) {
            return "  page " + web.getUrl() + "\n  page got " + shadowOf(web).getLastLoadedUrl() + "\n";
        }
        String[] parts = arg.split("\\s+", 2);
        List<String> args = arguments(parts.length > 1 ? parts[1].trim() : "");
        Object bridge = shadowOf(web).getJavascriptInterface("JsInterface");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(parts[0]) && m.isAnnotationPresent(JavascriptInterface.class)
                    && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = m.getParameterTypes()[i];
                    String a = args.get(i);
                    values[i] = type == int.class ? Integer.valueOf(a) : type == long.class ? Long.valueOf(a)
                            : type == boolean.class ? Boolean.valueOf(a) : a;
                }
                Object result = m.invoke(bridge, values);
                return m.getReturnType() == void.class ? "" : "  page call returned " + result + "\n";
            }
        }
        throw new IllegalArgumentException("the page's JsInterface has no " + parts[0] + " of " + args.size() + " arguments");
    }

    private static List<String> arguments(String text) {
        List<String> args = new ArrayList<String>();
        while (!text.isEmpty()) {
            int end = text.startsWith("{") ? text.lastIndexOf('}') + 1 : text.indexOf(' ');
            end = end <= 0 ? text.length() : end;
            args.add(text.substring(0, end));
            text = text.substring(end).trim();
        }
        return args;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
