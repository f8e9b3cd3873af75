/*
 * List adapter that chooses the row layout and binder for each item by the item's exact runtime
 * class. registerType reads the binder's generic type argument. It then registers a layout
 * creator, a class-matching condition and the binder together, and returns the adapter so
 * registrations can be chained.
 */
package com.syritra.qukeduo.core.listview;

import android.content.Context;

import com.syritra.qukeduo.core.listview.base.ItemMatcher;
import com.syritra.qukeduo.core.listview.base.ListAdapter;
import com.syritra.qukeduo.core.listview.base.LogUtil;
import com.syritra.qukeduo.core.listview.base.ViewBinder;
import com.syritra.qukeduo.core.listview.base.LayoutViewCreator;
import com.syritra.qukeduo.core.listview.reflect.GenericTypes;

public class ClassTypeAdapter extends ListAdapter<ClassTypeAdapter> {

    public ClassTypeAdapter(Context context) {
        super(context);
    }


    public <T> ClassTypeAdapter registerType(int layout, ViewBinder<T> binder) {

        // Takes the first type argument that the binder's class supplies to ViewBinder, for
        // example String for a binder implementing ViewBinder<String>.
        Class clazz = (Class) GenericTypes.findTypeArguments(binder.getClass(), ViewBinder.class)[0];
        addItemType(new LayoutViewCreator(layout), new ClassTypeAdapter.ClassCondition(clazz), binder);
        return this;
    }

    class ClassCondition<T> implements ItemMatcher {

        Class<T> conditionClass;


        public ClassCondition(Class<T> conditionClass) {
            this.conditionClass = conditionClass;
        }

        @Override
        public boolean matches(Object data, int position) {

            if (data == null) return false;
            LogUtil.log("ClassCondition|dataClass=" + data.getClass().getName() + "|conditionClass=" + conditionClass.getName());
            // Classes must be exactly equal, so an instance of a subclass does not match its
            // parent's registration, and null data never matches.
            if (conditionClass.equals(data.getClass())) {
                return true;
            }
            return false;
        }
    }
}
