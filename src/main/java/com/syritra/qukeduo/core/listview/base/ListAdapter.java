/*
 * Drives a RecyclerView that shows rows of several kinds. getItemViewType asks the registry which
 * matcher accepts each item. onCreateViewHolder turns that id back into an item type, builds the
 * view with its creator and puts its binder on the holder. onBindViewHolder stores the item on the
 * holder and runs that binder. addItemType and setData return the adapter cast to Y, so subclasses
 * can chain calls and keep their own type.
 */
package com.syritra.qukeduo.core.listview.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syritra.qukeduo.core.listview.MyHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多种Item类型的RecyclerView适配器，通过ItemMatcher区分不同的ViewType
 */
public class ListAdapter<Y extends ListAdapter>
        extends RecyclerView.Adapter {
    private Context context;
    /**
     * Starts as a ListDataSource over an empty ArrayList. setData replaces the contents of that
     * list, not the list object.
     */
    private DataSource dataSource;
    private ItemTypeRegistry typeRegistry;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns a MyHolder on every path.
        bindHolder((MyHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ListAdapter(Context context) {
        this.context = context;
        dataSource = new ListDataSource(new ArrayList<>());
        typeRegistry = new ItemTypeRegistryImpl();
    }

    @Override
    public int getItemCount() {
        if (dataSource == null)
            return 0;
        return dataSource.size();
    }

    /**
     * 根据viewType查找到对应的type创建Holder
     */
    public MyHolder createHolder(ViewGroup parent, int viewType) {
        LogUtil.log("onCreateViewHolder|itemViewType=" + viewType);
        ItemType itemType = typeRegistry.getItemType(viewType);
        // A null item, or one that no type accepts (-1), gets an empty row with no binder.
        if (itemType == null) return new MyHolder(new View(parent.getContext()));
        // Each holder keeps the binder of the type it was created for. RecyclerView reuses a
        // holder only for the same view type, so that binder still fits when the holder is bound
        // again.
        MyHolder myHolder = new MyHolder(itemType.getCreator().create(parent));
        myHolder.setAdapter(this);
        myHolder.setBinder(itemType.getBinder());
        return myHolder;
    }

    /**
     * 注册一种Item类型
     */
    public <T> Y addItemType(ViewCreator viewCreator,
                             ItemMatcher matcher,
                             ViewBinder<T> binder) {
        typeRegistry.register(new ItemTypeImpl(viewCreator, matcher, binder));
        return (Y) this;
    }

    public void bindHolder(MyHolder holder, int position) {
        ViewBinder binder = holder.getBinder();
        holder.setBinder(binder);
        // The item is stored before the binder runs, so bindData can read it from the holder. A
        // holder with no binder only gets its data.
        holder.setData(dataSource.get(position));
        if (binder != null) binder.bindData(holder);
    }

    /**
     * 获取所有类型中对应的当前item的类型，再根据这个类型进行createViewHolder的
     */
    @Override
    public int getItemViewType(int position) {
        Object item = dataSource.get(position);
        // Null items get -1 without asking any matcher, the same id an item gets when no type
        // accepts it.
        if (item == null) return -1;
        return typeRegistry.findViewType(item, position);
    }

    public Y setData(List<?> list) {
        // A null or empty list returns early, so the current rows stay and no refresh is sent.
        if (list == null) return (Y)this;
        if (list.isEmpty()) return (Y) this;
        dataSource.getList().clear();
        dataSource.getList().addAll(list);
        // A full refresh is sent because the whole content of the list has been replaced.
        notifyDataSetChanged();
        return (Y) this;
    }

}
