/*
 * Multi-type RecyclerView adapter driven by a DataSource and a TypeRegistry. Each item type is
 * registered as a view factory, a Condition and a Binder, and the registry maps each item to a
 * view type. onCreateViewHolder builds the view and attaches that type's binder to the holder.
 * onBindViewHolder then stores the current item on the holder before calling the binder. Y is the
 * concrete subclass type, so registration and replaceData calls can be chained.
 */
package syritra.qukeduo.app.base.listview.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import syritra.qukeduo.app.base.listview.MyHolder;

import lib.app.core.base.list.api.ArrayDataSource;
import lib.app.core.base.list.api.Binder;
import lib.app.core.base.list.api.Condition;
import lib.app.core.base.list.api.DataSource;
import lib.app.core.base.list.api.DefaultTypeRegistry;
import lib.app.core.base.list.api.DeviceInfo;
import lib.app.core.base.list.api.ItemType;
import lib.app.core.base.list.api.LogUtil;
import lib.app.core.base.list.api.TrackedEvent;
import lib.app.core.base.list.api.TypeRegistry;

public class ListAdapter<Y extends ListAdapter> extends RecyclerView.Adapter<MyHolder> {
    public DataSource            dataSource   = new ArrayDataSource(new ArrayList<>());
    public TypeRegistry          typeRegistry = new DefaultTypeRegistry();

    public ListAdapter(Context context) {

    }

    /**
     * Returns this cast to Y so that calls chain on the subclass type.
     */
    public <T> Y addItemType(DeviceInfo deviceInfo, Condition condition, Binder<T> binder) {
        typeRegistry.register(new TrackedEvent(deviceInfo, condition, binder));
        return (Y) this;
    }

    @Override
    public int getItemCount() {
        if (dataSource == null) {
            return 0;
        }
        return dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object data = dataSource.get(position);
        // A null item maps to -1, which onCreateViewHolder turns into an empty row.
        if(data==null){
            return -1;
        }
        int viewType = typeRegistry.typeOf(data, position);
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // The binder is the one attached when the holder was created for its view type; only the
        // data changes on each bind.
        Binder binder= holder.getBinder();
        holder.setBinder(binder);
        holder.setData(dataSource.get(position));
        if (binder != null) binder.bindData(holder);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemViewType) {
        LogUtil.log("onCreateViewHolder|itemViewType="+itemViewType);
        ItemType itemType = typeRegistry.getItemType(itemViewType);
        // A type the registry does not know (a null item's -1) gets an empty row with no binder.
        if (itemType == null) return new MyHolder(new View(parent.getContext()));

        MyHolder myHolder=new MyHolder(itemType.getViewFactory().createView(parent));
        myHolder.setBinder(itemType.getBinder());
        return myHolder;
    }

    /**
     * Null or empty input leaves the current items unchanged, so this cannot clear the list;
     * otherwise the same backing list is cleared and refilled.
     */
    public Y replaceData(List<?> data){
        if (data == null) {
            return (Y) this;
        }
        if (data.isEmpty()) {
            return (Y) this;
        }
        this.dataSource.getList().clear();
        dataSource.getList().addAll(data);
        notifyDataSetChanged();
        return (Y) this;
    }
}
