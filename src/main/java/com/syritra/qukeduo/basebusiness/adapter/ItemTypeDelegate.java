package com.syritra.qukeduo.basebusiness.adapter;

import android.view.View;

/**
 * Gives each item of a list its view type, and builds the item view for a view type.
 */
public interface ItemTypeDelegate<T> {
    int getItemViewType(int position, T data);

    View getLayoutView(int viewType);
}
