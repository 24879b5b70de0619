/*
 * Parses a JSON payload sent by the radar page's script, takes the name of each entry in its
 * layouts array, and passes the resulting list to a LayerListListener. RadarView registers it
 * under the name Android only in app-ID mode.
 */
package com.studio.weather.ui.main.radar;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.annotations.SerializedName;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadarLayerBridge {

    private LayerListListener listener;

    public RadarLayerBridge(Context context, LayerListListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void returnAndroid(String data) {
        List<String> layers = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(data)) {

                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("layouts");

                // Example: {"layouts":[{"name":"rain"},{"name":"wind"}]} yields ["rain","wind"].
                List<LayerItem> layerItems = JsonUtils.fromJsonList(jsonArray.toString(), LayerItem.class);
                if (!AppUtils.isNullOrEmpty(layerItems)) {
                    for (LayerItem item : layerItems) {
                        layers.add(item.name);
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.error(e);
        }

        DebugLog.debug("\n************\ndata: " + data + "\nlayers: " + layers.size() + "\n************");

        // The listener is called even for empty or unparsable data, and then receives an empty
        // list.
        if (this.listener != null) {
            this.listener.setLayerList(layers);
        }
    }

    class LayerItem {
        @SerializedName("name")
        public String name;
    }
}
