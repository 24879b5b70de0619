/*
 * ViewHolder base whose bind(position) ignores the position and delegates to the subclass's
 * bindData hook.
 */
package com.studio.weather.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        bindData();
    }

    protected abstract void bindData();
}
