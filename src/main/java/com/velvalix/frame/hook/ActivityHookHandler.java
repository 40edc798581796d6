/*
 * Tracks touch and input for one activity: it owns up to five handler slots, creates each lazily
 * from a HookConfig, and routes that window's touch stream to them. A TouchRecorder built over the
 * decor view records every event from a down to the matching up or cancel. On a down the click and
 * prevent-click handlers run, and on an up or cancel the gesture handler runs. Handlers report
 * back through dispatchEvent, which gives activity-aware events the activity and action, hands
 * them to the single listener and then recycles them. destroy resets every handler and drops the
 * recorder and activity.
 */
package com.velvalix.frame.hook;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velvalix.frame.hook.handler.ActivityAwareHandler;
import com.velvalix.frame.hook.handler.ClickHandler;
import com.velvalix.frame.hook.handler.FocusHandler;
import com.velvalix.frame.hook.handler.GestureHandler;
import com.velvalix.frame.hook.handler.InputHandler;
import com.velvalix.frame.hook.handler.PreventClickHandler;
import com.velvalix.frame.hook.interfaces.HookAction;
import com.velvalix.frame.hook.interfaces.HookEvent;
import com.velvalix.frame.hook.interfaces.HookListener;
import com.velvalix.frame.hook.record.TouchRecord;
import com.velvalix.frame.hook.record.TouchRecorder;

public class ActivityHookHandler {
    private ClickHandler clickHandler;
    private PreventClickHandler preventClickHandler;
    private GestureHandler gestureHandler;
    private InputHandler inputHandler;
    private FocusHandler focusHandler;
    private TouchRecorder recorder;
    /**
     * True from an ACTION_DOWN until the next ACTION_UP or ACTION_CANCEL; events arriving outside
     * that window are neither recorded nor dispatched.
     */
    private boolean touching;
    private Activity activity;
    private HookListener listener;


    ActivityHookHandler(Activity activity, HookConfig hookConfig) {
        this.activity = activity;
        // The recorder gets a null root when the decor view is not a ViewGroup.
        ViewGroup viewGroup = null;
        if (this.activity.getWindow().getDecorView() instanceof ViewGroup)
            viewGroup = (ViewGroup) this.activity.getWindow().getDecorView();
        this.recorder = new TouchRecorder(viewGroup);
        applyConfig(hookConfig);
    }

    /**
     * Resets the handler if present and always returns null, so a caller can clear its field in
     * one assignment, e.g. clickHandler = release(clickHandler).
     */
    private <T extends HookAction> T release(HookAction handler) {
        if (null != handler) handler.reset();
        return null;
    }

    /**
     * A missing or disabled handler counts as not consuming the event.
     */
    private boolean tryDispatch(HookAction hookAction) {
        if (null != hookAction && hookAction.isEnabled())
            return hookAction.handle(this);
        return false;
    }

    /**
     * onAttach runs before the enabled check, so a handler is attached even if it reports itself
     * disabled.
     */
    private boolean attachHandler(HookAction hookAction) {
        if (null != hookAction) hookAction.onAttach(this, activity);
        return null != hookAction && hookAction.isEnabled();
    }

    /**
     * With init false only an existing instance or null comes back; a class matching no branch
     * also yields null. Prevent-click is tested before click, so a class assignable to both lands
     * in the prevent-click slot.
     */
    protected <T extends HookAction> T getHandler(Class<T> clazz, boolean init) {
        if (null != clazz) {
            if (PreventClickHandler.class.isAssignableFrom(clazz)) {
                if (null == preventClickHandler && init) {
                    preventClickHandler = new PreventClickHandler("prevent-click");
                    attachHandler(preventClickHandler);
                }
                return (T) preventClickHandler;
            } else if (ClickHandler.class.isAssignableFrom(clazz)) {
                if (null == clickHandler && init) {
                    clickHandler = new ClickHandler("click");
                    attachHandler(clickHandler);
                }
                return (T) clickHandler;
            } else if (InputHandler.class.isAssignableFrom(clazz)) {
                if (null == inputHandler && init) {
                    inputHandler = new InputHandler("input");
                    attachHandler(inputHandler);
                }
                return (T) inputHandler;
            } else if (GestureHandler.class.isAssignableFrom(clazz)) {
                if (null == gestureHandler && init) {
                    gestureHandler = new GestureHandler("gesture");
                    // The gesture handler reads recorded touches, so recording is switched on with
                    // it and switched off again in removeHandler.
                    recorder.setEnabled(true);
                    attachHandler(gestureHandler);
                }
                return (T) gestureHandler;
            } else if (FocusHandler.class.isAssignableFrom(clazz)) {
                if (null == focusHandler && init) {
                    focusHandler = new FocusHandler("focus");
                    attachHandler(focusHandler);
                }
                return (T) focusHandler;
            }
        }
        return null;
    }

    public void destroy() {
        clickHandler = release(clickHandler);
        preventClickHandler = release(preventClickHandler);
        gestureHandler = release(gestureHandler);
        inputHandler = release(inputHandler);
        focusHandler = release(focusHandler);
        if (null != recorder) {
            recorder.release();
            recorder = null;
        }
        activity = null;
    }

    public void applyConfig(HookConfig hookConfig) {
        if (null != hookConfig) {
            // Prevent-click alone ignores globalEnabled, which is why onTouchEvent also runs when
            // only that handler exists.
            updateHandler(ClickHandler.class, hookConfig.clickEnabled && HookConfig.globalEnabled, hookConfig.clickActive);
            updateHandler(PreventClickHandler.class, hookConfig.preventClickEnabled, hookConfig.preventClickActive);
            updateHandler(InputHandler.class, hookConfig.inputEnabled && HookConfig.globalEnabled, hookConfig.inputActive);
            updateHandler(GestureHandler.class, hookConfig.gestureEnabled && HookConfig.globalEnabled, hookConfig.gestureActive);
            updateHandler(FocusHandler.class, hookConfig.focusEnabled && HookConfig.globalEnabled, hookConfig.focusActive);
        }
    }

    public void setListener(HookListener listener) {
        this.listener = listener;
    }

    /**
     * enabled doubles as the create flag: true creates a missing handler and then sets its active
     * state; false only looks up an existing one and removes it, so a handler that was never
     * created stays null.
     */
    public void updateHandler(Class<? extends HookAction> handlerClass, boolean enabled, boolean active) {
        HookAction action = getHandler(handlerClass, enabled);
        if (null != action) {
            if (enabled) action.setActive(active);
            else removeHandler(action);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Runs when the global switch is on or a prevent-click handler exists.
        if (preventClickHandler != null || HookConfig.globalEnabled) {
            int action = ev.getActionMasked();
            boolean isActionDown = action == MotionEvent.ACTION_DOWN;
            if (touching || isActionDown) {
                // Each event is recorded before any handler runs, so handlers see the record
                // including the current event.
                recorder.record(ev, action);
                if (isActionDown) {
                    touching = true;
                    // The click handler's result is ignored; only prevent-click decides whether
                    // the down is consumed.
                    tryDispatch(clickHandler);
                    // only the prevent-click handler may consume the touch
                    return tryDispatch(preventClickHandler);
                } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
                    touching = false;
                    // The gesture handler runs once the final event is recorded; its result is not
                    // returned, so up and cancel are never consumed.
                    tryDispatch(gestureHandler);
                }
            }
        }
        return false;
    }

    /**
     * Returns the listener's consumed flag, or false when no listener is set; the event is
     * recycled right after, so the listener must not keep it.
     */
    public boolean dispatchEvent(HookAction action, HookEvent event) {
        if (event instanceof ActivityAwareHandler) {
            ActivityAwareHandler handler = (ActivityAwareHandler) event;
            handler.setActivity(this.activity);
            handler.setAction(action);
        }
        boolean hookListener = null != listener && listener.onEvent(event);
        event.recycle();
        return hookListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public TouchRecord getRecord() {
        return recorder.getRecord();
    }

    public ViewGroup getRootView() {
        return recorder.getRootView();
    }

    public TouchRecord getRecordSnapshot() {
        return recorder.getRecordSnapshot();
    }

    // returns the removed handler, or null if it was not registered here
    public <T extends HookAction> T removeHandler(T handler) {
        // Each slot is compared by identity in its own if, and the matching slot is reset and
        // cleared; an unknown handler leaves every slot untouched and returns null.
        T removeHandler = null;
        if (handler == this.focusHandler) {
            removeHandler = handler;
            this.focusHandler = release(this.focusHandler);
        }
        if (handler == this.inputHandler) {
            removeHandler = handler;
            this.inputHandler = release(this.inputHandler);
        }
        if (handler == this.gestureHandler) {
            removeHandler = handler;
            this.gestureHandler = release(this.gestureHandler);
            // Recording stops once no gesture handler needs it.
            recorder.setEnabled(false);
        }
        if (handler == this.clickHandler) {
            removeHandler = handler;
            this.clickHandler = release(this.clickHandler);
        }
        if (handler == this.preventClickHandler) {
            removeHandler = handler;
            this.preventClickHandler = release(this.preventClickHandler);
        }
        return removeHandler;
    }
}
