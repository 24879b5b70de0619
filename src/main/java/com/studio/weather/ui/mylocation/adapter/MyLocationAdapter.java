/*
 * Shows each Address as a row with its formatted text and a delete icon, and keeps a second list
 * of selected addresses for selection mode. In normal mode a row tap passes the shown text to the
 * listener, and the icon asks for confirmation before handing the address to onAddressDeleted. In
 * selection mode the icon is hidden, taps toggle membership in selectedAddresses, and selected
 * rows are highlighted on bind. Every selection or mode change calls notifyDataSetChanged, so all
 * rows re-bind against the shared selection list.
 */
package com.studio.weather.ui.mylocation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.Address;

import java.util.ArrayList;
import java.util.List;

public class MyLocationAdapter
        extends RecyclerView.Adapter<MyLocationAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference as passed in, so getItemCount and every bind read the caller's list
     * directly.
     */
    private List<Address> addresses;
    /**
     * Membership is tested with contains and remove, so selection depends on Address equality; two
     * equal addresses count as selected together.
     */
    private List<Address> selectedAddresses                   = new ArrayList<>();
    private boolean selectionMode;
    /**
     * Kept so that tapping a delete icon while a confirmation is open does not stack a second
     * dialog.
     */
    private AlertDialog dialog;
    private MyLocationAdapter.OnAddressActionListener listener;

    /**
     * Constructor adapter
     */
    public MyLocationAdapter(Context context,
                             List<Address> addresses,
                             boolean selectionMode,
                             OnAddressActionListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.selectionMode = selectionMode;
        this.listener = listener;
    }

    /**
     * Hiển thị dialog xóa địa điểm
     */
    private void showDeleteConfirmation(final int position) {
        // Returns early while a confirmation is on screen, so at most one delete prompt is open.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_delete_address);
        builder.setMessage(R.string.dialog_msg_delete_address);
        // The position is fixed when the icon is tapped; the delete runs only on the positive
        // button, and cancel just closes the dialog.
        builder.setPositiveButton(R.string.dialog_button_delete,
                (dialogInterface, i) -> deleteAddress(position));
        builder.setNegativeButton(R.string.lbl_cancel, null);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Get danh sách đị điểm đươc chọn
     */
    public List<Address> getSelectedAddresses() {
        return selectedAddresses;
    }

    /**
     * Thay đổi trạng thái chọn tất cả
     */
    public void toggleSelectAll() {
        // The size comparison picks the toggle: with 3 addresses and 3 selected, all are cleared;
        // with 2 of 3 selected, the list is rebuilt holding all 3 in list order.
        if (selectedAddresses.size() == addresses.size()) {
            selectedAddresses.clear();
        } else {
            selectedAddresses.clear();
            for (int i = 0; i < addresses.size(); i++) {
                selectedAddresses.add(addresses.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {
        holder.addressText.setText(addresses.get(position).getFormattedAddress());
        // The theme setting is read on every bind, so a changed dark setting takes effect as rows
        // re-bind.
        if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            holder.deleteIcon.setImageResource(R.drawable.ic_delete_white);
            holder.addressText.setTextColor(Color.WHITE);
            holder.container.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.addressText.setTextColor(Color.BLACK);
            holder.container.setBackgroundColor(Color.WHITE);
        }
        // The highlight is set after the theme background, so it overrides the white or
        // transparent colour for selected rows.
        if (selectionMode) {
            holder.deleteIcon.setVisibility(View.GONE);
            if (selectedAddresses.contains(addresses.get(position))) {
                holder.container.setBackgroundColor(Color.parseColor("#81BEF7"));
            }
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        // getAdapterPosition is read at tap time, so the prompt targets the row's current place
        // even after earlier rows were removed.
        holder.deleteIcon.setOnClickListener(view -> showDeleteConfirmation(holder.getAdapterPosition()));
        holder.container.setOnClickListener(view -> {
            if (selectionMode) {
                toggleSelection(position);
            } else {
                // Passes the displayed formatted text, not the Address object.
                listener.onAddressSelected(holder.addressText.getText().toString());
            }
        });
    }

    /**
     * Thay đổi trạng thái chọn
     */
    public void toggleSelection(int pos) {
        // Both contains and remove go by equals, so toggling the same position twice restores the
        // earlier state.
        if (selectedAddresses.contains(addresses.get(pos))) {
            selectedAddresses.remove(addresses.get(pos));
        } else {
            selectedAddresses.add(addresses.get(pos));
        }
        notifyDataSetChanged();
    }

    /**
     * Thay đổi trạng thái chế độ xóa địa điểm
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Leaving selection mode drops the selection, so entering it again starts with nothing
        // selected.
        if (!selectionMode) {
            selectedAddresses.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_location, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Xóa 1 địa điểm
     */
    private void deleteAddress(int position) {
        // The listener is called before the removal is announced; notifyItemRemoved then animates
        // the row out at that position.
        listener.onAddressDeleted(addresses.get(position));
        notifyItemRemoved(position);
        // The range count comes from the list size after the removal, covering the rows that
        // follow.
        notifyItemRangeChanged(position, addresses.size());
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public interface OnAddressActionListener {

        void onAddressSelected(String address);

        void onAddressDeleted(Address address);
    }

    /**
     * Looks up the row's three views once, so each bind only sets text, colours and listeners.
     */
    public static class ViewHolder
            extends RecyclerView.ViewHolder {

        private TextView addressText;
        private ImageView deleteIcon;
        private LinearLayout container;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_my_location);
            addressText = view.findViewById(R.id.tv_address_location);
            deleteIcon = view.findViewById(R.id.iv_delete_my_location);
        }
    }
}
