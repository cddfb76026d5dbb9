package standin.phone;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Https;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the part of Android that Robolectric leaves to the test: the system side of
 * services and the passing of time. It creates and starts each service the app asked to start
 * (binding calls to it get the created service's onBind binder), destroys the ones it asked to stop,
 * sends the clock's tick each minute, runs the main looper, and waits while background work goes
 * on. It also gives the JVM the security names Android has ({@link AndroidSecurity}) and a trust
 * store holding the stand-ins' CA. No app logic.
 */
public final class PhoneSystem {
    private final Application app;
    private final Map<ComponentName, ServiceController<? extends Service>> services =
            new LinkedHashMap<ComponentName, ServiceController<? extends Service>>();
    private int startId;
    private long minute = -1;

    public PhoneSystem(Application app) {
        this.app = app;
        AndroidSecurity.install();
        Https.trustStandIns();
    }

    /** One turn of the system: service starts and stops the app asked for, then the main looper. */
    public void run() {
        ShadowApplication shadow = shadowOf(app);
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
            ServiceController<? extends Service> controller = service(intent);
            if (controller != null) {
                controller.withIntent(intent).startCommand(0, ++startId);
            }
        }
        List<ComponentName> stopped = new ArrayList<ComponentName>();
        for (Intent intent; (intent = shadow.getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent());
        }
        // a client goes before the services it binds, which were created before it
        List<ComponentName> running = new ArrayList<ComponentName>(services.keySet());
        for (int i = running.size() - 1; i >= 0; i--) {
            if (stopped.contains(running.get(i))) {
                services.remove(running.get(i)).destroy();
            }
        }
        // the running ones, as ActivityManager.getRunningServices lists them
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (ComponentName name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = name;
            info.process = app.getPackageName();
            info.started = true;
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        // the clock's tick at each new minute, to the receivers registered for it
        long now = SystemClock.elapsedRealtime() / 60000;
        if (minute >= 0 && now > minute) {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        }
        minute = now;
        ShadowLooper.idleMainLooper();
    }

    /** Runs the system until done holds or ms pass; whether it holds. */
    public boolean waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            run();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Ends every running service, as when the app's process goes. */
    public void shutdown() {
        run();
        List<ComponentName> running = new ArrayList<ComponentName>(services.keySet());
        for (int i = running.size() - 1; i >= 0; i--) {
            services.remove(running.get(i)).destroy();
        }
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) {
        ComponentName name = intent.getComponent();
        if (name == null) {
            // an intent by action (and package) goes to the service whose filter takes it, if any
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return null;
            }
            name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name.getClassName());
                controller = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no service " + name, e);
            }
            services.put(name, controller);
            try {
                shadowOf(app).setComponentNameAndServiceForBindService(name, controller.get().onBind(intent));
            } catch (UnsupportedOperationException e) {
                // a service that is only ever started takes no binds (Android asks onBind only on a bind)
            }
        }
        return controller;
    }
}
