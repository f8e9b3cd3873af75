package syritra.qukeduo.app.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lib.app.core.adapter.HolderBinder;

/**
 * Holder for SuperAdapter rows; the item view goes straight to the base holder.
 */
public class SuperViewHolder extends RecyclerView.ViewHolder implements HolderBinder<SuperViewHolder> {
    private SparseArray<View> mSparseArray = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

}
