/*
 * A RecyclerView adapter over a list of T that builds row views from one of two providers and
 * hands binding to a pluggable ItemBinder. If an ItemTypeDelegate was given, it picks each row's
 * view type from position and item and creates the view for that type. Otherwise the
 * ItemViewFactory creates views for the default type. Each new holder gets a debounced click
 * handler and a long-click handler that read the listener fields only when fired, so listeners can
 * be set after rows exist. setItemBinder must be called before the first bind.
 */
package com.syritra.qukeduo.basebusiness.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import com.syritra.qukeduo.core.viewext.ViewExtKt;

import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate;
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory;

public class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    /**
     * Backing list; it may be null (count 0), and addData appends to it, so it must be mutable for
     * that.
     */
    public List<T>                data;
    public ItemBinder<T>          itemBinder;
    /**
     * Each constructor sets one of these two providers, and onCreateViewHolder uses the typed one
     * whenever it is non-null.
     */
    public ItemViewFactory        layoutProvider;
    public ItemTypeDelegate<T> typedLayoutProvider;

    public SuperAdapter(List<T> data, ItemViewFactory layoutProvider) {
        this.data = data;
        this.layoutProvider = layoutProvider;
    }

    public SuperAdapter(List<T> data, ItemTypeDelegate<T> typedLayoutProvider) {
        this.data = data;
        this.typedLayoutProvider = typedLayoutProvider;
    }


    /**
     * Null or empty input is ignored; otherwise the items are appended to the current list, which
     * must be non-null and mutable.
     */
    public void addData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            notifyDataSetChanged();
            this.data.addAll(data);
        }
    }

    /**
     * Replaces the list reference itself, so later addData calls append to the caller's list.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.data;
    }

    @Override
    public int getItemCount() {
        return this.data == null ? 0 : this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a typed provider every row gets RecyclerView's default type 0, which is what
        // layoutProvider then receives.
        if (typedLayoutProvider != null) {
            return typedLayoutProvider.getItemViewType(position, data.get(position));
        }
        return super.getItemViewType(position);
    }


    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SuperViewHolder holder;
        if (typedLayoutProvider == null) {
            holder = new SuperViewHolder(layoutProvider.getLayoutView(viewType));
        } else {
            holder = new SuperViewHolder(typedLayoutProvider.getLayoutView(viewType));
        }
        // 点击事件带 1000ms 防抖
        ViewExtKt.setSingleClick(holder.itemView.getRootView(), 1000L,
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // Listener and position are both read at click time, so the reported
                        // position is the holder's current layout position, not the one it had at
                        // creation.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.itemView, viewType,
                                    holder.getLayoutPosition());
                        }
                        return null;
                    }
                });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true only when a listener exists consumes the long press; with no
                // listener the event is passed on.
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(v, viewType, holder.getLayoutPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        // Requires setItemBinder to have been called; the view type is computed again here and
        // handed to the binder.
        this.itemBinder.onItemBindData(holder, getItemViewType(position), position,
                data.get(position));
    }

    public SuperAdapter setItemBinder(ItemBinder<T> itemBinder) {
        this.itemBinder = itemBinder;
        return this;
    }

    public SuperAdapter setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Public and read lazily by the handlers; itemLongClickListener has no setter here and is
     * assigned directly.
     */
    public ItemClickListener       itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public interface ItemBinder<T> {
        void onItemBindData(SuperViewHolder holder, int itemViewType, int position, T itemData);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int itemViewType, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int itemViewType, int position);
    }
}
