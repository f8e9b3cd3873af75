/*
 * Wraps a list given at construction and hands it out directly, so changes made through getList
 * show up in size and get. size treats a null list as empty.
 */
package com.syritra.qukeduo.core.listview.base;

import java.util.List;

public class ListDataSource implements DataSource {
    List<?> list;
    public ListDataSource(List<?> list) {
        this.list = list;
    }

    @Override
    public int size() {
        if (list == null) return 0;
        return list.size();
    }

    @Override
    public Object get(int position) {
        return list.get(position);
    }

    @Override
    public List<?> getList() {
        return this.list;
    }
}
