/*
 * Slide-in side panel that lists radar layers and lets the user pick one. Construction inflates
 * the layout, reads the stored layer from SettingsPreferences as the initial selection, builds the
 * rows through RadarLayers, and then hides the panel at once. show and hide animate the list's
 * horizontal offset over 300 ms. The hiding flag decides whether the delayed step at the end of
 * hide still applies.
 */
package com.studio.weather.ui.main.radar.layer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.innovative.weather.live.pro.R;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.data.models.RadarLayer;
import com.studio.weather.radar.RadarLayers;
import com.studio.weather.ui.lifecycle.BaseLayout;
import app.util.AppUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class RadarLayerPanel extends BaseLayout implements View.OnClickListener {

  private View contentView;
  private View outsideView;
  private Context context;
  private RecyclerView recyclerView;
  private LayerSelectListener listener;

  private final List<String> layerIds;

  /**
   * Set by hide and cleared by show; the delayed step in hide reads it to tell whether a show came
   * in during the slide-out.
   */
  private boolean hiding = false;
  private String savedLayer = "";

  public RadarLayerPanel(Context context, List<String> layerIds, LayerSelectListener listener) {
    super(context);
    this.listener = listener;
    this.layerIds = layerIds;

    // listener and layerIds are assigned first because onCreate builds the list from them.
    onCreate();
  }

  protected void setupRecycler() {

    outsideView = contentView.findViewById(R.id.img_outside);
    recyclerView = contentView.findViewById(R.id.rv_radar_layers);

    List<RadarLayer> layers = RadarLayers.buildRadarLayers(context, layerIds);
    RadarLayerAdapter adapter = new RadarLayerAdapter(context, layers, savedLayer, listener);

    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);

    // Because the panel starts hidden, the listener's onPanelHidden fires about 300 ms after
    // construction unless show is called first.
    hide();
  }

  public void hide() {
    hiding = true;
    ViewPropertyAnimatorCompat vp = ViewCompat.animate(recyclerView);
    // Moves the list 210 dp to the left, converted to pixels by AppUtils.dpToPx.
    vp.translationX(-AppUtils.dpToPx(context, 210));
    vp.setDuration(300);
    vp.start();
    // Once the slide-out animation has finished, hide the panel unless it was shown again meanwhile
    new Handler().postDelayed(() -> {
      if (hiding) {
        contentView.setVisibility(GONE);
        if (listener != null) listener.onPanelHidden();
      }
    }, 300);
  }

  public void show() {
    hiding = false;
    // Visibility must be restored before animating back to zero offset, since hide leaves the
    // content GONE.
    contentView.setVisibility(VISIBLE);
    ViewPropertyAnimatorCompat vp = ViewCompat.animate(recyclerView);
    vp.translationX(0);
    vp.setDuration(300);
    vp.start();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_outside:
        hide();
        break;
    }
  }

  @Override
  public void onCreate() {
    context = getContext();
    contentView = LayoutInflater.from(context).inflate(R.layout.subview_radar_layer, this, false);

    addView(contentView);

    // Must be read before setupRecycler, which hands it to the adapter as the initial selection.
    // outsideView only exists after setupRecycler, so its click listener is set last.
    savedLayer = SettingsPreferences.getRadarLayerType(context);

    setupRecycler();

    outsideView.setOnClickListener(this);
  }
}
