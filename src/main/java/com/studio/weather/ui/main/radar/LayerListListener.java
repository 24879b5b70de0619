/*
 * Callback through which a list of radar layer names is delivered.
 */
package com.studio.weather.ui.main.radar;

import java.util.List;

public interface LayerListListener {
    void setLayerList(List<String> layerList);
}
