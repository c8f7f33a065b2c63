package com.nortetia.roav.stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the part of Android that runs an app's own services, which Robolectric only records:
 * while the application is the app's own ({@link #APP_CLASS}, as the start and the app's tests run
 * it), a service of the app that is started or bound with {@link Context#BIND_AUTO_CREATE} is
 * created once on the main thread, whichever thread asks, its onStartCommand runs there too, and a
 * bound connection gets the binder its onBind returns; stopService destroys it. Under any other
 * application (the library tests) the behaviour stays Robolectric's.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceHost extends ShadowContextImpl {

    static final String APP_CLASS = "com.nortetia.roav.charger.viva.VivaApplication";

    private static final Map<ComponentName, ServiceController<? extends Service>> sServices = new HashMap<>();
    private static final Map<ComponentName, IBinder> sBinders = new HashMap<>();
    private static int sStartId;
    private static Application sApplication;
    private static boolean sStopping;

    @Resetter
    public static void reset() {
        sServices.clear();
        sBinders.clear();
        sStartId = 0;
    }

    /**
     * Destroys every service of the app still running, as the system does when the app's process ends.
     * Robolectric runs no resetter of a shadow registered in robolectric.properties: the host ends
     * an earlier test's services when the next application starts one, and a test that relies on its own
     * services calls this in its tear-down to end them. Receivers a service registered in an earlier
     * test are gone, so unregistering them here passes.
     */
    public static void stopAll() {
        sStopping = true;
        try {
            // One at a time: a service's onDestroy may stop another one itself.
            while (!sServices.isEmpty()) {
                ComponentName component = sServices.keySet().iterator().next();
                sBinders.remove(component);
                try {
                    sServices.remove(component).destroy();
                } catch (RuntimeException e) {
                    // The process ends anyway; a service that never finished its own start may fail
                    // to undo it.
                }
            }
        } finally {
            sStopping = false;
        }
        reset();
    }

    @Implementation
    @Override
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            if (!sStopping) {
                throw e;
            }
        }
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName component = super.startService(intent);
        runStarted(intent);
        return component;
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent intent) {
        ComponentName component = super.startForegroundService(intent);
        runStarted(intent);
        return component;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        ComponentName component = appService(intent);
        ServiceController<? extends Service> controller = component == null ? null : sServices.remove(component);
        if (controller != null) {
            sBinders.remove(component);
            controller.destroy();
        }
        return super.stopService(intent);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = appService(intent);
        if (component != null && (flags & Context.BIND_AUTO_CREATE) != 0) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Android creates the service and connects on the main thread, whichever thread binds.
                new Handler(Looper.getMainLooper()).post(() -> bindService(intent, connection, flags));
                return true;
            }
            IBinder binder = sBinders.get(component);
            if (binder == null) {
                binder = create(component, intent).get().onBind(intent);
                sBinders.put(component, binder);
            }
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, component, binder);
        }
        return super.bindService(intent, connection, flags);
    }

    private void runStarted(Intent intent) {
        ComponentName component = appService(intent);
        if (component == null) {
            return;
        }
        Intent started = new Intent(intent);
        new Handler(Looper.getMainLooper()).post(() -> create(component, started).withIntent(started)
                .startCommand(0, ++sStartId));
    }

    private static ServiceController<? extends Service> create(ComponentName component, Intent intent) {
        ServiceController<? extends Service> controller = sServices.get(component);
        if (controller == null) {
            try {
                Service service = Class.forName(component.getClassName()).asSubclass(Service.class)
                        .getDeclaredConstructor().newInstance();
                controller = ServiceController.of(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Kept before onCreate runs: a start posted meanwhile (create idles the looper) finds it.
            sServices.put(component, controller);
            controller.create();
        }
        return controller;
    }

    /**
     * The app's own service an intent names, or null when the app is not the one running or the
     * service is not the app's.
     */
    private static ComponentName appService(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (app == null || !APP_CLASS.equals(app.getClass().getName())) {
            return null;
        }
        if (app != sApplication) {
            // A new test runs a new application: the services of the last one end before its own start.
            sApplication = app;
            stopAll();
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null || info.serviceInfo == null) {
                return null;
            }
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        return app.getPackageName().equals(component.getPackageName()) ? component : null;
    }
}
