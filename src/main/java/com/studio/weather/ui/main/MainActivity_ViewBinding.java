/*
 * Binds MainActivity's view fields to views looked up by resource id under the given source view,
 * and makes the splash and progress-loading frames call fakeClickProgress on click. The
 * constructor does every lookup and listener hookup at once. unbind reverses this by nulling the
 * activity's fields and detaching both click listeners. Because unbind clears target first, it can
 * succeed only once per binding.
 */
package com.studio.weather.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.innovative.weather.live.pro.R;
import com.studio.weather.ui.custom.CirclePageIndicator;
import com.studio.weather.ui.custom.CustomViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled; unbind sets this to null, and that is how a second
   * unbind call is detected.
   */
  private MainActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity's own field for this
   * view has been nulled.
   */
  private View viewSplash;

  private View viewProgressLoading;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is absent under source or the view
    // is not of the given class; the quoted text names the field in that error.
    target.viewPagerAddresses = Utils.findRequiredViewAsType(source, R.id.view_pager_addresses, "field 'viewPagerAddresses'", CustomViewPager.class);
    target.frRadar = Utils.findRequiredViewAsType(source, R.id.fr_radar, "field 'frRadar'", FrameLayout.class);
    target.mBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigation'", BottomNavigationView.class);
    target.llAdsBanner = Utils.findRequiredViewAsType(source, R.id.ll_adview_banner, "field 'llAdsBanner'", LinearLayout.class);
    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.circle_page_indicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
    // Looked up as a plain View so that one reference serves the typed field, the kept reference
    // and the click listener; the description names both bindings for the error message.
    view = Utils.findRequiredView(source, R.id.fr_splash, "field 'frSplash' and method 'fakeClickProgress'");
    target.frSplash = Utils.castView(view, R.id.fr_splash, "field 'frSplash'", FrameLayout.class);
    viewSplash = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClickProgress();
      }
    });
    target.frNavigationMenu = Utils.findRequiredViewAsType(source, R.id.fr_navigation_menu, "field 'frNavigationMenu'", FrameLayout.class);
    target.viewMain = Utils.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.ivBackgroundPermission = Utils.findRequiredView(source, R.id.iv_background_permission, "field 'ivBackgroundPermission'");
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // Same pattern as the splash frame, so clicks on either frame reach the same activity method.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    viewProgressLoading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClickProgress();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerAddresses = null;
    target.frRadar = null;
    target.mBottomNavigation = null;
    target.llAdsBanner = null;
    target.circlePageIndicator = null;
    target.frSplash = null;
    target.frNavigationMenu = null;
    target.viewMain = null;
    target.ivBackgroundPermission = null;
    target.drawerLayout = null;
    target.mProgressLoading = null;

    // Removing the listeners stops the views from holding listener objects that reference the
    // activity.
    viewSplash.setOnClickListener(null);
    viewSplash = null;
    viewProgressLoading.setOnClickListener(null);
    viewProgressLoading = null;
  }
}
