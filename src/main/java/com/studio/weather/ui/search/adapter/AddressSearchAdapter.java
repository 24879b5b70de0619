/*
 * Shows search results as tappable address rows and turns a tapped result into an Address for the
 * listener. Each row shows the result's formatted address. A tap builds the Address from that
 * text, the last address component's long name as the country, and the result's latitude and
 * longitude. The list passed to the constructor is held, not copied, so its size drives
 * getItemCount.
 */
package com.studio.weather.ui.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.Address;
import com.studio.weather.ui.search.OnAddressSelectedListener;
import com.studio.weather.ui.search.models.AddressComponent;
import com.studio.weather.ui.search.models.Components;
import com.studio.weather.ui.search.models.Location;
import com.studio.weather.util.WeatherUtils;

import java.util.ArrayList;

public class AddressSearchAdapter extends RecyclerView.Adapter<AddressSearchAdapter.MyViewHolder> {

    private Context context;
    private OnAddressSelectedListener listener;
    private ArrayList<AddressComponent> components;

    public AddressSearchAdapter(Context context, ArrayList<AddressComponent> components, OnAddressSelectedListener listener) {
        this.context = context;
        this.components = components;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AddressComponent component = this.components.get(position);
        holder.tvAddress.setText(component.formatted_address);

        // Both branches set a color because recycled rows keep the color they had before: white on
        // the dark background, grey otherwise.
        if (Preferences.getBoolean(context,".DARK_BACKGROUND_ENABLE",false)){
            holder.tvAddress.setTextColor(Color.WHITE);
        }else{
            holder.tvAddress.setTextColor(context.getResources().getColor(R.color.menu_background_grey));
        }

        holder.tvAddress.setOnClickListener(view -> {
            String name = component.formatted_address;
            // For components [city, region, country] this gives the country's long name; a null or
            // empty list gives an empty string.
            String country = getLastComponentName(component);

            // Each result must carry geometry.location, which insertLocation sets up.
            Location location = component.geometry.location;
            double lat = location.lat;
            double lng = location.lng;
            final Address address = WeatherUtils.createAddress(name, country, lat, lng);
            this.listener.onAddressChosen(address);
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_search_address, parent, false);
        return new MyViewHolder(view);
    }

    // Get the component name of the last component of a location.
    // If cannot find any, return an empty string.
    private String getLastComponentName(AddressComponent component) {
        String lastName = "";
        if (component.address_components != null && !component.address_components.isEmpty()) {
            lastName = component.address_components.get(component.address_components.size() - 1).long_name;
        }
        return lastName;
    }

    @Override
    public int getItemCount() {
        return this.components.size();
    }

    /**
     * Holds the address view; ButterKnife fills tvAddress through the generated binding.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_address)
        TextView tvAddress;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
