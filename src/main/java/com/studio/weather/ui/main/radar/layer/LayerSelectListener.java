/*
 * Reports a chosen radar layer name and the layer panel finishing its hide.
 */
package com.studio.weather.ui.main.radar.layer;

public interface LayerSelectListener {

  void onLayerSelected(String name);

  void onPanelHidden();
}
