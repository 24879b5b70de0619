package com.studio.weather.ui.main.weather.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.AppUtils;
import app.util.DebugLog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseViewHolder;

import java.util.List;

/**
 * Adapter for the daily bar chart, one column per BarChartEntry. The list is kept by reference, so
 * later changes to it show only after the adapter is notified.
 */
public class AdapterBarChartDaily extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Chart height in dp, converted to pixels on every bind. Because it is static, a change
     * affects all instances, but only for rows bound after the change.
     */
    public static int chartMaxHeight = 120;
    private List<BarChartEntry> entries;
    private Context context;

    public AdapterBarChartDaily(Context context, List<BarChartEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_chart_daily, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.bind(i);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_temp_max)
        TextView tvTempMax;
        @BindView(R.id.iv_chart_item_daily)
        ImageView ivChartItemDaily;
        @BindView(R.id.tv_temp_min)
        TextView tvTempMin;
        @BindView(R.id.ll_container_chart_daily)
        LinearLayout llContainerChartDaily;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void updateBarLayout(View view, View tvLabel, LinearLayout llContainer, BarChartEntry entry) {
            // A zero maxRange, or layout params that are not LinearLayout ones, throw inside
            // this block. The error is logged and the row keeps its old sizes, possibly with only
            // some of the three updates applied.
            try {
                // Scale the bar height and the label offset to the chart height in pixels
                int height = AppUtils.dpToPx(context, chartMaxHeight) * entry.range / entry.maxRange;
                // Pushes the max label down by the gap between highestMaxTemp and maxTemp, at the same
                // scale. With a 360 px chart and maxRange 20, a gap of 3 gives 54 px.
                int marginTopChartLabel = AppUtils.dpToPx(context, chartMaxHeight) * (Math.abs(entry.highestMaxTemp - entry.maxTemp)) / entry.maxRange;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.height = height;
                view.setLayoutParams(params);
                LinearLayout.LayoutParams paramsLabelChart = (LinearLayout.LayoutParams) tvLabel.getLayoutParams();
                paramsLabelChart.topMargin = marginTopChartLabel;
                tvLabel.setLayoutParams(paramsLabelChart);
                LinearLayout.LayoutParams paramsContainerChart = (LinearLayout.LayoutParams) llContainer.getLayoutParams();
                // height is applied as given, without the dp conversion used for the bar.
                paramsContainerChart.height = entry.height;
                llContainer.setLayoutParams(paramsContainerChart);
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            StringBuilder lableTempMin = new StringBuilder();
            StringBuilder lableTempMax = new StringBuilder();
            // trim() below removes the leading space again, so each label is just the value plus
            // the optional degree sign.
            lableTempMin.append(" ").append(entries.get(position).minTemp);
            lableTempMax.append(" ").append(entries.get(position).maxTemp);
            // Superscript degree sign only on Lollipop and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lableTempMin.append("ᵒ");
                lableTempMax.append("ᵒ");
            }
            tvTempMin.setText(lableTempMin.toString().trim());
            tvTempMax.setText(lableTempMax.toString().trim());
            // Runs on every bind because a recycled row still has the previous entry's bar height
            // and label margin.
            updateBarLayout(ivChartItemDaily, tvTempMax, llContainerChartDaily, entries.get(position));
        }

        @Override
        protected void bindData() {

        }
    }
}
