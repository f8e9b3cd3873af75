/*
 * ListAdapter variant that registers item types by the runtime class of each data item.
 * addTypeByClass takes the data class from the binder's generic type argument. It then registers a
 * layout, a ClassCondition for that class, and the binder.
 */
package syritra.qukeduo.app.base.listview;

import android.content.Context;

import syritra.qukeduo.app.base.listview.base.ListAdapter;

import lib.app.core.base.list.api.Binder;
import lib.app.core.base.list.api.Condition;
import lib.app.core.base.list.api.LogUtil;
import lib.app.core.base.list.api.NetworkInfo2;
import lib.app.core.base.list.util.TypeUtils;

public class ClassTypeAdapter extends ListAdapter<ClassTypeAdapter> {


    public ClassTypeAdapter(Context context) {
        super(context);
    }



    public <T> ClassTypeAdapter addTypeByClass(int layoutId, Binder<T> binder) {
        // Index 0 is taken as T, so the binder's class must carry a concrete Binder type argument
        // for this cast to give a real data class.
        Class<T> dataClass = (Class<T>) TypeUtils.findSuperClassTypeArguments(binder.getClass(),
                Binder.class)[0];
        addItemType(new NetworkInfo2(layoutId), new ClassCondition<>(dataClass), binder);
        return this;
    }


    public class ClassCondition<T> implements Condition {


        public Class<T> dataClass;

        public ClassCondition(Class<T> dataClass) {
            this.dataClass = dataClass;
        }

        @Override
        public boolean matches(Object data, int layoutPosition) {
            if (data == null) {
                return false;
            }
            LogUtil.log("ClassCondition|dataClass=" + data.getClass()
                    .getName() + "|conditionClass=" + dataClass.getName());

            // Exact class match, so a subclass instance does not match a condition for its parent:
            // for example, ArrayList data against a List.class condition gives false.
            if (dataClass.equals(data.getClass())) {
                return true;
            }
            return false;
        }
    }
}
