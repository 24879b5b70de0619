/*
 * Wires the address text view of a search result row into its holder; unbind clears that field and
 * drops the holder.
 */
package com.studio.weather.ui.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class AddressSearchAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private AddressSearchAdapter.MyViewHolder target;

    public AddressSearchAdapter$MyViewHolder_ViewBinding(AddressSearchAdapter.MyViewHolder target, View source) {
        this.target = target;

        // The lookup fails if the row layout lacks this view or the view is not a TextView.
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    }

    @Override
    public void unbind() {
        AddressSearchAdapter.MyViewHolder target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAddress = null;
    }
}
