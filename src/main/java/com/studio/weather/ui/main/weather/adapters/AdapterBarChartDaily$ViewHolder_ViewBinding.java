/*
 * Fills the four view fields of an AdapterBarChartDaily.ViewHolder from its row view, and unbind
 * later sets them back to null. Afterwards the holder no longer refers to those views.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class AdapterBarChartDaily$ViewHolder_ViewBinding implements Unbinder {
    private AdapterBarChartDaily.ViewHolder target;

    /**
     * Each lookup throws when its id is missing from source or the view has another widget type,
     * so the row layout must hold all four ids.
     */
    public AdapterBarChartDaily$ViewHolder_ViewBinding(AdapterBarChartDaily.ViewHolder target, View source) {
        this.target = target;

        target.tvTempMax = Utils.findRequiredViewAsType(source, R.id.tv_temp_max, "field 'tvTempMax'", TextView.class);
        target.ivChartItemDaily = Utils.findRequiredViewAsType(source, R.id.iv_chart_item_daily, "field 'ivChartItemDaily'", ImageView.class);
        target.tvTempMin = Utils.findRequiredViewAsType(source, R.id.tv_temp_min, "field 'tvTempMin'", TextView.class);
        target.llContainerChartDaily = Utils.findRequiredViewAsType(source, R.id.ll_container_chart_daily, "field 'llContainerChartDaily'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AdapterBarChartDaily.ViewHolder target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTempMax = null;
        target.ivChartItemDaily = null;
        target.tvTempMin = null;
        target.llContainerChartDaily = null;
    }
}
