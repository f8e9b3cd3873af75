/*
 * Row view holder that carries the bound data item, the binder chosen for it and the owning
 * adapter, each set and read through plain accessors. It also exposes its item view as the
 * container view for Kotlin synthetic view lookups.
 */
package com.syritra.qukeduo.core.listview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syritra.qukeduo.core.listview.base.ListAdapter;
import com.syritra.qukeduo.core.listview.base.ViewBinder;

import kotlinx.android.extensions.LayoutContainer;

public class MyHolder<T> extends RecyclerView.ViewHolder implements LayoutContainer {

    private T data;

    private Context context;

    public MyHolder(View itemView) {
        super(itemView);
        // The context is taken once from the item view and kept for the holder's lifetime.
        context = itemView.getContext();
    }


    private ViewBinder<T> binder;

    //指定绑定器
    public void setBinder(ViewBinder<T> binder) {
        this.binder = binder;
    }

    public ViewBinder<T> getBinder() {
        return binder;
    }


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public View getContainerView() {
        return itemView;
    }

    private ListAdapter adapter;

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }
}
