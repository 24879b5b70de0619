/*
 * Shows one checkbox row per NotificationLocation and writes each tap straight into that object's
 * selected flag. The adapter has no state of its own: the rows always mirror the list passed in,
 * and the caller reads its choices back from that same list.
 */
package com.studio.weather.ui.dailynotification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.innovative.weather.live.pro.R;
import com.studio.weather.ui.dailynotification.model.NotificationLocation;

import java.util.ArrayList;

/**
 * One checkable row per saved place; a tap flips the place's selected flag in the list itself,
 * which the settings screen saves when its dialog is confirmed.
 */
public class SelectLocationsAdapter extends RecyclerView.Adapter<SelectLocationsAdapter.LocationViewHolder> {

    private Context context;
    /**
     * The caller's own list, so flags changed here are visible to whoever passed it in.
     */
    private ArrayList<NotificationLocation> locations;

    public SelectLocationsAdapter(Context context, ArrayList<NotificationLocation> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_select_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        NotificationLocation location = this.locations.get(position);
        holder.checkBox.setText(location.name);
        // setChecked does not fire OnClickListener, so binding a recycled row never changes the
        // model; only a user tap does.
        holder.checkBox.setChecked(location.selected);
        // The listener is replaced on every bind, so a recycled row updates the location it now
        // shows. By the time onClick runs the box has already toggled, so isChecked() is the new
        // state.
        holder.checkBox.setOnClickListener(view -> location.selected = holder.checkBox.isChecked());
    }

    @Override
    public int getItemCount() {
        return this.locations.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public LocationViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.cb_select_location);
        }
    }
}
