/*
 * Read access to a backing list: a count, the item at a position, and the list itself, which
 * callers may change in place.
 */
package com.syritra.qukeduo.core.listview.base;

import java.util.List;

public interface DataSource <T extends List<?>> {
    int size();
    Object get(int position);
    T getList();
}
