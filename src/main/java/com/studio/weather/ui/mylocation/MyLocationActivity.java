/*
 * Runs the screen for managing saved weather locations: it lists them, turns the current-location
 * entry on or off, opens search to add one, opens a chosen one, and deletes one or several
 * selected rows. MyLocationPresenter loads and changes the data and calls back through the
 * MyLocationView methods. MyLocationAdapter reports row actions through OnAddressActionListener.
 * The activity owns a single addresses list, gives it to the adapter, and refills it in place
 * whenever new data arrives. The dialogs and the edit-mode state are kept in fields so that
 * repeated taps neither stack dialogs nor leave the toolbar and the adapter out of step.
 */
package com.studio.weather.ui.mylocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.base.BaseActivity;
import com.studio.weather.data.models.Address;
import com.studio.weather.ui.mylocation.adapter.MyLocationAdapter;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.ui.search.SearchLocationActivity;

import java.util.ArrayList;
import java.util.List;

public class MyLocationActivity extends BaseActivity implements MyLocationView, MyLocationAdapter.OnAddressActionListener {
    @BindView(R.id.cb_current_location)
    AppCompatCheckBox cbCurrentLocation;
    @BindView(R.id.iv_select_all_location)
    ImageView ivSelectAllLocation;
    @BindView(R.id.iv_delete_location_selected)
    ImageView ivDeleteLocationSelected;
    @BindView(R.id.rv_my_location)
    RecyclerView rvMyLocation;
    @BindView(R.id.iv_edit_my_location)
    ImageView ivEditMyLocation;
    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;
    @BindView(R.id.iv_dark_background)
    ImageView ivDarkBackground;

    @BindView(R.id.iv_add_location)
    AppCompatImageView ivAddLocation;
    @BindView(R.id.tv_add_location)
    TextView tvAddLocation;
    @BindView(R.id.iv_current_location)
    ImageView ivCurrentLocation;
    @BindView(R.id.tv_current_location)
    TextView tvCurrentLocation;
    @BindView(R.id.iv_bg_toolbar)
    ImageView ivBgToolbar;
    @BindView(R.id.iv_bg_my_location)
    ImageView ivBgLocation;

    /**
     * Set to this activity in onCreate and used wherever a Context is needed.
     */
    private Context context;
    private MyLocationPresenter presenter;

    /**
     * setupViews gives this same object to the adapter, and showAddresses clears and refills it
     * rather than replacing the field.
     */
    private List<Address> addresses = new ArrayList<>();

    /**
     * True while rows can be selected for deletion. The toolbar icons and the adapter's selection
     * mode are always set from it together.
     */
    private boolean editMode = false;
    /**
     * Last state the presenter confirmed through setCurrentLocationChecked. onCurrentLocation
     * compares against it so that checkbox changes made by this code are ignored.
     */
    private boolean currentLocationEnabled = true;

    private MyLocationAdapter adapter;

    /**
     * Kept so that a second request while the same dialog is showing returns early instead of
     * opening a duplicate.
     */
    private MaterialDialog notConnectedDialog;
    private MaterialDialog deleteDialog;

    /**
     * Flips edit mode and pushes the new value to the adapter and the toolbar. The hint toast
     * appears only on entering edit mode, not on leaving it.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        adapter.setSelectionMode(editMode);
        updateEditModeViews();
        if (editMode) {
            AppUtils.showToast(context, context.getString(R.string.lbl_select_items_to_delete));
        }
    }

    private void setupViews() {
        // Runs before the adapter exists, so it must only touch toolbar views, which holds as long
        // as updateEditModeViews stays adapter-free.
        updateEditModeViews();

        // The shared list is still empty here. It fills once the presenter calls showAddresses
        // from loadAddresses.
        adapter = new MyLocationAdapter(context, addresses, false, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvMyLocation.setLayoutManager(layoutManager);
        rvMyLocation.setItemAnimator(new DefaultItemAnimator());
        rvMyLocation.setAdapter(adapter);

        // With the dark-background preference on, icons, text colours and the two backgrounds
        // switch to the dark set and the dark image is loaded. Otherwise the image is only hidden
        // and the layout's defaults stay.
        if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            ivDarkBackground.setVisibility(View.VISIBLE);
            ivAddLocation.setImageResource(R.drawable.ic_add_white_24dp);
            ivCurrentLocation.setImageResource(R.drawable.ic_location_white);
            tvAddLocation.setTextColor(Color.WHITE);
            tvCurrentLocation.setTextColor(Color.WHITE);
            ivBgToolbar.setBackgroundColor(Color.parseColor("#0891d2"));
            ivBgLocation.setBackgroundColor(Color.parseColor("#0891d2"));
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivDarkBackground);
        } else {
            ivDarkBackground.setVisibility(View.GONE);
        }
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return llAdsContainer;
    }

    public void showDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        int messageRes;
        // Exactly one selected address picks the singular message. Two or more pick the
        // multiple-location message.
        if (adapter.getSelectedAddresses().size() == 1) {
            messageRes = R.string.dialog_msg_delete_address;
        } else {
            messageRes = R.string.lbl_confirm_delete_multiple_location;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(messageRes);
        builder.negativeText(R.string.lbl_cancel);
        builder.positiveText(R.string.dialog_button_delete);
        builder.onPositive((dialog, which) -> {
            // The selection is copied before it is cleared. Clearing the adapter's list first
            // would leave nothing to delete. Each copied address then goes through
            // presenter.removeAddress in order, and the widgets are refreshed once after all of
            // them.
            List<Address> addresses = new ArrayList<>();
            addresses.addAll(adapter.getSelectedAddresses());
            adapter.getSelectedAddresses().clear();
            while (!addresses.isEmpty()) {
                Address address = addresses.get(0);
                addresses.remove(0);
                presenter.removeAddress(address);
            }
            WidgetRefresher.updateAllWidgets(context);
        });
        deleteDialog = builder.build();
        // Any exception from show() is swallowed, so a failure just leaves no dialog on screen.
        try {
            deleteDialog.show();
        } catch (Exception ignored) {
        }

    }

    /**
     * Swaps the edit icon and shows or hides the
     * select-all and delete buttons for the current editMode.
     */
    public void updateEditModeViews() {
        if (editMode) {
            this.ivEditMyLocation.setImageResource(R.drawable.ic_close);
            this.ivSelectAllLocation.setVisibility(View.VISIBLE);
            this.ivDeleteLocationSelected.setVisibility(View.VISIBLE);
        } else {
            this.ivEditMyLocation.setImageResource(R.drawable.ic_playlist_add_check_white);
            this.ivSelectAllLocation.setVisibility(View.GONE);
            this.ivDeleteLocationSelected.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_add_my_location)
    void addLocation() {
        // Search needs the network. When offline, the connection dialog opens instead of search.
        if (AppUtils.isNetworkConnected(context)) {
            context.startActivity(new Intent(this, SearchLocationActivity.class));
        } else {
            showNotConnectedDialog();
        }
    }

    @Override
    public void setEditButtonVisible(boolean visible) {
        // The presenter passes false when no saved address remains. Edit mode is then also left,
        // so the adapter and toolbar do not stay in selection mode with nothing to select.
        if (!visible) {
            ivEditMyLocation.setVisibility(View.GONE);
            editMode = false;
            adapter.setSelectionMode(false);
            updateEditModeViews();
        } else {
            ivEditMyLocation.setVisibility(View.VISIBLE);
        }
    }

    public void showNotConnectedDialog() {
        if (notConnectedDialog != null && notConnectedDialog.isShowing()) {
            return;
        }
        String message = context.getString(R.string.lbl_alert_not_connect);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(message);
        builder.negativeText(context.getString(R.string.lbl_cancel));
        builder.positiveText(context.getString(R.string.lbl_turn_on));
        // The positive button opens the system Wi-Fi settings screen.
        builder.onPositive((dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 800));

        notConnectedDialog = builder.build();

        try {
            notConnectedDialog.show();
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    @OnClick(R.id.btn_back_my_location)
    void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused when there is no saved address and current location is off, so the
        // user cannot exit with no location at all. A message dialog is shown instead.
        if (addresses.isEmpty() && !currentLocationEnabled) {
            showMessageDialog(context.getString(R.string.lbl_alert_add_least_one_location));
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        // Binding must come first, because setupViews and every presenter callback use the bound
        // views.
        ButterKnife.bind(this);
        this.context = this;
        presenter = new MyLocationPresenter(context);
        // The listener has to be set before loadAddresses, which calls setCurrentLocationChecked,
        // showAddresses and setEditButtonVisible on it right away.
        presenter.setListener(this);
        setupViews();
        // Must follow setupViews, since showAddresses and setEditButtonVisible use the adapter.
        presenter.loadAddresses();
    }

    @Override
    protected void onDestroy() {
        // Detaches the view and unregisters the presenter from EventBus, so later address-list
        // events no longer reach this destroyed activity.
        presenter.clearListener();
        super.onDestroy();
    }

    @OnCheckedChanged(R.id.cb_current_location)
    void onCurrentLocation(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the new state differs from the confirmed one. When offline, the checkbox
        // is reverted, and that revert fires this method again with the old value. For example,
        // unchecking while the state is true: isChecked is false, so a dialog shows and
        // setChecked(true) runs. The second call then sees true == true and does nothing.
        if (isChecked != currentLocationEnabled) {
            if (!AppUtils.isNetworkConnected(context)) {
                showNotConnectedDialog();
                cbCurrentLocation.setChecked(!isChecked);
                return;
            }
            // The presenter answers through setCurrentLocationChecked, which updates
            // currentLocationEnabled before the next change arrives.
            this.presenter.setCurrentLocationEnabled(isChecked);
        }
    }

    @OnClick(R.id.iv_select_all_location)
    void onSelectAllLocation() {
        this.adapter.toggleSelectAll();
    }

    @OnClick(R.id.iv_delete_location_selected)
    void onDeleteLocationsSelected() {
        // Deleting needs at least one selected address. With none selected, only a toast is shown.
        if (!adapter.getSelectedAddresses().isEmpty()) {
            showDeleteDialog();
        } else {
            AppUtils.showToast(context, context.getString(R.string.lbl_alert_item_selected_empty));
        }
    }

    @OnClick(R.id.iv_edit_my_location)
    void onEditLocation() {
        toggleEditMode();
    }

    @Override
    public void setCurrentLocationChecked(boolean checked) {
        // The field is set before the checkbox so the listener fired by setChecked finds no
        // difference. For example, the field is false and the presenter reports true: the field
        // becomes true, and setChecked(true) calls onCurrentLocation with true, which matches and
        // is ignored.
        this.currentLocationEnabled = checked;
        cbCurrentLocation.setChecked(checked);
    }

    @Override
    public void onAddressDeleted(Address address) {
        // A single-row delete from the adapter goes straight to the presenter without the
        // confirmation dialog, then refreshes every widget.
        this.presenter.removeAddress(address);
        WidgetRefresher.updateAllWidgets(this);
    }

    @Override
    public void showAddresses(ArrayList<Address> addresses) {
        // Copies into the shared list, then has the adapter redraw every row.
        this.addresses.clear();
        this.addresses.addAll(addresses);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressSelected(String addressName) {
        // When offline nothing is sent. Otherwise a broadcast carries the navigation action and
        // the chosen address name, and this screen closes.
        if (!AppUtils.isNetworkConnected(context)) {
            showNotConnectedDialog();
            return;
        }
        Intent intent = new Intent("com.innovative.weather.live.pro.RECEIVER_APPLICATION");
        intent.putExtra("action", "com.innovative.weather.live.pro.NAVIGATE_PAGE");
        intent.putExtra("address_name", addressName);
        sendBroadcast(intent);
        finish();
    }
}
