/*
 * Connects RadarView's view fields and click handlers to the views in its inflated layout.
 * ButterKnife.bind in RadarView.onCreate creates it and returns it as the Unbinder, and RadarView
 * calls unbind from onDestroy. The constructor fills every bound field and attaches two click
 * listeners. unbind clears them again, so later callbacks in RadarView find null views.
 */
package com.studio.weather.ui.main.radar;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;
import com.studio.weather.ui.custom.TextViewLight;

public class RadarView_ViewBinding implements Unbinder {
    private RadarView target;

    private View btnRadarLayersView;
    private View btnRefreshRadarView;

    /**
     * Every lookup is required: a missing id or a wrong view type throws here, and the message
     * names the field.
     */
    public RadarView_ViewBinding(RadarView target, View source) {
        this.target = target;

        target.webRadar = Utils.findRequiredViewAsType(source, R.id.web_view_radar, "field 'webRadar'", WebView.class);
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress_status, "field 'tvProgress'", TextViewLight.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", LinearLayout.class);
        View btnRadarLayers = Utils.findRequiredView(source, R.id.btn_radar_layers, "field 'btnRadarLayers' and method 'onBtnRadarLayersClicked'");
        target.btnRadarLayers = Utils.castView(btnRadarLayers, R.id.btn_radar_layers, "field 'btnRadarLayers'", ImageView.class);
        // The views themselves are kept so that unbind can detach their listeners after the fields
        // are cleared.
        btnRadarLayersView = btnRadarLayers;
        // The debouncing listener drops rapid repeat clicks before forwarding to the handler.
        btnRadarLayers.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBtnRadarLayersClicked();
            }
        });
        View btnRefreshRadar = Utils.findRequiredView(source, R.id.btn_refresh_radar, "field 'btnRefreshRadar' and method 'onBtnRefreshRadarClicked'");
        target.btnRefreshRadar = Utils.castView(btnRefreshRadar, R.id.btn_refresh_radar, "field 'btnRefreshRadar'", AppCompatImageView.class);
        btnRefreshRadarView = btnRefreshRadar;
        btnRefreshRadar.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBtnRefreshRadarClicked();
            }
        });
        target.frRadarLayers = Utils.findRequiredViewAsType(source, R.id.fr_radar_layers, "field 'frRadarLayers'", FrameLayout.class);
        target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
        target.tvCurrentLayer = Utils.findRequiredViewAsType(source, R.id.tv_current_layer, "field 'tvCurrentLayer'", TextView.class);
        target.frServiceMaintaining = Utils.findRequiredViewAsType(source, R.id.fr_service_maintaining, "field 'frServiceMaintaining'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        RadarView target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.webRadar = null;
        target.tvProgress = null;
        target.progressBar = null;
        target.btnRadarLayers = null;
        target.btnRefreshRadar = null;
        target.frRadarLayers = null;
        target.tvAddressName = null;
        target.tvCurrentLayer = null;
        target.frServiceMaintaining = null;

        // Removing the listeners stops the views from holding the captured target after unbind.
        btnRadarLayersView.setOnClickListener(null);
        this.btnRadarLayersView = null;
        btnRefreshRadarView.setOnClickListener(null);
        this.btnRefreshRadarView = null;
    }
}
