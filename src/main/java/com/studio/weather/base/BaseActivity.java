/*
 * Shared base for the app's activities. It passes the context to LocaleHelper.applyLocale when the
 * base context is attached, in onCreate and after each configuration change. It keeps one reusable
 * OK message dialog and one progress dialog. It also hides the soft keyboard when a touch lands
 * outside the focused text field. On each resume it loads a banner into the container the subclass
 * returns from getBannerContainer, or hides that container when ads are off. Lifecycle callbacks
 * are forwarded to BaseLayout observers registered through addLifecycleObserver, and onDestroy
 * closes and drops both dialogs before sending ON_DESTROY.
 */
package com.studio.weather.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.util.DebugLog;
import com.afollestad.materialdialogs.MaterialDialog;
import com.innovative.weather.live.pro.R;
import com.studio.weather.AppFlags;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.ui.lifecycle.LifecycleDispatcher;
import com.studio.weather.ui.lifecycle.LifecycleEvent;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ads.AdLifecycle;
import com.studio.weather.util.ads.AdReleaser;
import com.studio.weather.notification.LocaleHelper;

public abstract class BaseActivity extends AppCompatActivity implements LoadingView {

    /**
     * Holds the dialog from the latest showProgress or showPleaseWait call; it is null before the
     * first call and after onDestroy.
     */
    private MaterialDialog progressDialog;
    /**
     * Reused OK dialog, built in onCreate and rebuilt on demand by showMessageDialog after
     * onDestroy clears it.
     */
    private MaterialDialog messageDialog;

    /**
     * Created on the first addLifecycleObserver call; while it is null, lifecycle events are
     * simply dropped.
     */
    private LifecycleDispatcher lifecycleObservers;

    private void createMessageDialog() {
        messageDialog = WeatherUtils.buildOkDialog(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Apply the slide-in transition on Lollipop and above
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applySlideTransition() {
        // Below Lollipop the default activity transition is left in place.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            try {
                // Dismiss failures are swallowed so that closing the dialog never throws to the
                // caller.
                messageDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public boolean isMessageDialogShowing() {
        return messageDialog != null && messageDialog.isShowing();
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    protected void loadBanner(final ViewGroup parent) {
        // With ads enabled the shared banner is loaded into the container, and with ads off the
        // container is hidden; a null container does nothing in either case.
        if (AppFlags.adsEnabled && parent != null) {
            // AdReleaser.bannerAd is static, so one AdLifecycle built from the three banner unit
            // strings is shared by every activity and reused on later resumes.
            if(AdReleaser.bannerAd == null) {
                AdReleaser.bannerAd = new AdLifecycle(getString(R.string.banner_home), getString(R.string.banner_home_retry_1), getString(R.string.banner_home_retry_2));
            }
            AdReleaser.bannerAd.loadAd(getApplicationContext(), parent);
        }
        else if(parent != null) {
            parent.setVisibility(View.GONE);
        }
    }

    /** for localization**/
    @Override
    protected void attachBaseContext(Context base) {
        LocaleHelper.applyLocale(base);
        super.attachBaseContext(base);
    }

    public void onFragmentAttached() {
    }

    @Override
    public void showProgress(String message) {
        // A progress dialog that is already visible stays as is, and the new message is ignored
        // instead of replacing its text.
        if (isProgressDialogShowing()) return;
        dismissProgress();
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(message);
            builder.progress(true, 0);
            progressDialog = builder.show();
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Only a new touch while a text field has focus is checked. Raw screen coordinates are
            // compared with the field's visible rectangle in screen space, and a touch outside it
            // clears focus and hides the keyboard.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v instanceof EditText) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            // The event is still passed on, so the touched view receives it. Any exception is
            // printed and the event is reported as unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void showMessageDialog(String message) {
        // The old dialog is closed first, so a null or blank message just dismisses it and shows
        // nothing.
        dismissMessageDialog();
        if (message == null || message.trim().isEmpty()) return;
        // onDestroy nulls the dialog, so it is rebuilt here when needed.
        if (messageDialog == null) createMessageDialog();
        try {
            messageDialog.setContent(message);
            messageDialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void showPleaseWait() {
        // Unlike showProgress, this method replaces a visible progress dialog instead of keeping
        // it.
        dismissProgress();
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.lbl_please_wait);
            builder.progress(true, 0);
            progressDialog = builder.show();
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The locale is applied again after every configuration change.
        LocaleHelper.applyLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale, enter transition and the message dialog are all set up right after
        // super.onCreate.
        LocaleHelper.applyLocale(this);
        applySlideTransition();
        createMessageDialog();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are closed and released before observers receive ON_DESTROY and before
        // super.onDestroy runs.
        dismissProgress();
        dismissMessageDialog();
        messageDialog = null;
        progressDialog = null;
        dispatchLifecycleEvent(LifecycleEvent.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLifecycleEvent(LifecycleEvent.ON_PAUSE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is reloaded on every resume, into whatever container the subclass returns.
        loadBanner(getBannerContainer());
        dispatchLifecycleEvent(LifecycleEvent.ON_RESUME);
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatchLifecycleEvent(LifecycleEvent.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycleEvent(LifecycleEvent.ON_STOP);
    }

    protected abstract ViewGroup getBannerContainer();

    public void addLifecycleObserver(BaseLayout observer) {
        if(lifecycleObservers == null) {
            lifecycleObservers = new LifecycleDispatcher();
        }
        lifecycleObservers.addListener(observer);
    }

    private void dispatchLifecycleEvent(LifecycleEvent event) {
        if(lifecycleObservers != null) {
            lifecycleObservers.dispatchEvent(event);
        }
    }
}
