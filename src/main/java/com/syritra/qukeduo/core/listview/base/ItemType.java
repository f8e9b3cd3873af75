/*
 * Bundles one row kind: its matcher, view type id, view creator and binder.
 */
package com.syritra.qukeduo.core.listview.base;

public interface ItemType {
    ItemMatcher getMatcher();
    int getViewType();
    ViewCreator getCreator();
    ViewBinder getBinder();
}
