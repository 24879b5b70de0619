/*
 * Lists famous cities as chips and reports a tapped city to the listener as an Address. Selected
 * cities get the filled background with white text; the others get the plain background with an
 * accent color. Tapping an unselected city builds the Address from its stored name, country and
 * coordinates and hands it on. It then marks that city selected in the cache by latitude and
 * longitude. Tapping a city that is already selected does nothing.
 */
package com.studio.weather.ui.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.innovative.weather.live.pro.R;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.ui.search.OnAddressSelectedListener;
import com.studio.weather.util.WeatherUtils;

import java.util.ArrayList;

public class FamousCitiesAdapter extends RecyclerView.Adapter<FamousCitiesAdapter.FamousCityViewHolder> {

    private Context context;
    private OnAddressSelectedListener listener;
    private ArrayList<FamousCity> cities;

    public FamousCitiesAdapter(Context context, ArrayList<FamousCity> cities, OnAddressSelectedListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(FamousCityViewHolder holder, int position) {
        FamousCity city = this.cities.get(position);
        holder.cityName.setText(city.getCity_name());
        // Both branches set the background and the text color, so a recycled row never keeps
        // another city's look.
        if (city.getSelected()) {
            holder.cityName.setBackgroundResource(R.drawable.bg_famous_local_city_selected);
            holder.cityName.setTextColor(Color.WHITE);

        } else {
            holder.cityName.setBackgroundResource(R.drawable.bg_famous_local_city);
            holder.cityName.setTextColor(Color.parseColor("#0891d2"));
        }

        holder.itemView.setOnClickListener(view -> {
            if(!city.getSelected()){
                final Address address = WeatherUtils.createAddress(city.getAddress_name(), city.getCountry_name(), city.getLatitude(), city.getLongitude());
                this.listener.onAddressChosen(address);
                // Runs after the listener call; the cache entry is found by the same coordinates
                // that went into the Address.
                DatabaseManager.getInstance().getCache().setFamousCitySelected(city.getLatitude(),city.getLongitude(),true);

            }
        });
    }

    @Override
    public FamousCityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.adapter_famous_cities, parent, false);
        return new FamousCityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.cities.size();
    }

    public class FamousCityViewHolder extends RecyclerView.ViewHolder {
        public TextView cityName;

        public FamousCityViewHolder(View view) {
            super(view);
            // Looked up once per holder and reused on every bind.
            this.cityName = view.findViewById(R.id.tv_city_name);
        }
    }
}
