/*
 * Stores item types and maps an item to a view type id, and an id back to its type.
 */
package com.syritra.qukeduo.core.listview.base;

public interface ItemTypeRegistry {
    void register(ItemType itemType);

    ItemType getItemType(int viewType);

    int findViewType(Object item, int position);
}
