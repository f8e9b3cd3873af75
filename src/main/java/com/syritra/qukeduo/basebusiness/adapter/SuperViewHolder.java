/*
 * Wraps one row view for SuperAdapter and holds a SparseArray of views keyed by int.
 */
package com.syritra.qukeduo.basebusiness.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SuperViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mSparseArray = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

}
