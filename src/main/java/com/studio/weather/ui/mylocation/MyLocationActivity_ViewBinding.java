/*
 * Connects MyLocationActivity to its layout in the Butter Knife style. The constructor finds each
 * required view by id, casts it to the field's type, stores it on the activity, and attaches
 * listeners that forward to the matching activity methods. The views that carry listeners are also
 * kept here so that unbind can detach them. unbind then clears every field and listener, and it
 * can run only once.
 */
package com.studio.weather.ui.mylocation;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class MyLocationActivity_ViewBinding implements Unbinder {
  private MyLocationActivity target;

  /**
   * The six listener-bearing views are held here, since two of them (the add-location row and the
   * back button) are never stored on the activity.
   */
  private View cbCurrentLocationView;

  private View ivSelectAllLocationView;

  private View ivDeleteLocationSelectedView;

  private View ivEditMyLocationView;

  private View llAddMyLocationView;

  private View btnBackMyLocationView;

  public MyLocationActivity_ViewBinding(final MyLocationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the description string when the id
    // is missing from the layout. castView does the same when the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.cb_current_location, "field 'cbCurrentLocation' and method 'onCurrentLocation'");
    target.cbCurrentLocation = Utils.castView(view, R.id.cb_current_location, "field 'cbCurrentLocation'", AppCompatCheckBox.class);
    cbCurrentLocationView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCurrentLocation(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_select_all_location, "field 'ivSelectAllLocation' and method 'onSelectAllLocation'");
    target.ivSelectAllLocation = Utils.castView(view, R.id.iv_select_all_location, "field 'ivSelectAllLocation'", ImageView.class);
    ivSelectAllLocationView = view;
    // Butter Knife's debouncing listener ignores a click that arrives before the previous click
    // has been handled, so a double tap runs the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_location_selected, "field 'ivDeleteLocationSelected' and method 'onDeleteLocationsSelected'");
    target.ivDeleteLocationSelected = Utils.castView(view, R.id.iv_delete_location_selected, "field 'ivDeleteLocationSelected'", ImageView.class);
    ivDeleteLocationSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteLocationsSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_my_location, "field 'ivEditMyLocation' and method 'onEditLocation'");
    target.ivEditMyLocation = Utils.castView(view, R.id.iv_edit_my_location, "field 'ivEditMyLocation'", ImageView.class);
    ivEditMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditLocation();
      }
    });
    // These views are only assigned to fields. They get no listeners and so are not kept for
    // unbind.
    target.rvMyLocation = Utils.findRequiredViewAsType(source, R.id.rv_my_location, "field 'rvMyLocation'", RecyclerView.class);
    target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
    target.ivDarkBackground = Utils.findRequiredViewAsType(source, R.id.iv_dark_background, "field 'ivDarkBackground'", ImageView.class);
    target.ivAddLocation = Utils.findRequiredViewAsType(source, R.id.iv_add_location, "field 'ivAddLocation'", AppCompatImageView.class);
    target.tvAddLocation = Utils.findRequiredViewAsType(source, R.id.tv_add_location, "field 'tvAddLocation'", TextView.class);
    target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.iv_current_location, "field 'ivCurrentLocation'", ImageView.class);
    target.tvCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tv_current_location, "field 'tvCurrentLocation'", TextView.class);
    target.ivBgToolbar = Utils.findRequiredViewAsType(source, R.id.iv_bg_toolbar, "field 'ivBgToolbar'", ImageView.class);
    target.ivBgLocation = Utils.findRequiredViewAsType(source, R.id.iv_bg_my_location, "field 'ivBgLocation'", ImageView.class);
    // Bound only for its click method, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.ll_add_my_location, "method 'addLocation'");
    llAddMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back_my_location, "method 'onBack'");
    btnBackMyLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    MyLocationActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCurrentLocation = null;
    target.ivSelectAllLocation = null;
    target.ivDeleteLocationSelected = null;
    target.ivEditMyLocation = null;
    target.rvMyLocation = null;
    target.llAdsContainer = null;
    target.ivDarkBackground = null;
    target.ivAddLocation = null;
    target.tvAddLocation = null;
    target.ivCurrentLocation = null;
    target.tvCurrentLocation = null;
    target.ivBgToolbar = null;
    target.ivBgLocation = null;

    ((CompoundButton) cbCurrentLocationView).setOnCheckedChangeListener(null);
    cbCurrentLocationView = null;
    ivSelectAllLocationView.setOnClickListener(null);
    ivSelectAllLocationView = null;
    ivDeleteLocationSelectedView.setOnClickListener(null);
    ivDeleteLocationSelectedView = null;
    ivEditMyLocationView.setOnClickListener(null);
    ivEditMyLocationView = null;
    llAddMyLocationView.setOnClickListener(null);
    llAddMyLocationView = null;
    btnBackMyLocationView.setOnClickListener(null);
    btnBackMyLocationView = null;
  }
}
