package standin.phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.account.AccountServer;
import standin.aws.AwsServer;
import standin.cloud.CloudServer;
import standin.hub.HubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone the app runs on, as far as its screen and the user's finger go: Robolectric
 * has created the application from the manifest; this starts the stand-in servers, launches the
 * manifest's launcher activity and follows every activity the app starts or finishes (the system's
 * back stack, results, permission requests answered as the user allows them), while
 * {@link PhoneSystem} runs the services and the main looper. The user's actions are the README's
 * commands: screen, tap, hold, type, back, wait, pick, push, shot, open, and page ({@link Page});
 * the finger's gestures touch, drag, swipe; notification; and restart (the app's process ends and
 * the user starts it again from its icon). With -Dhub=stubs/hub/hub.json a new
 * hub stands beside the home Wi-Fi, which the phone is on (with -Dhub.setup=true one set up before,
 * on that network and the first signed-in user's). No app logic.
 * <p>
 * Run from the README: {@code stubs/phone/run stubs/phone/example.txt} (without a file it reads
 * standard input). The tests of the app's jobs use the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    private static final int STEP_MS = 20;
    /** The phone's own number, as its SIM gives it. */
    public static final String NUMBER = "13800138000";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /** A command the phone cannot carry out as given (no such view, command or open gallery). */
    public static final class Mistake extends IllegalArgumentException {
        Mistake(String message) {
            super(message);
        }
    }

    /** One screen of the back stack: an activity of the app, or a screen outside it (gallery, camera, browser). */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode = -1;
        boolean resumed;

        String name() {
            return activity != null ? activity.getClass().getName() : "outside the app: " + intent;
        }
    }

    private final List<Screen> stack = new ArrayList<Screen>();
    private final List<String> events = new ArrayList<String>();
    private final List<String> typed = new ArrayList<String>();
    private final List<Notification> notified = new ArrayList<Notification>();
    private Application app;
    private PhoneSystem system;
    private AccountServer accounts;
    private CloudServer cloud;
    private HubServer hub;
    private AwsServer aws;
    private int hubHeard, awsTold;

    // ---- start and end ----

    /**
     * Runs the script file args[0] names (or standard input) on a phone with the stand-ins; the JVM
     * settings come from phone.properties, which Maven fills in (stubs/phone/run starts it).
     */
    public static void main(String[] args) throws IOException {
        Properties settings = new Properties();
        InputStream in = Phone.class.getResourceAsStream("phone.properties");
        settings.load(in);
        in.close();
        for (String name : settings.stringPropertyNames()) {
            if (System.getProperty(name) == null) {
                System.setProperty(name, settings.getProperty(name));
            }
        }
        if (args.length > 0) {
            System.setProperty("script", args[0]);
        }
        Result result = new JUnitCore().run(Request.method(Phone.class, "script"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The script (-Dscript, else standard input) on a phone with the stand-ins (-Dcloud.home). */
    @Test
    public void script() throws Exception {
        String script = System.getProperty("script", "");
        String home = System.getProperty("cloud.home", "stubs/cloud/home.json");
        InputStream in = script.isEmpty() || "-".equals(script) ? System.in : new FileInputStream(script);
        start(new File(home));
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                String said;
                try {
                    said = run(line);
                } catch (Mistake e) {
                    said = "  ? " + e.getMessage() + "\n";
                } catch (RuntimeException e) {
                    System.out.print(said());
                    System.out.println("  stopped: " + e);
                    throw e;
                }
                System.out.print(said);
            }
        } finally {
            close();
        }
    }

    /**
     * Switches the phone on: the stand-in servers (the cloud with the hardware of home), Android's
     * part for the application Robolectric created, then the launcher activity.
     */
    public void start(File home) throws Exception {
        accounts = AccountServer.launch();
        cloud = CloudServer.launch(home);
        aws = AwsServer.launch();
        String hubFile = System.getProperty("hub", "");
        hub = hubFile.isEmpty() ? null : HubServer.launch(new File(hubFile), Boolean.getBoolean("hub.setup"));
        app = RuntimeEnvironment.getApplication();
        PhoneToast.shown();   // toasts an earlier test in this JVM showed are not this phone's
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(NUMBER);
        system = new PhoneSystem(app);
        if (hub != null) {
            PhoneWifi.join(hub.homeNetwork());
        }
        settle();
        launch();
    }

    /** Taps the app's icon: the manifest's launcher activity starts. */
    public void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        show(intent, -1);
        settle();
    }

    /**
     * The app's process ends (its screens and services go) and the user starts the app again from
     * its icon: Android creates the application anew (onCreate), then the launcher activity starts.
     */
    public void restart() {
        end();
        app.onCreate();
        settle();
        launch();
    }

    /** Switches the phone off: the screens go, then the services, then the servers. */
    public void close() throws Exception {
        try {
            if (system != null) {
                end();
            }
        } catch (IllegalStateException e) {
            // a late answer for a fragment already gone, as the phone switches off: the app's
            // process goes with it
            if (!String.valueOf(e.getMessage()).contains("not attached to a context")) {
                throw e;
            }
        } finally {
            if (hub != null) {
                hub.shutdown();
            }
            if (cloud != null) {
                cloud.shutdown();
            }
            if (aws != null) {
                aws.shutdown();
            }
            if (accounts != null) {
                accounts.shutdown();
            }
        }
    }

    private void end() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.remove(i);
            if (s.activity != null && !s.activity.isDestroyed()) {
                if (s.resumed) {
                    s.controller.pause();
                }
                s.controller.stop().destroy();
            }
        }
        system.shutdown();
        events.clear();
    }

    /** The cloud stand-in, for a test that sets it up. */
    public CloudServer cloud() {
        return cloud;
    }

    /** The push service's stand-in, for a test that looks at it. */
    public AwsServer aws() {
        return aws;
    }

    /** The hub stand-in (-Dhub), for a test that looks at it. */
    public HubServer hub() {
        return hub;
    }

    // ---- the commands ----

    /** Runs one command line; returns what the phone shows in answer (screen text, toasts, new screens). */
    public String run(String line) throws Exception {
        String[] parts = line.trim().split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "screen":
                return said() + screen();
            case "tap":
                tap(arg);
                break;
            case "hold":
                hold(arg);
                break;
            case "touch":
                touch(arg);
                break;
            case "drag": {
                List<String> ends = targets(arg);
                drag(ends.get(0), ends.get(1));
                break;
            }
            case "swipe": {
                List<String> ends = targets(arg);
                swipe(ends.get(0), ends.get(1));
                break;
            }
            case "type": {
                String[] field = arg.split("\\s+", 2);
                type(field[0], field.length > 1 ? unquote(field[1]) : "");
                break;
            }
            case "back":
                back();
                break;
            case "wait":
                if (!arg.matches("\\d+")) {
                    throw new Mistake("wait takes milliseconds");
                }
                waitFor(Long.parseLong(arg));
                break;
            case "pick":
                pick(new File(arg));
                break;
            case "push":
                push(arg);
                break;
            case "shot":
                shot(new File(arg));
                events.add("saved " + arg);
                break;
            case "open":
                open(arg);
                break;
            case "page":
                return said() + Page.run(activity(), arg);
            case "notification":
                notification(unquote(arg));
                break;
            case "restart":
                restart();
                break;
            default:
                throw new Mistake("no such command: " + parts[0]
                        + " (screen, tap, hold, touch, drag, swipe, type, back, wait, pick, push, shot, open, page, notification, restart)");
        }
        return said();
    }

    /** What the screen shows: the foreground activity, an open dialog and popup, and each visible view. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Screen top = top();
        if (top == null) {
            return "(the app is closed)\n";
        }
        b.append("screen ").append(top.name()).append('\n');
        if (top.activity == null) {
            return b.toString();
        }
        describe(content(top.activity.getWindow().getDecorView()), 1, b);
        for (Dialog dialog : dialogs()) {
            b.append("  dialog ").append(typeName(dialog.getClass())).append('\n');
            describe(content(dialog.getWindow().getDecorView()), 2, b);
        }
        PopupWindow popup = popup();
        if (popup != null) {
            b.append("  popup\n");
            describe(popup.getContentView(), 2, b);
        }
        return b.toString();
    }

    /** Taps the visible view with that id name or "text" (the row or button it lies in). */
    public void tap(String target) {
        View view = shown(find(target));
        ClickableSpan link = link(view, target);
        if (link != null) {
            if (enabled(view, target)) {
                link.onClick(view);
                settle();
            }
            return;
        }
        View hit = view;
        while (hit != null && !hit.isClickable()) {
            Parent parent = parentOf(hit);
            if (parent.list != null) {
                if (enabled(parent.list, target)) {
                    int position = parent.list.getPositionForView(hit);
                    parent.list.performItemClick(hit, position, parent.list.getItemIdAtPosition(position));
                    settle();
                }
                return;
            }
            hit = parent.view;
        }
        View clicked = hit == null ? view : hit;
        if (enabled(clicked, target)) {
            clicked.performClick();
            settle();
        }
    }

    /** Whether the view the finger lands on takes it: one the app greyed out does nothing, and the phone says so. */
    private boolean enabled(View view, String target) {
        if (!view.isEnabled()) {
            events.add(target + " is disabled: nothing happens");
        }
        return view.isEnabled();
    }

    /** The link a finger on the text follows (a ClickableSpan under the "text" tapped, else mid-text), or null. */
    private static ClickableSpan link(View view, String target) {
        if (!(view instanceof TextView) || !(((TextView) view).getMovementMethod() instanceof LinkMovementMethod)
                || !(((TextView) view).getText() instanceof Spanned)) {
            return null;
        }
        Spanned text = (Spanned) ((TextView) view).getText();
        String wanted = target.startsWith("\"") ? unquote(target) : "";
        int at = wanted.isEmpty() ? text.length() / 2 : Math.max(0, text.toString().indexOf(wanted));
        ClickableSpan[] links = text.getSpans(at, at + wanted.length(), ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }

    /** Where a finger on view lands: on a pager, the page it shows (after its scroll has ended); else view. */
    private static View shown(View view) {
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            int width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.getLeft() == pager.getPaddingLeft() + pager.getCurrentItem() * width) {
                    return page;
                }
            }
        }
        return view;
    }

    /** Long-presses the visible view with that id name or "text". */
    public void hold(String target) {
        View view = find(target);
        View hit = view;
        while (hit != null && !hit.isLongClickable()) {
            Parent parent = parentOf(hit);
            if (parent.list != null && parent.list.getOnItemLongClickListener() != null) {
                if (enabled(parent.list, target)) {
                    int position = parent.list.getPositionForView(hit);
                    parent.list.getOnItemLongClickListener().onItemLongClick(parent.list, hit, position,
                            parent.list.getItemIdAtPosition(position));
                    settle();
                }
                return;
            }
            hit = parent.view;
        }
        View held = hit == null ? view : hit;
        if (enabled(held, target)) {
            held.performLongClick();
            settle();
        }
    }

    /**
     * Types text into the field with that id name; "@code" is the last verification code the user
     * was sent, "@captcha" the digits the user reads off the last captcha picture.
     */
    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) {
            throw new Mistake(id + " is no text field");
        }
        if ("@code".equals(text)) {
            text = code();
        } else if ("@captcha".equals(text)) {
            text = AccountServer.lastCaptcha();
        } else {
            typed.add(0, text);
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle();
    }

    /** Presses back: an open dialog or popup first, then the foreground screen. */
    public void back() {
        List<Dialog> dialogs = dialogs();
        PopupWindow popup = popup();
        Screen top = top();
        if (!dialogs.isEmpty()) {
            Dialog dialog = dialogs.get(dialogs.size() - 1);
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (popup != null) {
            popup.dismiss();
        } else if (top != null && top.activity == null) {
            leaveOutside(Activity.RESULT_CANCELED, null);
        } else if (top != null) {
            top.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** Lets the app run for ms: background threads in real time, the main looper's clock along with them. */
    public void waitFor(long ms) {
        waitFor(() -> false, ms);
    }

    /** Lets the app run until done holds or ms pass; whether it holds. */
    public boolean waitFor(BooleanSupplier done, long ms) {
        long last = System.currentTimeMillis();
        long end = last + ms;
        while (true) {
            settle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            // the main looper's clock follows the time that passed
            long now = System.currentTimeMillis();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Lets the app run until the screen shows the view with that id name or "text", at most ms. */
    public boolean waitFor(String target, long ms) {
        return waitFor(() -> findOrNull(target) != null, ms);
    }

    /** Answers the open gallery or camera with the image in file, as the user picking or taking it. */
    public void pick(File file) throws IOException {
        if (!file.isFile()) {
            throw new Mistake("no image " + file);
        }
        Screen top = top();
        String action = top == null || top.activity != null ? null : top.intent.getAction();
        if (!Intent.ACTION_PICK.equals(action) && !Intent.ACTION_GET_CONTENT.equals(action)
                && !MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            throw new Mistake("no gallery or camera is open");
        }
        Uri output = top.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo;
        if (output != null && "file".equals(output.getScheme())) {
            photo = new File(output.getPath());
        } else {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            pictures.mkdirs();
            photo = new File(pictures, file.getName());
        }
        copy(file, photo);
        if (output != null && !"file".equals(output.getScheme())) {
            OutputStream to = app.getContentResolver().openOutputStream(output);
            try {
                copy(new FileInputStream(file), to);
            } finally {
                to.close();
            }
        }
        leaveOutside(Activity.RESULT_OK, output != null ? new Intent() : new Intent().setData(Uri.fromFile(photo)));
        settle();
    }

    /** Delivers a push message, its data map as JSON, to the app's messaging service. */
    public void push(String json) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        try {
            JSONObject data = new JSONObject(json);
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, data.get(key).toString());
            }
        } catch (JSONException e) {
            throw new Mistake("no JSON object: " + json);
        }
        app.startService(intent);
        settle();
    }

    /** Taps the posted notification with that title in the notification shade: its content intent is sent. */
    public void notification(String title) throws PendingIntent.CanceledException {
        Notification found = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            found = title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) ? n : found;
        }
        if (found == null || found.contentIntent == null) {
            throw new Mistake("no notification " + title + " to tap");
        }
        found.contentIntent.send();
        settle();
    }

    /** Starts a declared screen (its class name, or the last part of it) by its intent, as the system or another app would. */
    public void open(String activity) {
        try {
            for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(activity) || info.name.endsWith("." + activity)) {
                    show(new Intent().setClassName(app.getPackageName(), info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                    settle();
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new Mistake("the manifest declares no screen " + activity);
    }

    /**
     * Saves a picture of the screen: each visible view drawn plainly where Robolectric laid it out
     * (its background colour, text, check state, an outline for images); the same on every machine.
     */
    public void shot(File file) throws IOException {
        Screen top = top();
        View root = top == null || top.activity == null ? null : top.activity.getWindow().getDecorView();
        int w = root == null ? 320 : Math.max(1, root.getWidth());
        int h = root == null ? 470 : Math.max(1, root.getHeight());
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        if (root != null) {
            paint(g, root, 0, 0);
            for (Dialog dialog : dialogs()) {
                View decor = dialog.getWindow().getDecorView();
                int x = (w - decor.getWidth()) / 2;
                int y = (h - decor.getHeight()) / 2;
                g.setColor(new Color(0, 0, 0, 96));
                g.fillRect(0, 0, w, h);
                g.setColor(Color.WHITE);
                g.fillRect(x, y, decor.getWidth(), decor.getHeight());
                paint(g, decor, x, y);
            }
            PopupWindow popup = popup();
            if (popup != null) {
                paint(g, popup.getContentView(), 0, 0);
            }
        }
        g.dispose();
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        ImageIO.write(image, "png", file);
    }

    /** Whether the screen shows the view with that id name or "text" now. */
    public boolean shows(String target) {
        return findOrNull(target) != null;
    }

    /** The foreground activity, or null (the app closed, or a screen outside it on top). */
    public Activity activity() {
        Screen top = top();
        return top == null ? null : top.activity;
    }

    // ---- the finger on the glass: touches, drags, swipes ----

    /**
     * Long-presses the view from, then moves the finger over the view to and a little past its
     * middle (as far as a row held in a list must go to take the other's place), and lifts it.
     */
    public void drag(String from, String to) {
        View start = reach(find(from));
        int[] a = centre(start);
        long down = SystemClock.uptimeMillis();
        finger(start, MotionEvent.ACTION_DOWN, down, a);
        frames(ViewConfiguration.getLongPressTimeout() + 100);
        View end = find(to);
        int[] b = centre(end);
        b[0] += Integer.signum(b[0] - a[0]) * (end.getWidth() / 2 + 1);
        b[1] += Integer.signum(b[1] - a[1]) * (end.getHeight() / 2 + 1);
        slide(start, down, a, b);
        finger(start, MotionEvent.ACTION_UP, down, b);
        frames(500);
    }

    /** Swipes the finger "left" or "right" across the middle half of the screen, at the height of the view. */
    public void swipe(String target, String direction) {
        if (!"left".equals(direction) && !"right".equals(direction)) {
            throw new Mistake("swipe left or right, not " + direction);
        }
        View view = reach(find(target));
        int width = view.getRootView().getWidth();
        int y = centre(view)[1];
        int[] a = {"left".equals(direction) ? width * 3 / 4 : width / 4, y};
        int[] b = {width - a[0], y};
        long down = SystemClock.uptimeMillis();
        finger(view, MotionEvent.ACTION_DOWN, down, a);
        slide(view, down, a, b);
        finger(view, MotionEvent.ACTION_UP, down, b);
        frames(500);
    }

    /** Touches the screen at the view's centre, down and up: whatever lies there under the finger gets it. */
    public void touch(String target) {
        View view = reach(find(target));
        int[] at = centre(view);
        long down = SystemClock.uptimeMillis();
        finger(view, MotionEvent.ACTION_DOWN, down, at);
        frames(50);
        finger(view, MotionEvent.ACTION_UP, down, at);
        frames(300);
    }

    /** What the finger is to touch must be on the glass: the lists and pages it lies in scroll it into sight. */
    private View reach(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        frames(50);
        return view;
    }

    private void slide(View on, long down, int[] a, int[] b) {
        for (int i = 1; i <= 10; i++) {
            frames(16);
            finger(on, MotionEvent.ACTION_MOVE, down, new int[]{a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10});
        }
    }

    /** The finger at a point of the window that holds the view (window coordinates). */
    private static void finger(View on, int action, long down, int[] at) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        on.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** The screen's frames for ms: the clock moves on and each window draws (scrolls and animations step on). */
    private void frames(long ms) {
        for (long left = ms; left > 0; left -= 16) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(16, left)));
            for (View root : reachable()) {
                View window = root.getRootView();
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            settle();
        }
    }

    /** The two targets of a line: "text" (with #n) or an id name, each. */
    private static List<String> targets(String arg) {
        List<String> list = new ArrayList<String>();
        Matcher m = Pattern.compile("\"[^\"]*\"(#\\d+)?|\\S+").matcher(arg);
        while (m.find()) {
            list.add(m.group());
        }
        if (list.size() != 2) {
            throw new Mistake("two targets wanted: " + arg);
        }
        return list;
    }

    // ---- the system: following the app's activities ----

    /** Lets the main looper, the services and the back stack catch up with what the app did. */
    public void settle() {
        for (int round = 0; round < 1000; round++) {
            system.run();
            boolean changed = false;
            for (ShadowActivity.IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                show(next.intent, next.requestCode);
                changed = true;
            }
            shadowOf(app).clearNextStartedActivities();
            changed |= removeFinished();
            changed |= sendSms();
            if (!changed) {
                break;
            }
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification n : posted) {
            if (!notified.contains(n)) {
                notified.add(n);
                events.add("notification " + quote(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
        }
        for (String toast : PhoneToast.shown()) {
            events.add("toast " + quote(toast));
        }
    }

    private void show(Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            allow(intent);
            return;
        }
        Screen below = top();
        Class<? extends Activity> type = activityClass(intent);
        int flags = intent.getFlags() | launchFlags(type);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : stack) {
                finish(s);
            }
        }
        Screen same = null;
        for (Screen s : stack) {
            same = type != null && s.activity != null && s.activity.getClass() == type && !s.activity.isFinishing() ? s : same;
        }
        if (same != null && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Screen s : stack.subList(stack.indexOf(same) + 1, stack.size())) {
                finish(s);
            }
            if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                finish(same);
                same = null;
            }
        } else if (same != null && (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == 0
                && !(same == below && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            same = null;
        }
        if (same != null) {
            // the existing instance comes to the front with the new intent
            boolean onTop = same == below;
            if (below != null && below.resumed) {
                pause(below);
            }
            stack.remove(same);
            stack.add(same);
            same.controller.newIntent(intent);
            if (!onTop) {
                same.controller.restart();
            }
            resume(same);
            if (!onTop && below != null && below.activity != null) {
                below.controller.stop();
            }
            return;
        }
        if (below != null && below.resumed) {
            pause(below);
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        stack.add(s);
        if (type == null) {
            events.add("outside the app: " + intent);
        } else {
            s.controller = Robolectric.buildActivity(type, intent);
            s.activity = s.controller.get();
            s.controller.setup();
            s.resumed = true;
            events.add("-> " + type.getSimpleName());
        }
        if (below != null && below.activity != null) {
            below.controller.stop();
        }
    }

    /** A screen the manifest declares singleTask comes back as its one instance, the screens above it closed. */
    private int launchFlags(Class<? extends Activity> type) {
        try {
            return type != null && app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private boolean removeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.activity == null || !(s.activity.isFinishing() || s.activity.isDestroyed())) {
                continue;
            }
            boolean onTop = i == stack.size() - 1;
            stack.remove(i);
            if (s.resumed) {
                pause(s);
            }
            if (onTop) {
                comeBack(s.requestCode, s.intent, shadowOf(s.activity).getResultCode(), shadowOf(s.activity).getResultIntent());
            }
            if (!s.activity.isDestroyed()) {
                s.controller.stop().destroy();
            }
            if (stack.isEmpty()) {
                events.add("the app is closed");
            }
            changed = true;
        }
        return changed;
    }

    /** The screen now on top comes back, with the result of the one that left if it asked for one. */
    private void comeBack(int requestCode, Intent request, int resultCode, Intent data) {
        Screen top = top();
        if (top == null) {
            return;
        }
        if (top.activity != null && requestCode >= 0) {
            shadowOf(top.activity).receiveResult(request, resultCode, data);
        }
        if (top.activity != null && !top.resumed) {
            top.controller.restart();
            resume(top);
            events.add("<- " + top.activity.getClass().getSimpleName());
        }
    }

    private void leaveOutside(int resultCode, Intent data) {
        Screen outside = stack.remove(stack.size() - 1);
        comeBack(outside.requestCode, outside.intent, resultCode, data);
    }

    private void finish(Screen s) {
        if (s.activity != null) {
            s.activity.finish();
        }
    }

    private void pause(Screen s) {
        if (s.activity != null) {
            s.controller.pause();
        }
        s.resumed = false;
    }

    private void resume(Screen s) {
        s.controller.resume().topActivityResumed(true);
        s.resumed = true;
    }

    /** The carrier takes an SMS the app sent: it reaches the sign-in server's number (the only one here). */
    private boolean sendSms() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        if (sent == null) {
            return false;
        }
        sms.clearLastSentTextMessageParams();
        events.add("sms to " + sent.getDestinationAddress() + " " + quote(sent.getText()));
        AccountServer.smsReceived(NUMBER, sent.getText());
        if (sent.getSentIntent() != null) {
            try {
                sent.getSentIntent().send(Activity.RESULT_OK);
            } catch (PendingIntent.CanceledException e) {
                // the app no longer waits for the report
            }
        }
        return true;
    }

    /** The system's permission dialog, where the user allows what the screen on top asks for. */
    private void allow(Intent request) {
        Screen top = top();
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        names = names == null ? new String[0] : names;
        shadowOf(app).grantPermissions(names);
        events.add("allowed " + String.join(", ", names));
        if (top != null && top.activity != null) {
            Intent result = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, new int[names.length]);
            boolean resumed = top.resumed;
            pause(top);
            shadowOf(top.activity).receiveResult(request, Activity.RESULT_OK, result);
            if (resumed) {
                resume(top);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<?> type = Class.forName(component.getClassName());
            return Activity.class.isAssignableFrom(type) ? (Class<? extends Activity>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    // ---- the screen ----

    /** The showing dialogs of the foreground activity, the topmost last. */
    private List<Dialog> dialogs() {
        List<Dialog> list = new ArrayList<Dialog>();
        Activity activity = activity();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            list.remove(dialog);
            if (dialog.isShowing() && activityOf(dialog.getContext()) == activity) {
                list.add(dialog);
            }
        }
        return list;
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() != null ? popup : null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The views a finger can reach now: the popup, else the topmost dialog, else the activity. */
    private List<View> reachable() {
        List<View> roots = new ArrayList<View>();
        PopupWindow popup = popup();
        List<Dialog> dialogs = dialogs();
        if (popup != null) {
            roots.add(popup.getContentView());
        }
        if (!dialogs.isEmpty()) {
            roots.add(content(dialogs.get(dialogs.size() - 1).getWindow().getDecorView()));
        } else if (activity() != null) {
            roots.add(content(activity().getWindow().getDecorView()));
        }
        return roots;
    }

    private View find(String target) {
        View view = findOrNull(target);
        if (view == null) {
            throw new Mistake("no visible view " + target + " on the screen");
        }
        return view;
    }

    private View findOrNull(String target) {
        // target#n: the n-th of the views that fit, in screen order
        int nth = 1;
        if (target.matches(".*#\\d+")) {
            nth = Integer.parseInt(target.substring(target.lastIndexOf('#') + 1));
            target = target.substring(0, target.lastIndexOf('#'));
        }
        boolean byText = target.startsWith("\"");
        String wanted = byText ? unquote(target) : target;
        List<View> found = new ArrayList<View>();
        List<View> partly = new ArrayList<View>();
        for (View root : reachable()) {
            collect(root, byText, wanted, found, partly);
        }
        return found.size() >= nth ? found.get(nth - 1) : found.isEmpty() && nth == 1 && partly.size() == 1 ? partly.get(0) : null;
    }

    private void collect(View v, boolean byText, String wanted, List<View> found, List<View> partly) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (byText && v instanceof TextView) {
            String text = String.valueOf(((TextView) v).getText()).trim();
            if (text.equals(wanted)) {
                found.add(v);
            } else if (!wanted.isEmpty() && text.contains(wanted)) {
                partly.add(v);
            }
        } else if (!byText && wanted.equals(idName(v))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), byText, wanted, found, partly);
            }
        }
    }

    /** A view's parent, and the list it is a row of, if so. */
    private static final class Parent {
        View view;
        AdapterView<?> list;
    }

    private static Parent parentOf(View v) {
        Parent p = new Parent();
        if (v.getParent() instanceof AdapterView) {
            p.list = (AdapterView<?>) v.getParent();
        } else if (v.getParent() instanceof View) {
            p.view = (View) v.getParent();
        }
        return p;
    }

    private static View content(View decor) {
        View content = decor.findViewById(android.R.id.content);
        return content != null ? content : decor;
    }

    private void describe(View v, int depth, StringBuilder b) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
        boolean listed = (id != null && !id.equals("content")) || !text.isEmpty() || v.isClickable()
                || v instanceof CompoundButton || v instanceof EditText || v instanceof WebView;
        if (listed) {
            for (int i = 0; i < depth; i++) {
                b.append("  ");
            }
            if (id != null) {
                b.append(id).append(' ');
            }
            b.append(typeName(v.getClass()));
            if (!text.isEmpty() || v instanceof EditText) {
                b.append(' ').append(quote(text));
            }
            if (v instanceof EditText && ((EditText) v).getHint() != null && text.isEmpty()) {
                b.append(" hint ").append(quote(String.valueOf(((EditText) v).getHint())));
            }
            if (v instanceof CompoundButton) {
                b.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
            }
            if (v instanceof ImageView && v.isClickable() && ((ImageView) v).getDrawable() != null) {
                // what a button of a picture shows, e.g. a switch's on or off image
                int image = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
                if (image > 0) {
                    b.append(" image ").append(v.getResources().getResourceEntryName(image));
                }
            }
            if (v instanceof WebView) {
                b.append(" url ").append(((WebView) v).getUrl());
            }
            if (!v.isEnabled()) {
                b.append(" disabled");
            }
            b.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), listed ? depth + 1 : depth, b);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String typeName(Class<?> type) {
        while (type.getSimpleName().isEmpty()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** The last verification code sent to the account the user typed or sees on the screen. */
    private String code() {
        List<String> candidates = new ArrayList<String>(typed);
        StringBuilder shown = new StringBuilder();
        for (View root : reachable()) {
            texts(root, shown);
        }
        Collections.addAll(candidates, shown.toString().split("\\s+"));
        for (String account : candidates) {
            String code = AccountServer.lastCode(account);
            if (code != null) {
                return code;
            }
        }
        throw new Mistake("no verification code was sent to an account typed or shown");
    }

    // ---- plain drawing for shot ----

    private void paint(Graphics2D g, View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        int w = v.getWidth();
        int h = v.getHeight();
        Color background = colorOf(v.getBackground());
        if (background != null) {
            g.setColor(background);
            g.fillRect(x, y, w, h);
        }
        if (v instanceof CompoundButton) {
            g.setColor(Color.GRAY);
            g.drawRect(x + 2, y + h / 2 - 6, 12, 12);
            if (((CompoundButton) v).isChecked()) {
                g.fillRect(x + 4, y + h / 2 - 4, 9, 9);
            }
        } else if (v instanceof ImageView) {
            g.setColor(new Color(200, 200, 200));
            g.drawRect(x, y, Math.max(0, w - 1), Math.max(0, h - 1));
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            boolean hint = t.getText().length() == 0 && t.getHint() != null;
            String text = String.valueOf(hint ? t.getHint() : t.getText());
            if (v instanceof EditText) {
                g.setColor(Color.LIGHT_GRAY);
                g.setStroke(new BasicStroke(1));
                g.drawLine(x, y + h - 2, x + w, y + h - 2);
            }
            if (!text.isEmpty()) {
                int color = hint ? t.getCurrentHintTextColor() : t.getCurrentTextColor();
                g.setColor(new Color(color, true));
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.round(t.getTextSize()))));
                int left = x + t.getTotalPaddingLeft() + (v instanceof CompoundButton ? 16 : 0);
                int line = g.getFontMetrics().getHeight();
                String[] lines = text.split("\n");
                int top = y + Math.max(0, (h - line * lines.length) / 2) + g.getFontMetrics().getAscent();
                for (String one : lines) {
                    g.drawString(one, left, top);
                    top += line;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            Graphics2D inside = (Graphics2D) g.create();
            inside.clipRect(x, y, w, h);
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                paint(inside, child, x + child.getLeft() - v.getScrollX(), y + child.getTop() - v.getScrollY());
            }
            inside.dispose();
        }
    }

    private static Color colorOf(Drawable d) {
        int color;
        if (d instanceof ColorDrawable) {
            color = ((ColorDrawable) d).getColor();
        } else if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
            color = ((GradientDrawable) d).getColor().getDefaultColor();
        } else {
            return null;
        }
        return (color >>> 24) == 0 ? null : new Color(color, true);
    }

    // ---- helpers ----

    private String said() {
        StringBuilder b = new StringBuilder();
        for (String event : events) {
            b.append("  ").append(event).append('\n');
        }
        events.clear();
        for (; hub != null && hubHeard < hub.received.size(); hubHeard++) {
            b.append("  over the LAN to the hub: ").append(hub.received.get(hubHeard)).append('\n');
        }
        for (; aws != null && awsTold < aws.changes.size(); awsTold++) {
            b.append("  push service: ").append(aws.changes.get(awsTold)).append('\n');
        }
        return b.toString();
    }

    private static String quote(String text) {
        String one = text.replace("\n", "\\n");
        return "\"" + (one.length() > 80 ? one.substring(0, 77) + "..." : one) + "\"";
    }

    private static String unquote(String text) {
        return text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
    }

    private static void copy(File from, File to) throws IOException {
        OutputStream o = new FileOutputStream(to);
        try {
            copy(new FileInputStream(from), o);
        } finally {
            o.close();
        }
    }

    private static void copy(InputStream in, OutputStream o) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                o.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
