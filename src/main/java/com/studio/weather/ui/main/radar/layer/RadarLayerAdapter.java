/*
 * Binds a list of radar layers to rows showing an icon, a title and a selection mark. The adapter
 * keeps its own selected layer id, starting from the value passed in. Tapping a row replaces that
 * id, tells the listener, and rebinds every row so the mark moves to the tapped one.
 */
package com.studio.weather.ui.main.radar.layer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.RadarLayer;

import java.util.List;

public class RadarLayerAdapter extends RecyclerView.Adapter<RadarLayerAdapter.LayerViewHolder> {

  private List<RadarLayer> layers;
  private Context context;
  private LayerSelectListener listener;
  private String selectedLayer;

  public RadarLayerAdapter(Context context, List<RadarLayer> layers, String selectedLayer, LayerSelectListener listener) {
    this.context = context;
    this.layers = layers;
    this.selectedLayer = selectedLayer;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(LayerViewHolder holder, int i) {
    RadarLayer layer = layers.get(i);
    holder.icon.setImageResource(layer.icon);
    holder.title.setText(layer.title);

    // A row is marked when its layer id equals the current selection; a null selection marks no
    // row.
    if (layer.layer.equals(selectedLayer)) {
      holder.selectedMark.setVisibility(View.VISIBLE);
    } else
      holder.selectedMark.setVisibility(View.GONE);

    // The tap target is the holder's own itemView field, the view with id item_view, which hides
    // the base class field of the same name.
    holder.itemView.setOnClickListener(view -> {
      selectedLayer = layer.layer;
      if (listener != null) listener.onLayerSelected(selectedLayer);
      // A full rebind is needed because the previously marked row must also clear its mark.
      notifyDataSetChanged();
    });
  }

  @Override
  public LayerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new LayerViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_radar_layer, viewGroup, false));
  }

  @Override
  public int getItemCount() {
    return layers.size();
  }

  public class LayerViewHolder extends RecyclerView.ViewHolder {

    public View itemView;
    public ImageView icon;
    public TextView title;
    public View selectedMark;

    public LayerViewHolder(View v) {
      super(v);

      icon = v.findViewById(R.id.img_radar_layer);
      title = v.findViewById(R.id.tv_radar_layer_title);
      selectedMark = v.findViewById(R.id.img_item_selected);
      itemView = v.findViewById(R.id.item_view);
    }
  }
}
