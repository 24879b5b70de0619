/*
 * Binds a DetailsSubView to its details layout: the constructor looks up eight views by ID and
 * stores them in the view's fields, and unbind nulls those fields and drops the target. The
 * lookups run once per construction, and the binding cannot be reused after unbinding.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class DetailsSubView_ViewBinding implements Unbinder {
  private DetailsSubView target;

  public DetailsSubView_ViewBinding(DetailsSubView target, View source) {
    this.target = target;

    // Each required lookup fails at once if the layout lacks the ID or holds a view of another
    // class, and the quoted field name is used in that error.
    target.ivThumbnailDetails = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_details, "field 'ivThumbnailDetails'", ImageView.class);
    target.tvRainProbabilityDetails = Utils.findRequiredViewAsType(source, R.id.tv_rain_probability_details, "field 'tvRainProbabilityDetails'", TextView.class);
    target.tvHumidityDetails = Utils.findRequiredViewAsType(source, R.id.tv_humidity_details, "field 'tvHumidityDetails'", TextView.class);
    target.tvCloudCoverDetails = Utils.findRequiredViewAsType(source, R.id.tv_cloud_cover_details, "field 'tvCloudCoverDetails'", TextView.class);
    target.tvOzoneDetails = Utils.findRequiredViewAsType(source, R.id.tv_ozone_details, "field 'tvOzoneDetails'", TextView.class);
    target.tvUVIndex = Utils.findRequiredViewAsType(source, R.id.tv_uv_index_details, "field 'tvUVIndex'", TextView.class);
    // The summary divider is looked up as an ImageView, so the layout must hold an ImageView under
    // this ID.
    target.lineSummaryDetails = Utils.findRequiredViewAsType(source, R.id.line_summary_details, "field 'lineSummaryDetails'", ImageView.class);
    target.tvSummaryDetails = Utils.findRequiredViewAsType(source, R.id.tv_summary_details, "field 'tvSummaryDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailsSubView target = this.target;
    // Checking target before clearing it means a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumbnailDetails = null;
    target.tvRainProbabilityDetails = null;
    target.tvHumidityDetails = null;
    target.tvCloudCoverDetails = null;
    target.tvOzoneDetails = null;
    target.tvUVIndex = null;
    target.lineSummaryDetails = null;
    target.tvSummaryDetails = null;
  }
}
