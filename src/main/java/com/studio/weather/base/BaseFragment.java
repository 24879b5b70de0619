/*
 * Base fragment that records its host when the host is a BaseActivity and tells that host through
 * onFragmentAttached. It forwards the LoadingView calls to the host's dialogs and closes both host
 * dialogs on destroy.
 */
package com.studio.weather.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.studio.weather.notification.LocaleHelper;

public abstract class BaseFragment extends Fragment implements LoadingView {

    private BaseActivity hostActivity;

    public BaseActivity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void onAttach(Context context) {
        // The attaching context goes to LocaleHelper before super.onAttach runs.
        LocaleHelper.applyLocale(context);
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            this.hostActivity = (BaseActivity) context;
            ((BaseActivity) context).onFragmentAttached();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is off by default; a subclass can turn it back on after calling super.
        setHasOptionsMenu(false);
    }

    @Override
    public void showProgress(String message) {
        hostActivity.showProgress(message);
    }

    @Override
    public void dismissProgress() {
        if (hostActivity != null) hostActivity.dismissProgress();
    }

    @Override
    public void onDestroy() {
        // If the host was never a BaseActivity, this stays null and no dialog is touched.
        BaseActivity context = hostActivity;
        if (context != null) context.dismissMessageDialog();
        if (context != null) context.dismissProgress();
        super.onDestroy();
    }

    @Override
    public void showPleaseWait() {
        if (hostActivity != null) hostActivity.showPleaseWait();
    }
}
