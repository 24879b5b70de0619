/*
 * Base for custom frame-layout views that follow their hosting activity's lifecycle. On
 * construction it registers itself with the activity as a lifecycle observer. Empty hooks let
 * subclasses react to each stage, and loading-indicator calls are forwarded to the activity.
 */
package com.studio.weather.ui.lifecycle;

import android.content.Context;
import android.widget.FrameLayout;

import com.studio.weather.base.BaseActivity;

public abstract class BaseLayout extends FrameLayout implements LifecycleListener {
    /**
     * Set only when the constructing context is a BaseActivity. Otherwise it stays null, and the
     * null-guarded forwarding methods do nothing.
     */
    private BaseActivity baseActivity;

    public BaseLayout(Context context) {
        super(context);
        attach(context);
    }

    private void attach(final Context context) {
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
            baseActivity.addLifecycleObserver(this);
        }
    }

    @Override
    public void showProgress(String message) {
        baseActivity.showProgress(message);
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    /**
     * Closes any message dialog and progress indicator the activity is showing, so neither
     * outlives this view.
     */
    public void onDestroy() {
        if (baseActivity != null) {
            baseActivity.dismissMessageDialog();
        }
        if (baseActivity != null) {
            baseActivity.dismissProgress();
        }
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    @Override
    public void dismissProgress() {
        if (baseActivity != null) {
            baseActivity.dismissProgress();
        }
    }

    @Override
    public void showPleaseWait() {
        if (baseActivity != null) {
            baseActivity.showPleaseWait();
        }
    }
}
