/*
 * Combines loading-view callbacks with layer-selection callbacks for the radar screen.
 */
package com.studio.weather.ui.main.radar;

import com.studio.weather.base.LoadingView;
import com.studio.weather.ui.main.radar.layer.LayerSelectListener;

public interface RadarLayerContract extends LoadingView, LayerSelectListener {
}
