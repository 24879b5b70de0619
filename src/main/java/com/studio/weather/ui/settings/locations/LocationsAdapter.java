/*
 * Shows places as single-text rows from the platform layout, one row per NotificationLocation. A
 * tap passes the row's name and its id, parsed as a long, to the listener.
 */
package com.studio.weather.ui.settings.locations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.studio.weather.ui.dailynotification.model.NotificationLocation;

import java.util.ArrayList;

/**
 * Single-choice list of places: a tap hands the place's name and address id to the listener.
 */
public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.ViewHolder> {

    public interface OnLocationSelectedListener {
        void onLocationSelected(String name, long addressId);
    }

    private final Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes need a notify call to show.
     */
    private final ArrayList<NotificationLocation> locations;
    private final OnLocationSelectedListener listener;

    public LocationsAdapter(Context context, ArrayList<NotificationLocation> locations, OnLocationSelectedListener listener) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationLocation location = locations.get(position);
        holder.name.setText(location.name);
        // The listener is set again on every bind, so a recycled row reports its current place. It
        // must not be null, and id must be a decimal number, or Long.parseLong throws when the row
        // is tapped.
        holder.itemView.setOnClickListener(v -> listener.onLocationSelected(location.name, Long.parseLong(location.id)));
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the TextView inside android.R.layout.simple_list_item_1.
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
