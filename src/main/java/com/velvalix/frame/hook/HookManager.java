/*
 * Keeps one ActivityHookHandler per started activity in a static registry and fans their events
 * out to a shared listener list. register installs lifecycle callbacks: a start attaches a handler
 * built from the current config, and a destroy tears it down and removes it. The host forwards
 * touches through dispatchTouchEvent, and config changes reach live handlers through setConfig.
 * Listeners are asked in order until one consumes an event.
 */
package com.velvalix.frame.hook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.MotionEvent;

import com.velvalix.frame.hook.interfaces.HookEvent;
import com.velvalix.frame.hook.interfaces.HookListener;

import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HookManager {
    /**
     * Copy-on-write lets listeners be added or removed while dispatchToListeners iterates.
     */
    private static final List<HookListener> _listeners = new CopyOnWriteArrayList<>();
    private static HookConfig _config;
    /**
     * Weak keys keep the map from holding a finished activity alive.
     */
    private static final WeakHashMap<Activity, ActivityHookHandler> _handlers = new WeakHashMap<>();

    /**
     * Lazily builds a default config with every handler enabled and active, using a double-checked
     * lock on HookConfig.class.
     */
    public static HookConfig getConfig() {
        if (null == _config) {
            synchronized (HookConfig.class) {
                if (null == _config) {
                    _config = new HookConfig();
                    _config.focusActive = true;
                    _config.gestureActive = true;
                    _config.inputActive = true;
                    _config.clickActive = true;
                    _config.preventClickActive = true;

                    _config.focusEnabled = true;
                    _config.inputEnabled = true;
                    _config.gestureEnabled = true;
                    _config.clickEnabled = true;
                    _config.preventClickEnabled = true;
                }
            }
        }
        return _config;
    }

    private static final Application.ActivityLifecycleCallbacks _lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Called on every start; attachActivity skips activities already in the map, so a
            // restart keeps its handler.
            attachActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            detachActivity(activity);
        }
    };

    /**
     * A null application skips the callbacks; the listener is added only if not already present,
     * unlike addListener.
     */
    public static void register(Application application, HookListener listener) {
        if (null != application)
            application.registerActivityLifecycleCallbacks(_lifecycleCallbacks);
        if (!_listeners.contains(listener))
            _listeners.add(listener);
    }

    /**
     * Handlers already attached re-apply the new config at once; a null config is stored but not
     * applied.
     */
    public static void setConfig(HookConfig config) {
        _config = config;
        if (null != config && _handlers.size() > 0) {
            Collection<ActivityHookHandler> handlers = _handlers.values();
            if (null != handlers)
                for (ActivityHookHandler handler : handlers)
                    handler.applyConfig(config);
        }
    }

    public static void addListener(HookListener listener) {
        _listeners.add(listener);
    }

    /**
     * Returns true only when the activity's prevent-click handler consumes an ACTION_DOWN.
     */
    public static boolean dispatchTouchEvent(Activity activity, MotionEvent ev) {
        ActivityHookHandler handler = _handlers.get(activity);
        if (null != handler) return handler.onTouchEvent(ev);
        return false;
    }

    /**
     * Bridges every per-activity handler to the shared static listener list.
     */
    private static HookListener _internalListener = new HookListener() {
        @Override
        public boolean onEvent(HookEvent event) {
            return dispatchToListeners(event);
        }
    };

    /**
     * Reads _config directly rather than through getConfig, so with no config set the new handler
     * starts without any handlers.
     */
    private static void attachActivity(Activity activity) {
        if (!_handlers.containsKey(activity)) {
            ActivityHookHandler hookHandler = new ActivityHookHandler(activity, _config);
            hookHandler.setListener(_internalListener);
            _handlers.put(activity, hookHandler);
        }
    }

    public static void removeListener(HookListener listener) {
        _listeners.remove(listener);
    }

    /**
     * The event is recycled after dispatch, so listeners must not keep it.
     */
    public static void dispatchAction(HookEvent hookEvent) {
        if (null != hookEvent) {
            dispatchToListeners(hookEvent);
            hookEvent.recycle();
        }
    }

    /**
     * The handler is destroyed before its entry is removed.
     */
    private static void removeActivityHandler(Activity activity) {
        if (_handlers.containsKey(activity)) {
            ActivityHookHandler handler = _handlers.get(activity);
            if (null != handler) handler.destroy();
            _handlers.remove(activity);
        }
    }

    /**
     * Stops at the first listener that returns true; later listeners never see that event.
     */
    private static boolean dispatchToListeners(HookEvent event) {
        boolean isConsumed;
        for (HookListener listener : _listeners) {
            isConsumed = listener.onEvent(event);
            if (isConsumed) return true;
        }
        return false;
    }


    public static void detachActivity(Activity activity) {
        removeActivityHandler(activity);
    }
}
