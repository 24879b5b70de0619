/*
 * Shows a radar web page in a WebView for the current address and lets the user choose a map
 * layer. setAddress builds the page URL and calls loadMap, which keeps the WebView hidden until
 * onPageFinished. On the first finish after a load or refresh, it waits 2500 ms, then recenters
 * the map and reapplies the saved layer through javascript: URLs. Layer picks from RadarLayerPanel
 * arrive at onLayerSelected, which saves them and sends overlay and unit commands to the page. In
 * app-ID mode the page reports its own layer list through RadarLayerBridge, and setLayerList
 * rebuilds the panel from it on the handler's thread.
 */
package com.studio.weather.ui.main.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.AppUtils;
import app.util.DebugLog;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.innovative.weather.live.pro.R;
import com.studio.weather.config.RemoteConfig;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.RadarMargin;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.radar.RadarLayers;
import com.studio.weather.ui.custom.TextViewLight;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.ui.main.radar.layer.RadarLayerPanel;
import com.studio.weather.util.helpers.CountryNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadarView extends BaseLayout implements RadarLayerContract, LayerListListener {
    @BindView(R.id.web_view_radar)
    WebView webRadar;
    @BindView(R.id.tv_progress_status)
    TextViewLight tvProgress;
    @BindView(R.id.progress_bar)
    LinearLayout progressBar;
    @BindView(R.id.btn_radar_layers)
    ImageView btnRadarLayers;
    @BindView(R.id.btn_refresh_radar)
    AppCompatImageView btnRefreshRadar;
    @BindView(R.id.fr_radar_layers)
    FrameLayout frRadarLayers;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tv_current_layer)
    TextView tvCurrentLayer;
    @BindView(R.id.fr_service_maintaining)
    FrameLayout frServiceMaintaining;
    private Context context;
    private Address address;
    private Unbinder unbinder;
    private RadarLayerPanel layerView;
    /**
     * Created during construction, so it posts to that thread's looper. setLayerList uses it to
     * leave the bridge's background thread.
     */
    private Handler handler = new Handler();

    /**
     * Starts as a fixed-size list of the built-in layer keys. setLayerList replaces it with a new
     * mutable copy.
     */
    private List<String> layerList = Arrays.asList(RadarLayers.layerKeys);

    /**
     * Holds the default until setupViews loads the saved preference. After that it holds the most
     * recently selected layer.
     */
    private String overlay = CountryNames.DEFAULT_RADAR_LAYER;

    /**
     * True once the current load has finished. It decides whether setAddress reloads the page or
     * only recenters it, and limits onPageFinished's delayed setup to once per load. Refresh
     * resets it.
     */
    private boolean pageLoaded = false;

    public RadarView(Context context) {
        super(context);
        onCreate();
    }

    /**
     * With no address this returns only the configured domain. Otherwise it appends lat, lng, the
     * overlay key and extra layer parameters, for example ?lat=10.5&lng=106.7&overlay=<key>…. It
     * also adds application_id unless the domain equals the built-in URL and app-ID mode is off.
     */
    private String getMapRadarUrl() {
        String url = RemoteConfig.getInstance().getRadarDomain();
        if (address == null) {
            return url;
        }

        if (TextUtils.equals(url, "http://radar.maker.example/en/radar-mobile") && !RemoteConfig.getInstance().isRadarAppIdEnabled()) {
            return url + "?lat=" + address.getLatitude()
                    + "&lng=" + address.getLongitude()
                    + "&overlay=" + RadarLayers.toLayerKey(overlay)
                    + RadarLayers.buildQueryParam(getContext(), overlay);
        }

        return url + "?lat=" + address.getLatitude()
                + "&lng=" + address.getLongitude()
                + "&overlay=" + RadarLayers.toLayerKey(overlay)
                + RadarLayers.buildQueryParam(getContext(), overlay)
                + "&application_id=" + RemoteConfig.getInstance().getRadarAppId();
    }

    /**
     * Each call throws away the previous panel and builds a new one. With an empty list it hides
     * the layer button, label and frame instead, and leaves layerView as it was.
     */
    public void showLayerControls() {
        frRadarLayers.removeAllViews();
        if (!AppUtils.isNullOrEmpty(layerList)) {
            btnRadarLayers.setVisibility(VISIBLE);
            tvCurrentLayer.setVisibility(VISIBLE);

            frRadarLayers.setVisibility(VISIBLE);
            layerView = new RadarLayerPanel(context, layerList, this);
            frRadarLayers.addView(layerView);
        } else {
            btnRadarLayers.setVisibility(GONE);
            tvCurrentLayer.setVisibility(GONE);

            frRadarLayers.setVisibility(GONE);
        }
    }


    /**
     * Moves the page's map to the current address. Any failure, including a missing address, is
     * caught and printed.
     */
    public void centerMap() {
        try {
            if (webRadar != null) {
                double lat = address.getLatitude();
                double lng = address.getLongitude();
                String js = "javascript:" + "W.maps.setView([" + lat + "," + lng + "])";
                webRadar.loadUrl(js);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPanelHidden() {
        // The null checks cover callbacks that arrive after unbind has cleared the views. The
        // layer button and label come back only when there are layers to choose from.
        if (btnRadarLayers != null) {
            if (btnRefreshRadar != null) {
                btnRefreshRadar.setVisibility(VISIBLE);

                if (!AppUtils.isNullOrEmpty(layerList)) {
                    btnRadarLayers.setVisibility(VISIBLE);
                    tvCurrentLayer.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * The overlay sent to the page comes from the field, not the parameter, so callers must set
     * this.overlay first, as onLayerSelected does. The parameter only drives the unit call.
     */
    void applyOverlay(String layer) {
        String overlay = RadarLayers.toLayerKey(this.overlay);
        String js = "javascript:" + "W.store.set('overlay', " + "'" + overlay + "')";
        webRadar.loadUrl(js);

        applyMetric(layer);
    }

    void applyMetric(String layer) {
        // Nothing is sent when the layer has no unit label. Otherwise it sends, for example,
        // javascript:W.overlays.<key>.setMetric('<unit>').
        String metric = RadarLayers.getUnitLabel(context, layer);
        if (!metric.isEmpty() && webRadar != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("W." + "overlays." + RadarLayers.toLayerKey(layer) + ".setMetric(");
            sb.append("'");
            sb.append(metric);
            sb.append("')");
            String js = "javascript:" + sb.toString();
            webRadar.loadUrl(js);
            DebugLog.debug("changeMetric:\n" + sb.toString());
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void loadMap(String url) {
        DebugLog.debug("loadMapRadar:\n" + url);
        // Remote config can switch the radar off entirely. The maintenance frame then takes the
        // WebView's place and nothing loads.
        if (RemoteConfig.getInstance().isRadarHidden()) {
            if (frServiceMaintaining != null) {
                frServiceMaintaining.setVisibility(VISIBLE);
                this.webRadar.setVisibility(GONE);
            }
            return;
        }

        // The WebView stays hidden until onPageFinished. Without a network it stays hidden and
        // only a toast appears.
        this.webRadar.setVisibility(View.GONE);

        if (!AppUtils.isNetworkConnected(context)) {
            ToastUtils.showLong(context.getString(R.string.lbl_alert_not_connect));
            return;
        }

        WebSettings webSettings = this.webRadar.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The page can call returnAndroid only in app-ID mode, and its reply reaches setLayerList.
        if (RemoteConfig.getInstance().isRadarAppIdEnabled()) {
            this.webRadar.addJavascriptInterface(new RadarLayerBridge(context, this), "Android");
        }

        webRadar.loadUrl(url);

        // All controls stay hidden while the page loads. onPageFinished brings back only the
        // refresh button.
        this.frServiceMaintaining.setVisibility(GONE);
        this.btnRadarLayers.setVisibility(GONE);
        this.btnRefreshRadar.setVisibility(GONE);
        this.tvCurrentLayer.setVisibility(GONE);
        this.tvProgress.setVisibility(GONE);

        webRadar.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        webRadar.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Center the map and apply the current layer only after the first load
                if (!pageLoaded) {
                    pageLoaded = true;
                    // 2500 ms after the finish, the map is recentered and onLayerSelected re-sends
                    // the unchanged overlay and its unit to the page.
                    new Handler().postDelayed(() -> {
                        centerMap();
                        onLayerSelected(overlay);
                    }, 2500);
                }

                // This callback can fire after unbind, so the null check and the catch guard the
                // view updates.
                try {
                    if (webRadar != null) {
                        webRadar.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(GONE);
                        frServiceMaintaining.setVisibility(GONE);
                        btnRefreshRadar.setVisibility(VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.btn_radar_layers)
    public void onBtnRadarLayersClicked() {
        if (layerView == null) {
            showLayerControls();
        }

        btnRadarLayers.setVisibility(GONE);
        btnRefreshRadar.setVisibility(GONE);
        tvCurrentLayer.setVisibility(GONE);
        layerView.setVisibility(VISIBLE);
        frRadarLayers.setVisibility(VISIBLE);
        layerView.show();
    }

    @OnClick(R.id.btn_refresh_radar)
    public void onBtnRefreshRadarClicked() {
        if (address == null) { return; }
        // Cleared so that the next page finish recenters the map and reapplies the layer.
        pageLoaded = false;
        loadMap(getMapRadarUrl());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onCreate() {
        context = getContext();
        // The layout is inflated with attachToRoot false and added by hand. Views must be bound
        // before setupViews reads them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_radar, this, false);
        addView(view);
        unbinder = ButterKnife.bind(this, view);
        setupViews();
    }

    @Override
    public void setLayerList(List<String> layerList) {
        this.handler.post(() -> {
            try {
                // Runs on the handler's thread. A null list becomes empty, which hides the layer
                // controls.
                this.layerList = new ArrayList<>();
                if (layerList != null) {
                    this.layerList.addAll(layerList);
                }

                showLayerControls();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    protected void setupViews() {
        // Restores the last saved layer before the label and panel use it.
        overlay = SettingsPreferences.getRadarLayerType(context);

        tvCurrentLayer.setText(RadarLayers.getLayerLabel(getContext(), overlay));

        showLayerControls();

        btnRefreshRadar.setVisibility(VISIBLE);
        btnRadarLayers.setVisibility(VISIBLE);
        tvCurrentLayer.setVisibility(VISIBLE);

        // In app-ID mode the layer controls stay hidden until the page's list arrives through
        // setLayerList.
        if (RemoteConfig.getInstance().isRadarAppIdEnabled()) {
            btnRadarLayers.setVisibility(GONE);
            tvCurrentLayer.setVisibility(GONE);
        }

        // Negative margins push the edges of the web page outside the visible area
        RadarMargin margin = RemoteConfig.getInstance().getRadarMargin();
        // Each configured dp inset is converted to pixels and negated, so an inset of 0 leaves
        // that edge unchanged.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webRadar.getLayoutParams();
        params.topMargin = -AppUtils.dpToPx(context, margin.top);
        params.bottomMargin = -AppUtils.dpToPx(context, margin.bottom);
        params.leftMargin = -AppUtils.dpToPx(context, margin.left);
        params.rightMargin = -AppUtils.dpToPx(context, margin.right);
        webRadar.setLayoutParams(params);

        DebugLog.debug("bottomMargin: " + AppUtils.dpToPx(context, margin.bottom));
    }

    /**
     * Null is ignored, and so is an address whose id matches the current one. A new address loads
     * the page if no load has finished yet, and otherwise only recenters the map.
     */
    public void setAddress(Address address) {
        if (address == null) {
            return;
        }

        if (this.address == null || !this.address.getId().equals(address.getId())) {
            this.address = address;
            tvAddressName.setText(address.getFormattedAddress());
            tvAddressName.setVisibility(VISIBLE);

            if (!pageLoaded) {
                loadMap(getMapRadarUrl());
            } else {
                centerMap();
            }
        }
    }

    @Override
    public void onLayerSelected(String layer) {
        // Selections made after unbind or before any address is set are neither saved nor applied.
        if (webRadar == null || address == null) {
            return;
        }

        overlay = layer;
        tvCurrentLayer.setText(RadarLayers.getLayerLabel(getContext(), overlay));
        // Saved so that setupViews restores this layer the next time the view is built.
        SettingsPreferences.setRadarLayerType(context, layer);

        if (layerView != null) {
            layerView.hide();
        }

        applyOverlay(layer);
    }


}
