/*
 * Contract for screens that can show and dismiss a blocking progress dialog.
 */
package com.studio.weather.base;

import android.content.Context;

public interface LoadingView extends ProgressHost {
    void showProgress(String message);
    Context getContext();
    void dismissProgress();
    void showPleaseWait();
}
