/*
 * Runs the app's main screen, showing one swipeable weather page per saved address along with a
 * radar tab, a side drawer and the ad and dialog flows around them. onCreate binds the views,
 * creates the MainPresenter, handles launch extras and starts a splash timer that waits for the
 * full-screen ad. When the splash ends, continueStartup runs either at once or after that ad
 * closes. The presenter delivers addresses through showAddresses, which prunes the
 * weatherDetailsViews cache and rebuilds the pager, and pages are then preloaded one at a time.
 * The flags requestingLocation, waitingForGps, paused and pendingResume are shared by the
 * broadcast receivers, permission and activity results, and dialog buttons to coordinate location
 * requests.
 */
package com.studio.weather.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.innovative.weather.live.pro.R;
import com.studio.weather.AppFlags;
import com.studio.weather.base.BaseActivity;
import com.studio.weather.config.RemoteConfig;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Alert;
import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.network.HttpClient;
import com.studio.weather.network.WeatherUrls;
import com.studio.weather.ui.custom.CirclePageIndicator;
import com.studio.weather.ui.custom.CustomViewPager;
import com.studio.weather.ui.daily.DailyFragment;
import com.studio.weather.ui.hourly.HourlyFragment;
import com.studio.weather.ui.lockscreen.LockScreenServiceHelper;
import com.studio.weather.ui.main.pager.AddressPagerAdapter;
import com.studio.weather.ui.main.radar.RadarView;
import com.studio.weather.ui.main.weather.WeatherDetailsView;
import com.studio.weather.ui.menu.NavigationMenu;
import com.studio.weather.ui.mylocation.MyLocationActivity;
import com.studio.weather.ui.widgets.WidgetSettingsActivity;
import com.studio.weather.util.BackgroundPermissionHelper;
import com.studio.weather.util.DisplayUtils;
import com.studio.weather.util.FragmentUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ads.AdLifecycle;
import com.studio.weather.util.ads.AdReleaser;
import com.studio.weather.util.ads.AdViews;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.util.helpers.PermissionHelper;
import com.studio.weather.util.helpers.StoreLauncher;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.PermissionUtils;
import app.util.Preferences;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseActivity implements MainView {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.fr_navigation_menu)
    FrameLayout frNavigationMenu;
    @BindView(R.id.view_pager_addresses)
    CustomViewPager viewPagerAddresses;
    @BindView(R.id.circle_page_indicator)
    CirclePageIndicator circlePageIndicator;
    @BindView(R.id.view_main)
    View viewMain;
    @BindView(R.id.ll_adview_banner)
    LinearLayout llAdsBanner;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigation;
    @BindView(R.id.fr_radar)
    FrameLayout frRadar;

    /**
     * Splash overlay made visible by setupNavigationMenu and startSplashTimer, and hidden either
     * after two seconds of waiting or when the splash finishes.
     */
    @BindView(R.id.fr_splash)
    FrameLayout frSplash;

    /**
     * Icon that is visible only while BackgroundPermissionHelper reports that a permission is
     * still required; see updateBackgroundPermissionView.
     */
    @BindView(R.id.iv_background_permission)
    View ivBackgroundPermission;

    private Context context;
    private MainPresenter presenter;
    /**
     * Cache of page views keyed by address id. The map is handed to each AddressPagerAdapter,
     * filled by loadWeatherDetails and putWeatherDetails, and pruned by updateWeatherDetailsMap
     * when the address list changes.
     */
    private Map<Long, WeatherDetailsView> weatherDetailsViews = new HashMap<>();
    private AddressPagerAdapter addressPagerAdapter;
    /**
     * Addresses in pager order. showAddresses clears and refills this same list object, and
     * setupPager passes it to each new adapter.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    /**
     * paused is set in onPause and on exit, and cleared in onResume; it blocks interstitials and
     * defers showAddresses. destroyed stops the preload chain and page creation.
     */
    private volatile boolean paused = false;
    private volatile boolean destroyed = false;
    private NavigationMenu navigationMenu;
    /**
     * True while a location request started by locateCurrentPosition is in progress; it blocks
     * re-entry and is cleared by dismissProgress, by the dialog cancel buttons or when GPS stays
     * off after returning from settings.
     */
    private boolean requestingLocation = false;
    /**
     * Set by showNoAddressError; while true, a connectivity change or a granted location
     * permission either retries the location update or shows the GPS dialog again.
     */
    private boolean waitingForGps = false;
    /**
     * Set when addresses arrive while paused; onResume then reloads them, and actionReceiver
     * stores a navigation target in pendingAddressName instead of navigating at once.
     */
    private boolean pendingResume = false;
    /**
     * Checked 300 ms after handleOpenSettingsExtra; when true at that moment, the drawer is
     * opened.
     */
    public boolean openAppSettings = false;

    private InterstitialAd interstitialAd;
    /**
     * Index of the selected pager page; setupPager resets it to 0 and the page listener updates
     * it.
     */
    private int currentPage = 0;
    /**
     * Measured height of the page banner in pixels, applied as top padding to the current page; it
     * is 0 when no banner is shown.
     */
    private int bannerHeight = 0;
    /**
     * Formatted address to select once the pager exists; an empty string means there is none. It
     * is cleared after navigation.
     */
    private String pendingAddressName = "";

    public RadarView radarView;

    /**
     * Set when maybeShowInterstitial shows the ad, so that onExitRequested does not show a second
     * one in the same session.
     */
    private volatile boolean interstitialShownOnBack = false;
    /**
     * Marks the interstitial shown at the end of the splash; onAdClosed then hides the loading
     * overlay and calls continueStartup.
     */
    private volatile boolean exitAfterAd = false;
    /**
     * Marks the interstitial shown on exit; onAdOpened then opens the exit dialog underneath the
     * ad.
     */
    private volatile boolean exitDialogAfterAd = false;

    /**
     * Counts fragment-popping back presses; maybeShowInterstitial shows the ad when the count is 0
     * or a multiple of 5 before it is incremented.
     */
    private int backCounter = 0;
    /**
     * Number of fallback ad units tried after the primary interstitial failed; it ranges from 0 to
     * 2.
     */
    private int adRetryCount = 0;

    public AdLifecycle exitBannerAd;
    private MaterialDialog gpsDialog, networkDialog, newsPermissionDialog;

    private CountDownTimer splashTimer;

    /**
     * Handler used only by scheduleRefresh, so a pending page selection can be removed before a
     * new one is posted.
     */
    private Handler handler = new Handler();

    /**
     * True once the overlay permission dialog has been cancelled twice;
     * incrementOverlayCancelCount keeps the persisted count.
     */
    private boolean isCancelOverlayLimitReached() {
        return Preferences.getInt(MainActivity.this,
                "com.innovative.weather.live.proCOUNT_CANCEL_OVERLAY_PERMISSION", 0) >= 2;
    }

    /**
     * Shown when GPS is on but the location mode is not high accuracy. Settings opens with request
     * code 116, which onActivityResult handles like the GPS case; Cancel goes ahead with the
     * update anyway. The dialog is not cancelable, so one of the two buttons always runs.
     */
    private void showLowAccuracyDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.lbl_alert_gps_low_accuracy_mode);
        builder.positiveText(R.string.lbl_settings);
        builder.onPositive((dialog, which) -> {
            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ((Activity) context).startActivityForResult(myIntent, 116);
        });

        builder.negativeText(R.string.lbl_cancel);
        builder.onNegative((dialog, which) -> {
            requestLocationUpdate();
        });

        builder.cancelable(false);
        builder.build().show();
    }

    /**
     * Later has no handler, so the dialog can come back at a later count; No thanks and Buy now
     * both switch it off for good.
     */
    private void showProVersionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.lbl_get_pro_version_title);
        builder.negativeText(R.string.lbl_later);
        builder.neutralText(R.string.lbl_no_thanks);
        builder.onNeutral((dialog, which) -> {
            SettingsPreferences.setShowGetProVersionDialog(getContext(), false);
        });
        builder.positiveText(R.string.lbl_buy_now);
        builder.onPositive((dialog, which) -> {
            SettingsPreferences.setShowGetProVersionDialog(getContext(), false);
            StoreLauncher.openProVersion(getContext());
        });

        // Any exception from building or showing the dialog is printed and the dialog is skipped.
        try {
            MaterialDialog dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the pro dialog: Later keeps the prompt active, while the other two buttons
     * turn it off, and five stars opens the store rating page.
     */
    private void showRateDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.lbl_rate_app_content);
        builder.negativeText(R.string.lbl_later);
        builder.neutralText(R.string.lbl_no_thanks);
        builder.onNeutral((dialog, which) -> {
            SettingsPreferences.setShowRateAppDialog(getContext(), false);
        });
        builder.positiveText(R.string.lbl_rate_five_stars);
        builder.onPositive((dialog, which) -> {
            SettingsPreferences.setShowRateAppDialog(getContext(), false);
            StoreLauncher.openRateApp(getContext());
        });

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Attaches the exit banner's view when one was loaded, or null otherwise. Both buttons store
     * the inverse of the checkbox under SHOW_DIALOG_EXIT_APP, which onBackPressed reads to choose
     * between this dialog and a direct finish.
     */
    private void showExitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        ViewGroup adsContainer = dialogView.findViewById(R.id.rl_container_ads_exit);
        AdViews.attachBanner(adsContainer, exitBannerAd != null ? exitBannerAd.getView() : null);

        CheckBox cbNeverShowAgain = dialogView.findViewById(R.id.cb_never_show_again);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.msg_exit_app);
        builder.customView(dialogView, false);
        builder.negativeText(R.string.msg_no);
        builder.onNegative((dialog, which) -> {
            Preferences.putBoolean(getContext(), ".SHOW_DIALOG_EXIT_APP", !cbNeverShowAgain.isChecked());
        });

        builder.positiveText(R.string.msg_yes);
        builder.onPositive((dialog, which) -> {
            // Both flags are set before finishing so that no interstitial is shown and the preload
            // chain and loadWeatherDetails stop during the 150 ms delay.
            paused = true;
            destroyed = true;
            Preferences.putBoolean(getContext(), ".SHOW_DIALOG_EXIT_APP", !cbNeverShowAgain.isChecked());
            new Handler().postDelayed(() -> {
                finish();
            }, 150);
        });

        try {
            MaterialDialog dialog = builder.build();
            dialog.show();
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }



    /**
     * Shows the splash and loading overlays and polls every 100 ms for up to 7000 ms, or 2000 ms
     * in dev mode, waiting for the interstitial.
     */
    private void startSplashTimer() {
        frSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);

        long duration = (AppFlags.devMode ? 0 : 5000) + 2000;
        splashTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long l) {
                // && binds tighter than ||, so the splash ends early when there is no interstitial
                // at all, or when it has loaded and the activity is not paused. For example, an ad
                // that loads at 3.2 s ends the wait at the next tick; if nothing has loaded after
                // 2 s, only the splash image is hidden and the progress overlay keeps waiting.
                if (interstitialAd == null || interstitialAd.isLoaded() && !paused) {
                    splashTimer.cancel();
                    onSplashFinished();
                } else if (duration - l >= 2000) {
                    frSplash.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                // On timeout, onSplashFinished checks again, so an ad that is still not loaded
                // leads straight to continueStartup.
                onSplashFinished();
            }
        };
        splashTimer.start();
    }

    /**
     * Does nothing when the presenter reports that the current-location feature is off; otherwise
     * it shows the locating progress, which dismissProgress later clears.
     */
    private void requestLocationUpdate() {
        if (!presenter.isCurrentLocationEnabled()) {
            return;
        }

        showLocating();
        presenter.refreshLocation();
    }

    /**
     * Persists a counter across launches and shows the pro dialog on every fifth call (5, 10, 15
     * and so on). The count does not advance in dev mode, when the other package is installed, or
     * after the dialog was turned off.
     */
    private void maybeShowProDialog() {
        if (AppFlags.devMode) return;
        if (WeatherUtils.isPackageInstalled(getContext(), "com.innovative.weather.live.pro.pro")
                || !SettingsPreferences.isShowGetProVersionDialog(getContext())) {
            return;
        }

        int count = SettingsPreferences.getGetProVersionDialogCount(getContext()) + 1;
        SettingsPreferences.setGetProVersionDialogCount(getContext(), count);
        if (count > 0 && count % 5 == 0) {
            showProVersionDialog();
        }
    }

    /**
     * Shows the rate dialog on every eighth back press at the root (8, 16 and so on). The true
     * return lets onBackPressed skip exiting for that press.
     */
    private boolean maybeShowRateDialog() {
        if (!SettingsPreferences.isShowRateAppDialog(getContext())) return false;

        int count = SettingsPreferences.getRateAppDialogCount(getContext()) + 1;
        SettingsPreferences.setRateAppDialogCount(getContext(), count);
        if (count > 0 && count % 8 == 0) {
            showRateDialog();
            return true;
        }
        return false;
    }

    /**
     * Because the check runs before the increment, the ad can show on the 1st, 6th, 11th and later
     * calls. The counter advances even when the ad is not ready, so a missed slot waits for the
     * next multiple of 5.
     */
    private void maybeShowInterstitial() {
        if (!AppFlags.adsEnabled) return;
        if ((backCounter == 0 || backCounter % 5 == 0)
                && interstitialAd != null && interstitialAd.isLoaded() && !paused) {
            interstitialAd.show();
            interstitialShownOnBack = true;
        }
        backCounter++;
    }

    private void checkLanguageChanged() {
        // An empty lastDisplayLanguage means the first resume, so the pager is rebuilt only when the
        // display language changes between resumes.
        if (!WeatherUtils.lastDisplayLanguage.isEmpty() && !Locale.getDefault().getDisplayLanguage().equals(WeatherUtils.lastDisplayLanguage)) {
            // Rebuilding the pager recreates the pages, so their text follows the new language.
            setupPager();
            WeatherUtils.lastDisplayLanguage = Locale.getDefault().getDisplayLanguage();
        }
    }

    /**
     * Shows the icon only while the permission is required. Tapping it opens the permission
     * dialog, and that dialog's callback hides the icon, with a null check in case the view is
     * gone.
     */
    private void updateBackgroundPermissionView() {
        if (BackgroundPermissionHelper.isPermissionRequired(context)) {
            ivBackgroundPermission.setVisibility(View.VISIBLE);
            ivBackgroundPermission.setOnClickListener(view -> {
                BackgroundPermissionHelper.showPermissionDialog(context, (dialog, which) -> {
                    if (ivBackgroundPermission != null) {
                        ivBackgroundPermission.setVisibility(View.GONE);
                    }
                });
            });
        } else {
            ivBackgroundPermission.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the cached views whose address id is still in the list. After the loop, the old map
     * holds only views for removed addresses, which destroyDetailsViews destroys before the map is
     * replaced.
     */
    private void updateWeatherDetailsMap() {
        Map<Long, WeatherDetailsView> newMap = new HashMap<>();
        for (int i = 0; i < addresses.size(); i++) {
            if (weatherDetailsViews.containsKey(addresses.get(i).getId())) {
                newMap.put(addresses.get(i).getId(), weatherDetailsViews.get(addresses.get(i).getId()));
                // Removing each kept entry from the old map leaves only views for deleted
                // addresses, so destroyDetailsViews cannot destroy a view that is still in use.
                // Example: old ids {1,2,3} and new ids [1,3,4] give a new map {1,3}, view 2 is
                // destroyed, and view 4 is created later by loadWeatherDetails.
                weatherDetailsViews.remove(addresses.get(i).getId());
            }
        }
        destroyDetailsViews();
        weatherDetailsViews = newMap;
    }

    /**
     * Calls onDestroy on every view still in the current map without clearing it; the caller
     * replaces the map afterwards.
     */
    private void destroyDetailsViews() {
        for (Map.Entry<Long, WeatherDetailsView> entry : weatherDetailsViews.entrySet()) {
            weatherDetailsViews.get(entry.getKey()).onDestroy();
            DebugLog.debug("Key: " + entry.getKey());
        }
    }

    /**
     * Locks the drawer closed; setupAds uses this while ads initialise, and continueStartup
     * unlocks it again.
     */
    private void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * On each selection, records the page, debounces the adapter selection, resumes that page's
     * view and pads it for the banner. Scroll callbacks are ignored.
     */
    private void setupPageListener() {
        circlePageIndicator.setPageListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                scheduleRefresh(position);
                refreshCurrentPage();
                applyBannerPadding();
            }
        });
    }

    /**
     * The page banner is held statically in AdReleaser and built only when absent, so later
     * activity instances reuse it; onDestroy calls AdReleaser.releaseAds. The three strings are
     * the primary ad unit and two retry units.
     */
    private void loadBannerAd() {
        if (!AppFlags.adsEnabled) return;
        if (AdReleaser.adsPageBanner == null) {
            AdReleaser.adsPageBanner = new AdLifecycle(getString(R.string.banner_ads_page),
                    getString(R.string.banner_ads_page_retry_1),
                    getString(R.string.banner_ads_page_retry_2));
        }
        AdReleaser.adsPageBanner.loadAd(getApplicationContext(), null);
    }

    /**
     * Unlike the page banner, the exit banner is built again on each call; showExitDialog attaches
     * its view if one exists.
     */
    private void loadExitBannerAd() {
        if (!AppFlags.adsEnabled) return;
        exitBannerAd = new AdLifecycle(getString(R.string.banner_exit_dialog),
                getString(R.string.banner_exit_dialog_retry_1),
                getString(R.string.banner_exit_dialog_retry_2));
        exitBannerAd.loadAd(getApplicationContext(), null);
    }

    /**
     * Each rebuild creates a new adapter over the shared list and map and resets currentPage to 0
     * before jumping to any pending address.
     */
    private void setupPager() {
        currentPage = 0;
        addressPagerAdapter = new AddressPagerAdapter(getSupportFragmentManager(),
                context, addresses, weatherDetailsViews, this);
        viewPagerAddresses.setAdapter(addressPagerAdapter);
        circlePageIndicator.setViewPager(viewPagerAddresses);
        // The indicator radius is 3 dp converted to pixels; for example, a density of 2.0 gives 6
        // px.
        circlePageIndicator.setRadius(3 * getResources().getDisplayMetrics().density);
        circlePageIndicator.setClickable(false);
        setupPageListener();
        navigateToPendingAddress();
        // preloadPage starts at index 2 and creates one page view every 200 ms through the last
        // address.
        preloadPage(2);
        scheduleRefresh(currentPage);
        refreshCurrentPage();
        applyBannerPadding();
    }

    /**
     * While the drawer slides, the main content is shifted by offset × drawer width; for example,
     * 0.5 of a 300 px drawer moves it 150 px.
     */
    private void setupDrawerAndNavigation() {
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                null, R.string.common_open_on_phone, R.string.common_open_on_phone) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (drawerView.getId() == R.id.nav_view) {
                    viewMain.setTranslationX(slideOffset * drawerView.getWidth());
                }
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        mBottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // Selecting forecast makes the pager, rather than the radar, the starting tab.
        mBottomNavigation.setSelectedItemId(R.id.navigation_forecast);

        // Remote config can hide the bottom bar, which leaves only the forecast pager reachable.
        if (RemoteConfig.getInstance().isBottomBarHidden()) {
            mBottomNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * With ads off, the drawer is unlocked at once. Otherwise it stays locked until
     * continueStartup, and the Mobile Ads SDK is initialised with one of three app ids chosen by
     * the WeatherUtils checks.
     */
    private void setupAds() {
        if (!AppFlags.adsEnabled) {
            unlockDrawer();
            return;
        }

        lockDrawer();

        if (WeatherUtils.isEnabled()) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~1111111111");
        } else if (WeatherUtils.isDisabled()) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~2222222222");
        } else {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~3333333333");
        }
    }

    /**
     * When an interstitial is ready and the activity is visible, the ad is shown and
     * continueStartup is deferred to onAdClosed, with the loading overlay left up behind the ad;
     * otherwise startup continues now. The splash image is hidden in both cases.
     */
    private void onSplashFinished() {
        if (!paused && interstitialAd != null && interstitialAd.isLoaded()) {
            exitAfterAd = true;
            interstitialAd.show();
        } else {
            continueStartup();
            mProgressLoading.setVisibility(View.GONE);
        }
        frSplash.setVisibility(View.GONE);
    }

    /**
     * Adds one to the persisted cancel count, and isCancelOverlayLimitReached trips at 2.
     */
    private void incrementOverlayCancelCount() {
        int cancelCount = Preferences.getInt(MainActivity.this,
                "com.innovative.weather.live.proCOUNT_CANCEL_OVERLAY_PERMISSION", 0);
        Preferences.putInt(MainActivity.this, "com.innovative.weather.live.proCOUNT_CANCEL_OVERLAY_PERMISSION",
                cancelCount + 1);
    }

    /**
     * Moves to the first page and then, if an address name is waiting, jumps to it and clears it.
     * This runs after the pager is built, when a location request starts and when it ends. Errors
     * are logged.
     */
    private void navigateToPendingAddress() {
        if (viewPagerAddresses != null && addresses.size() > 0) {
            try {
                viewPagerAddresses.setCurrentItem(0);
                if (!pendingAddressName.isEmpty()) {
                    DebugLog.error("address_navigate: " + pendingAddressName);
                    navigateToAddress(pendingAddressName);
                    refreshCurrentPage();
                    applyBannerPadding();
                    pendingAddressName = "";
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }

    /**
     * Resets both tab icons to their inactive versions, then marks the chosen one active. Forecast
     * shows the pager and indicator; radar shows the radar frame and updates its address. Any
     * other id returns false, so the item is not selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Menu menu = mBottomNavigation.getMenu();
            menu.findItem(R.id.navigation_forecast).setIcon(R.drawable.forcast_outline);
            menu.findItem(R.id.navigation_radar).setIcon(R.drawable.ic_radar);

            switch (item.getItemId()) {
                case R.id.navigation_forecast:
                    item.setIcon(R.drawable.forecast);
                    frRadar.setVisibility(View.GONE);
                    viewPagerAddresses.setVisibility(View.VISIBLE);
                    circlePageIndicator.setVisibility(View.VISIBLE);
                    return true;
                case R.id.navigation_radar:
                    item.setIcon(R.drawable.ic_radar_active);
                    frRadar.setVisibility(View.VISIBLE);
                    viewPagerAddresses.setVisibility(View.GONE);
                    circlePageIndicator.setVisibility(View.GONE);
                    updateRadarAddress();
                    return true;
            }
            return false;
        }
    };

    /**
     * Reads the "action" extra. A page-navigation action either stores the address while a resume
     * reload is pending, so navigateToPendingAddress applies it after the rebuild, or navigates
     * after 150 ms. Any other action is passed to the presenter.
     */
    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() == null) return;
            String action = intent.getExtras().getString("action");

            if (action.equals("com.innovative.weather.live.pro.NAVIGATE_PAGE")) {
                String addressName = intent.getExtras().getString("address_name");
                DebugLog.error("address_navigate: " + pendingAddressName);
                if (pendingResume) {
                    pendingAddressName = addressName;
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            navigateToAddress(addressName);
                        }
                    }, 150);
                }
            } else {
                presenter.onActionReceived(action);
            }
        }
    };

    /**
     * Acts only when a network is connected. It dismisses the no-network dialog, then retries
     * whatever was waiting on connectivity, and finally reselects the current page through the
     * adapter. Every exception is logged.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (!AppUtils.isNetworkConnected(context)) return;

                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }

                // With exactly one address and no request in progress, the presenter detects the
                // location, and a GPS update also starts when permission is granted and GPS is on.
                if (addresses != null && addresses.size() == 1 && !requestingLocation) {
                    DebugLog.error("getLocationFromNetwork");
                    presenter.detectCurrentLocation();

                    if (PermissionHelper.getInstance().hasLocationPermission(context)
                            && WeatherUtils.isGpsEnabled(context)) {
                        requestLocationUpdate();
                    }
                }

                // A location request that was already in progress is resumed with GPS when
                // permission is granted, or falls back to the presenter's detection otherwise.
                if (requestingLocation) {
                    if (PermissionHelper.getInstance().hasLocationPermission(context)) {
                        requestLocationUpdate();
                    } else {
                        presenter.detectCurrentLocation();
                    }
                }

                if (waitingForGps) {
                    if (!WeatherUtils.isGpsEnabled(context)) {
                        showGpsDialog();
                    } else {
                        requestLocationUpdate();
                    }
                }

                if (addressPagerAdapter != null) {
                    addressPagerAdapter.selectPosition(currentPage);
                }

            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    };

    /**
     * Receives the system TIME_TICK broadcast, which the platform sends once a minute, and
     * refreshes the time text on every cached page view.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (weatherDetailsViews == null || weatherDetailsViews.isEmpty()) return;
            for (Long key : weatherDetailsViews.keySet()) {
                weatherDetailsViews.get(key).updateTimeText();
            }
        }
    };

    /**
     * The locations screen opens only while connected; otherwise the no-network dialog is shown
     * instead.
     */
    @Override
    public void openMyLocations() {
        if (AppUtils.isNetworkConnected(context)) {
            startActivity(new Intent(context, MyLocationActivity.class));
        } else {
            showNoNetworkDialog();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Runs the full back logic, so the up arrow behaves like the back button, including the
        // drawer, fragment and exit handling.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return llAdsBanner;
    }

    @Override
    public boolean isNetworkConnected() {
        return AppUtils.isNetworkConnected(context);
    }

    @Override
    public void openMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void showLocating() {
        showProgress(context.getString(R.string.lbl_detecting_location));
    }

    /**
     * Pads the current page's view by bannerHeight. getAddressId returns 0 for an out-of-range
     * page, and errors are logged.
     */
    public void applyBannerPadding() {
        try {
            long addressId = getAddressId(currentPage);
            if (addressPagerAdapter != null && weatherDetailsViews.get(addressId) != null) {
                weatherDetailsViews.get(addressId).applyTopPadding(bannerHeight);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    @Override
    public void startOngoingNotification() {
        OngoingNotification.start(getApplicationContext());
    }

    // Consumes clicks so touches do not reach the views below the loading overlay.
    @OnClick({R.id.progress_loading, R.id.progress_bar})
    void fakeClickProgress() {

    }

    /**
     * Shows the alert passed in the launch intent and removes the extra, so a later call in the
     * same session finds nothing.
     */
    public void handleAlertExtra() {
        Intent intent = getIntent();
        if (intent.getExtras() == null) return;

        if (intent.hasExtra("ALERT")) {
            showAlert(context, intent.getParcelableExtra("ALERT"));
            intent.removeExtra("ALERT");
        }
    }

    /**
     * The exit dialog is opened from onAdOpened, so it is waiting beneath the ad. Once an ad has
     * been shown through back navigation, or when no ad is ready, the dialog opens at once.
     */
    public void onExitRequested() {
        if (interstitialAd != null && interstitialAd.isLoaded()
                && !interstitialShownOnBack && !paused) {
            exitDialogAfterAd = true;
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    public void handleOpenSettingsExtra() {
        // The extra only sets the flag; showNewsPermissionDialog can set the same flag, and the
        // delayed check below covers both cases.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("OPEN_APP_SETTINGS")) {
            openAppSettings = true;
        }

        // Runs even without the extra, since showNewsPermissionDialog, called right after this,
        // may set openAppSettings within 250 ms, before this check.
        new Handler().postDelayed(() -> {
            if (openAppSettings) {
                openMenu();
            }
        }, 300);
    }

    /**
     * Opens widget settings and removes the extra so the screen does not open again.
     */
    public void handleWidgetSettingsExtra() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("OPEN_WIDGET_SETTINGS")) {
            startActivity(new Intent(getContext(), WidgetSettingsActivity.class));
            getIntent().removeExtra("OPEN_WIDGET_SETTINGS");
        }
    }

    /**
     * An id extra is looked up in the cache to get its formatted address, because
     * navigateToAddress matches on that text. Both paths wait 150 ms, and if the address list is
     * still empty by then, no page changes.
     */
    public void handleAddressExtras() {
        Intent intent = getIntent();
        if (intent.getExtras() == null) return;

        if (intent.hasExtra("address_name")) {
            String addressName = intent.getExtras().getString("address_name");
            new Handler().postDelayed(() -> navigateToAddress(addressName), 150);
        }

        if (intent.hasExtra("address_id")) {
            long addressId = intent.getLongExtra("address_id", 0);
            Address address = DatabaseManager.getInstance().getCache().getAddress(addressId);
            if (address != null) {
                new Handler().postDelayed(() -> navigateToAddress(address.getFormattedAddress()), 150);
            }
        }
    }

    /**
     * Unlocks the drawer, then 500 ms later runs the startup checks. handleOpenSettingsExtra must
     * come before showNewsPermissionDialog, since the latter may set openAppSettings inside the
     * former's 300 ms window.
     */
    public void continueStartup() {
        unlockDrawer();

        new Handler().postDelayed(() -> {
            ensureLocationServices();
            maybeShowProDialog();
            handleOpenSettingsExtra();
            showNewsPermissionDialog(true);
            handleAlertExtra();
        }, 500);
    }

    /**
     * Does nothing while offline. Without permission it only requests location permission. With
     * permission, it shows the GPS dialog for a pending address setup when GPS is off, clearing
     * the pending flag so this happens once, and then always asks the presenter to refresh the
     * location.
     */
    public void ensureLocationServices() {
        if (!isNetworkConnected()) {
            return;
        }

        if (!PermissionHelper.getInstance().hasLocationPermission(context)) {
            PermissionHelper.getInstance().requestLocationPermission(context);
        } else {
            if (presenter.isAddressSetupPending()) {
                if (!WeatherUtils.isGpsEnabled(context)) {
                    showGpsDialog();
                    presenter.clearPendingFlag();
                }
            }
            presenter.refreshLocation();
        }
    }

    /**
     * Downloads the country code on an I/O thread and stores any non-empty result under
     * COUNTRY_CODE_BY_IP. Any exception emits an empty string, and the subscriber ignores the
     * emitted value.
     */
    @SuppressLint("CheckResult")
    public void fetchCountryCode() {
        Observable.create(emitter -> {
            try {
                HttpClient httpClient = new HttpClient();
                String countryCode = httpClient.downloadString(WeatherUrls.buildCountryByIpUrl());
                if (countryCode != null && !countryCode.isEmpty()) {
                    Preferences.putString(getContext(), ".COUNTRY_CODE_BY_IP", countryCode);
                    DebugLog.error("CountryCodeByIP: " + countryCode);
                }
                emitter.onNext(countryCode.toLowerCase());
            } catch (Exception exception) {
                emitter.onNext("");
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {});
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller affect this
     * activity's cache.
     */
    public Map<Long, WeatherDetailsView> getWeatherDetailsViews() {
        return weatherDetailsViews;
    }

    /**
     * onCreate posts this 2 seconds after creation. It loads both the page banner and the exit
     * banner.
     */
    public void initAds() {
        if (AppFlags.adsEnabled) {
            loadBannerAd();
            loadExitBannerAd();
        }
    }

    /**
     * Shows the splash, adds the drawer menu with this activity as its listener, and creates the
     * radar view hidden until the radar tab is chosen.
     */
    public void setupNavigationMenu() {
        frSplash.setVisibility(View.VISIBLE);
        navigationMenu = new NavigationMenu(context);
        navigationMenu.setNavigationMenuListener(this);
        frNavigationMenu.addView(navigationMenu);
        frRadar.setVisibility(View.GONE);
        radarView = new RadarView(getContext());
        frRadar.addView(radarView);
    }

    /**
     * On API 19 and later, this returns true only for high-accuracy mode; a missing setting leaves
     * the mode at 0 (LOCATION_MODE_OFF), which gives false. On older versions, any allowed
     * provider counts. locateCurrentPosition uses the result to decide whether to show the
     * low-accuracy dialog.
     */
    public boolean isLocationServiceOn() {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            locationProviders = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Calls onResume on the current page's view when it exists, so that page can reload its data.
     * Errors are logged.
     */
    public void refreshCurrentPage() {
        try {
            if (addressPagerAdapter != null && weatherDetailsViews.get(getAddressId(currentPage)) != null) {
                weatherDetailsViews.get(getAddressId(currentPage)).onResume();
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Needs at least two addresses. The radar uses the current page's address, except that the
     * last page maps to the first; for example, page 2 of 3 gives index 0.
     */
    public void updateRadarAddress() {
        if (radarView == null || addresses.size() <= 1) return;
        try {
            Address address = addresses.get(currentPage);
            if (currentPage == addresses.size() - 1) {
                address = addresses.get(0);
            }
            radarView.setAddress(address);
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Not shown when the user chose never ask again or when it is already showing. Cancel ends the
     * location request and the GPS wait; Turn on opens the location settings. Both buttons store
     * the inverse of the checkbox.
     */
    public void showGpsDialog() {
        if (!SettingsPreferences.isShowEnableGpsDialog(getContext())) {
            return;
        }

        if (gpsDialog != null && gpsDialog.isShowing()) {
            return;
        }

        AppCompatCheckBox neverAskagainCb;
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_require_turn_on_gps, null);
        neverAskagainCb = layout.findViewById(R.id.cb_never_ask_again_require_gps);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(layout, false);
        builder.canceledOnTouchOutside(true);
        builder.cancelable(false);
        builder.negativeText(context.getString(R.string.lbl_cancel));
        builder.positiveText(context.getString(R.string.lbl_turn_on));
        builder.onNegative((dialog, which) -> {
            requestingLocation = false;
            waitingForGps = false;
            SettingsPreferences.setShowEnableGpsDialog(getContext(), !neverAskagainCb.isChecked());
        });

        builder.onPositive((dialog, which) -> {
            PermissionHelper.getInstance().openLocationSettings(context);
            SettingsPreferences.setShowEnableGpsDialog(getContext(), !neverAskagainCb.isChecked());
        });

        try {
            gpsDialog = builder.build();
            gpsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returned from location settings (opened by the GPS dialog or the low-accuracy dialog):
        // continue if GPS is now on, otherwise stop waiting for it.
        if (requestCode == 1005 || requestCode == 116) {
            if (WeatherUtils.isGpsEnabled(context)) {
                requestLocationUpdate();
            } else {
                requestingLocation = false;
                waitingForGps = false;
            }
        }

        // Result from the overlay permission screen: when granted, weather news and the lock
        // screen service start; when denied, weather news is turned off.
        if (requestCode == 1088) {
            if (PermissionHelper.getInstance().canDrawOverlays(context)) {
                presenter.setWeatherNewsEnabled(true);
                LockScreenServiceHelper.startLockScreenService(getApplicationContext());
                Toast.makeText(getContext(), getString(R.string.msg_lock_screen_on), Toast.LENGTH_LONG).show();
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_overlay_permission_denied));
                presenter.setWeatherNewsEnabled(false);
            }
        }

        // Result from the notification settings: the ongoing notification starts when
        // notifications are enabled; otherwise the setting is turned off and a toast explains why.
        if (requestCode == 1009) {
            if (PermissionHelper.getInstance().areNotificationsEnabled(context)) {
                OngoingNotification.start(getApplicationContext());
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_push_notification_disable));
                presenter.setNotificationsEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back presses are ignored while the loading overlay is up. Otherwise the order is: close the
     * drawer; clear the whole fragment stack, unlock the drawer and maybe show an ad; let the rate
     * dialog consume the press; and finally show the exit flow or finish.
     */
    @Override
    public void onBackPressed() {
        if (mProgressLoading != null && mProgressLoading.getVisibility() == View.VISIBLE) {
            return;
        }

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentUtils.clearBackStack(getSupportFragmentManager());
            setDrawerLocked(false);
            maybeShowInterstitial();
        } else if (!maybeShowRateDialog()) {
            if (Preferences.getBoolean(getContext(), ".SHOW_DIALOG_EXIT_APP", true)) {
                onExitRequested();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        context = this;

        RemoteConfig.getInstance().fetchConfig(context);
        presenter = new MainPresenter(context);
        presenter.attachView(this);

        setupDrawerAndNavigation();
        setupNavigationMenu();
        handleAddressExtras();
        handleWidgetSettingsExtra();
        updateBackgroundPermissionView();
        setupAds();
        // Must run before startSplashTimer, because the timer reads interstitialAd; with ads off
        // it stays null and the first tick ends the splash.
        loadInterstitial(getString(R.string.interstitial_full_screen));
        startSplashTimer();
        // The presenter loads the weather and later delivers the addresses through showAddresses.
        presenter.loadWeather();
        SettingsPreferences.setScreenHeight(getApplicationContext(), DisplayUtils.getScreenHeight(context));

        fetchCountryCode();
        new Handler().postDelayed(this::initAds, 2000);

        try {
            // The action receiver is registered as not exported, using the API 33 flag or a
            // package permission on older versions. Registration exceptions are ignored.
            IntentFilter actionFilter = new IntentFilter("com.innovative.weather.live.pro.RECEIVER_APPLICATION");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(actionReceiver, actionFilter,
                        getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            registerReceiver(connectivityReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            // TIME_TICK can only be received by a receiver registered in code, which is why it is
            // registered here.
            filter.setPriority(998);
            registerReceiver(timeTickReceiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * Setting destroyed stops the preload chain, and cancelling the timer keeps onSplashFinished
     * from running after destroy. All three receivers are unregistered in a single try, so a
     * failure is logged.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        presenter.clearListener();
        try {
            unregisterReceiver(actionReceiver);
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(timeTickReceiver);
        } catch (Exception exception) {
            DebugLog.error(exception);
        }
        AdReleaser.releaseAds();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Only sets the flag; the flag delays interstitials and makes showAddresses defer the
        // pager rebuild until onResume.
        paused = true;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A denial of request 1003 shows a toast and closes the activity; a grant retries
            // ensureLocationServices.
            case 1003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ensureLocationServices();
                } else {
                    WeatherUtils.showToast(context, MainActivity.this
                            .getApplicationContext().getString(R.string.lbl_alert_storage_permission_denied));
                    finish();
                }
                break;
            // After location permission is granted, a pending address setup with GPS off shows the
            // GPS dialog, an update starts if GPS is on, and a GPS wait is then resolved. A denial
            // ends the wait.
            case 1004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (presenter.isAddressSetupPending()) {
                        if (!WeatherUtils.isGpsEnabled(context)) {
                            showGpsDialog();
                            presenter.clearPendingFlag();
                        }
                    }
                    if (WeatherUtils.isGpsEnabled(context)) {
                        requestLocationUpdate();
                    }

                    if (waitingForGps) {
                        if (!WeatherUtils.isGpsEnabled(context)) {
                            showGpsDialog();
                        } else {
                            requestLocationUpdate();
                        }
                    }
                } else {
                    waitingForGps = false;
                }
                break;
            // For request 1010 only a denial is handled, with a toast; a grant needs no action
            // here.
            case 1010:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    WeatherUtils.showToast(context, getApplicationContext().getString(R.string.lbl_alert_phone_state_permission_denied));
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;

        // Addresses that arrived while paused were dropped, so a please-wait progress is shown and
        // the presenter reloads them 100 ms after resuming.
        if (pendingResume) {
            pendingResume = false;
            showProgress(context.getString(R.string.lbl_please_wait));
            new Handler().postDelayed(() -> {
                presenter.refreshAddresses();
            }, 100);
        }

        // Must run before lastDisplayLanguage is updated below, or a change of language would
        // never be detected.
        checkLanguageChanged();
        WeatherUtils.lastDisplayLanguage = Locale.getDefault().getDisplayLanguage();
    }

    /**
     * Marks the GPS wait so later connectivity and permission events can retry, then handles the
     * first missing piece in order: permission, then network, then GPS.
     */
    @Override
    public void showNoAddressError() {
        waitingForGps = true;

        if (!PermissionHelper.getInstance().hasLocationPermission(context)) {
            PermissionHelper.getInstance().requestLocationPermission(context);
        } else if (!AppUtils.isNetworkConnected(context)) {
            showNoNetworkDialog();
        } else {
            if (WeatherUtils.isGpsEnabled(context)) {
                requestLocationUpdate();
            } else {
                showGpsDialog();
            }
        }
    }

    /**
     * Re-selects the current page in the adapter.
     */
    @Override
    public void selectCurrentPage() {
        if (addressPagerAdapter != null) {
            addressPagerAdapter.selectPosition(currentPage);
        }
    }

    /**
     * On a failed load, the primary unit is followed by retry_1 and then retry_2, each replacing
     * interstitialAd; after the third failure interstitialAd becomes null and the count resets,
     * which lets the splash end on its next tick.
     */
    private void loadInterstitial(final String adUnitId) {
        if (AppFlags.adsEnabled) {
            interstitialAd = AdViews.createInterstitial(
                    getContext(),
                    adUnitId,
                    new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            DebugLog.error("\n---\n"
                                    + "adsId: " + adUnitId + "\n"
                                    + "tryToReloadInterstitialOPA: " + adRetryCount + "\n"
                                    + "---");

                            if (adRetryCount < 2) {
                                adRetryCount++;
                                if (adRetryCount == 1) {
                                    loadInterstitial(getString(R.string.interstitial_full_screen_retry_1));
                                } else if (adRetryCount == 2) {
                                    loadInterstitial(getString(R.string.interstitial_full_screen_retry_2));
                                }
                            } else {
                                interstitialAd = null;
                                adRetryCount = 0;
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            // The exit dialog opens while the ad opens, so it is already showing
                            // when the ad closes.
                            if (exitDialogAfterAd) {
                                exitDialogAfterAd = false;
                                showExitDialog();
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // A splash ad finishing hands over to the normal startup path that
                            // onSplashFinished would otherwise have taken.
                            if (exitAfterAd) {
                                exitAfterAd = false;
                                mProgressLoading.setVisibility(View.GONE);
                                continueStartup();
                            }
                        }
                    });
        } else {
            // Without ads, the alert extra is handled at once; it is consumed, so continueStartup's
            // call after the splash shows it no second time.
            handleAlertExtra();
        }
    }

    /**
     * Selects the first address whose formatted text equals the name exactly, without a scroll
     * animation, and clears pendingAddressName. An error on one entry is logged and the loop goes
     * on.
     */
    private void navigateToAddress(String addressName) {
        for (int i = 0; i < addresses.size(); i++) {
            try {
                if (addresses.get(i).getFormattedAddress().equals(addressName)) {
                    viewPagerAddresses.setCurrentItem(i, false);
                    pendingAddressName = "";
                    break;
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }

    /**
     * Returns early when weather news is off, the overlay permission is already granted or the
     * dialog is already up. After two cancels, with the flag set, it turns news off and 250 ms
     * later sets openAppSettings, inside handleOpenSettingsExtra's 300 ms check, and hides the
     * menu switch.
     */
    public void showNewsPermissionDialog(boolean shouldShowForPercentageCheck) {
        if (!WeatherNewsPrefs.isWeatherNewsEnabled(getContext())
                || PermissionUtils.hasOverlayPermission(MainActivity.this)) {
            return;
        }

        if (newsPermissionDialog != null && newsPermissionDialog.isShowing()) {
            return;
        }

        if (isCancelOverlayLimitReached() && shouldShowForPercentageCheck) {
            WeatherNewsPrefs.setWeatherNewsEnabled(getContext(), false);
            new Handler().postDelayed(() -> {
                openAppSettings = true;
                if (navigationMenu != null) {
                    navigationMenu.hideWeatherNewsSwitch();
                }
            }, 250);
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.lbl_today_weather_news);
        builder.content(R.string.lbl_description_today_weather_news_permission);
        builder.negativeText(R.string.lbl_cancel);
        // Each cancel is counted toward the limit of two checked by isCancelOverlayLimitReached.
        builder.onNegative((dialog, which) -> {
            incrementOverlayCancelCount();
        });
        builder.positiveText(R.string.lbl_grant);
        builder.onPositive((dialog, which) -> {
            PermissionUtils.requestOverlayPermission(MainActivity.this);
        });


        try {
            newsPermissionDialog = builder.build();
            newsPermissionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * requestingLocation makes repeated calls no-ops until the request ends. The order of checks
     * is: no network leads to the network dialog; permission with GPS off leads to the GPS dialog;
     * permission with GPS on leads to an update or the low-accuracy dialog; no permission falls
     * back to the presenter's detection.
     */
    @Override
    public void locateCurrentPosition() {
        if (requestingLocation) {
            return;
        }

        requestingLocation = true;
        navigateToPendingAddress();

        if (!AppUtils.isNetworkConnected(context)) {
            showNoNetworkDialog();
        } else if (PermissionHelper.getInstance().hasLocationPermission(context)
                && !WeatherUtils.isGpsEnabled(context)) {
            showGpsDialog();
        } else if (PermissionHelper.getInstance().hasLocationPermission(context)
                && WeatherUtils.isGpsEnabled(context)) {
            if (!isLocationServiceOn()) {
                showLowAccuracyDialog();
            } else {
                requestLocationUpdate();
            }
        } else {
            presenter.detectCurrentLocation();
        }
    }

    @Override
    public void closeMenu() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Debounces page selection: each call removes the previous runnable and posts a new one for
     * 1000 ms later. Swiping to page 1 and then to page 2 within a second selects only page 2.
     */
    private void scheduleRefresh(int position) {
        if (handler == null) {
            handler = new Handler();
        }

        if (pendingPageRunnable != null) {
            handler.removeCallbacks(pendingPageRunnable);
        }
        pendingPageRunnable = () -> {
            if (addressPagerAdapter != null && position <= addresses.size()) {
                addressPagerAdapter.selectPosition(position);
            }
        };

        handler.postDelayed(pendingPageRunnable, 1000);
    }

    public void setDrawerLocked(boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private Runnable pendingPageRunnable;

    /**
     * Chains itself with a 200 ms gap per page. With 5 addresses and a start at 2, pages 2, 3 and
     * 4 load at about 200, 400 and 600 ms, then page 5 fails the bound and the chain ends.
     * destroyed stops new links.
     */
    private void preloadPage(final int page) {
        if (addresses.size() < 1 || destroyed) {
            return;
        }

        new Handler().postDelayed(() -> {
            if (page <= addresses.size() - 1) {
                loadWeatherDetails(page);
                preloadPage(page + 1);
            }
        }, 200);
    }

    /**
     * Returns 0 when the page is out of range, after logging the error.
     */
    public long getAddressId(int page) {
        try {
            return addresses.get(page).getId();
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return 0;
    }

    /**
     * Adds the daily fragment to the container and locks the drawer; onBackPressed unlocks it
     * after clearing the stack.
     */
    @Override
    public void showDailyDetail(long addressId) {
        FragmentUtils.addFragment(DailyFragment.newInstance(addressId),
                true, "Daily", getSupportFragmentManager(), R.id.fr_fragment_container);
        setDrawerLocked(true);
    }

    /**
     * The address prefix is added only when the alert's weather entity maps to a cached address.
     * Web URLs in the text become links. The dialog cannot be cancelled, so it closes only through
     * OK.
     */
    private void showAlert(Context context, Alert alert) {
        if (alert == null || context == null) return;
        long entityId = alert.getWeatherEntityId();
        Address address = DatabaseManager.getInstance().getCache()
                .getAddressByWeatherEntityId(entityId);
        String addressText = "";

        if (address != null) {
            addressText = context.getString(R.string.pref_severe_alerts) + " "
                    + context.getString(R.string.lbl_for) + " "
                    + address.getFormattedAddress() + ":\n";
        }

        final SpannableString message = new SpannableString(addressText
                + alert.getDescription() + "\n" + alert.getUri());
        Linkify.addLinks(message, Linkify.WEB_URLS);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(alert.getTitle());
        builder.content(message);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.positiveText(R.string.lbl_ok);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Shows at most one dialog at a time, with text that depends on whether address setup is
     * pending. Cancel ends the location request and the GPS wait; Turn on opens the Wi-Fi
     * settings. connectivityReceiver dismisses the dialog on reconnection.
     */
    @Override
    public void showNoNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            return;
        }

        String text = context.getString(R.string.lbl_require_network_connect);

        if (!presenter.isAddressSetupPending()) {
            text = context.getString(R.string.lbl_alert_not_connect);
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(text);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.negativeText(context.getString(R.string.lbl_cancel));
        builder.positiveText(context.getString(R.string.lbl_turn_on));
        builder.onNegative((dialog, which) -> {
            requestingLocation = false;
            waitingForGps = false;
        });
        builder.onPositive((dialog, which) -> {
            Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(callGPSSettingIntent, 800);
        });

        networkDialog = builder.build();
        try {
            networkDialog.show();
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    @Override
    public void goHome() {
        // Returns to the first page when any exist, and always closes the drawer.
        if (viewPagerAddresses != null && addresses.size() > 0) {
            viewPagerAddresses.setCurrentItem(0);
        }
        closeMenu();
    }

    /**
     * Ending a location request also applies any address queued for navigation before the progress
     * and message dialogs are dismissed.
     */
    @Override
    public void dismissProgress() {
        if (requestingLocation) {
            requestingLocation = false;
            navigateToPendingAddress();
        }

        dismissMessageDialog();
        super.dismissProgress();
    }

    @Override
    public void showMessage(String message) {
        // A message that arrives while another message is showing is dropped.
        if (!isMessageDialogShowing()) {
            showMessageDialog(message);
        }
    }

    /**
     * Creates and registers a view only for an address id not yet cached, then gives the updated
     * map to the adapter. An out-of-range position or any other error is logged.
     */
    private void loadWeatherDetails(int position) {
        try {
            if (destroyed) {
                return;
            }
            if (!weatherDetailsViews.containsKey(addresses.get(position).getId())) {
                DebugLog.error("AddressID: " + addresses.get(position).getId());
                WeatherDetailsView detailsView = new WeatherDetailsView(context, this);
                detailsView.loadAddress(position, addresses.get(position).getId());
                weatherDetailsViews.put(addresses.get(position).getId(), detailsView);
                addressPagerAdapter.setDetailsViews(weatherDetailsViews);
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    @Override
    public void showHourlyDetail(long addressId) {
        FragmentUtils.addFragment(HourlyFragment.newInstance(addressId),
                true, "Hourly", getSupportFragmentManager(), R.id.fr_fragment_container);
        setDrawerLocked(true);
    }

    /**
     * Caches a view created elsewhere and passes the map to the adapter; the adapter must already
     * exist.
     */
    public void putWeatherDetails(long addressId, WeatherDetailsView weatherDetailsView) {
        weatherDetailsViews.put(addressId, weatherDetailsView);
        addressPagerAdapter.setDetailsViews(weatherDetailsViews);
    }

    @Override
    public void showHoursOfDay(long addressId, long time) {
        FragmentUtils.addFragment(HourlyFragment.newInstance(addressId, time),
                true, "HourlyByTime", getSupportFragmentManager(), R.id.fr_fragment_container);
        setDrawerLocked(true);
    }

    /**
     * Progress is dismissed first in every case. While paused, the new list is not kept;
     * pendingResume makes onResume ask for it again. Otherwise the shared list is refilled in
     * place, stale views are destroyed and the pager is rebuilt.
     */
    @Override
    public void showAddresses(ArrayList<Address> addresses) {
        dismissProgress();

        if (paused) {
            pendingResume = true;
            return;
        }

        this.addresses.clear();
        this.addresses.addAll(addresses);
        updateWeatherDetailsMap();
        setupPager();
    }

    /**
     * After the base class loads the banner, this listener is attached so its height drives the
     * page padding.
     */
    @Override
    protected void loadBanner(ViewGroup adContainer) {
        super.loadBanner(adContainer);

        if (AdReleaser.bannerAd != null) {
            AdReleaser.bannerAd.setAdListener(bannerAdListener);
        }
    }

    /**
     * On load the banner's measured height becomes the page padding; on failure or close the
     * padding goes back to 0. In each case the current page is padded again.
     */
    private AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            bannerHeight = 0;
            applyBannerPadding();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            if (AdReleaser.bannerAd != null && AdReleaser.bannerAd.getView() != null) {
                bannerHeight = AdReleaser.bannerAd.getView().getMeasuredHeight();
                DebugLog.error("bannerHeight: " + bannerHeight);
            }

            applyBannerPadding();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            bannerHeight = 0;
            applyBannerPadding();
        }
    };
}
