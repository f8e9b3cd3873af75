package com.syritra.qukeduo.basebusiness.adapter;

import android.view.View;

/**
 * Gives SuperAdapter a view type per item and the row view for each type.
 */
public interface ItemTypeDelegate<T> {
    int getItemViewType(int position, T data);

    View getLayoutView(int viewType);
}
