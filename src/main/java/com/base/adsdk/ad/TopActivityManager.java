/*
 * Tracks the resumed activity, which the ad SDK needs to load and show ads. init registers the
 * lifecycle callbacks once; an activity resumed before init is taken from the framework's
 * ActivityThread, which lists the running activities.
 */
package com.base.adsdk.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * A single shared instance acts both as the tracker and as the lifecycle callback registered with
 * the application.
 */
public class TopActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final TopActivityManager instance = new TopActivityManager();
    private Application application;
    /**
     * Held weakly so a finished activity can still be collected. It holds null while no activity
     * is resumed.
     */
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static TopActivityManager getInstance() {
        return instance;
    }

    /**
     * Only the first call registers. Later calls, even with another application, return at once,
     * so callbacks are never registered twice.
     */
    public void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        // Seeds the current activity, because the callbacks only report activities resumed after
        // registration.
        current = new WeakReference<>(runningActivity());
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    /**
     * Reads ActivityThread's activity records through reflection and returns the first record not
     * marked paused, in the map's iteration order. It returns null when none is found or when any
     * reflective step throws, for example because a field is missing on this Android version.
     */
    private static Activity runningActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the tracked one. That way a pause arriving after
        // another activity's resume doesn't wipe the newer reference.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    /**
     * The remaining callbacks don't change which activity is resumed, so they do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
