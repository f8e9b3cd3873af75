/*
 * Row holder that carries the item's data and the Binder chosen for its view type, so a Binder can
 * read both from the holder. It also exposes itemView as the container for Kotlin's
 * LayoutContainer view lookups.
 */
package syritra.qukeduo.app.base.listview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import kotlinx.android.extensions.LayoutContainer;

import lib.app.core.base.list.api.Binder;

public class MyHolder<T> extends RecyclerView.ViewHolder implements LayoutContainer {
    public T data;

    @Override
    public View getContainerView() {
        return this.itemView;
    }

    public MyHolder(@NonNull View itemView) {
        super(itemView);
        itemView.getContext();
    }
    public Binder<T> binder;
    public void setBinder(Binder<T> binder){
        this.binder=binder;
    }

    public T getData() {
        return data;
    }

    public Binder<T> getBinder() {
        return binder;
    }

    public void setData(T data) {
        this.data = data;
    }
}
