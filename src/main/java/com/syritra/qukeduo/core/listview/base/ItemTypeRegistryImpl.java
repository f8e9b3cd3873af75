/*
 * Keeps item types in a list and answers both lookups by scanning it in order. The first
 * registered type whose matcher accepts an item wins, so register order sets priority.
 */
package com.syritra.qukeduo.core.listview.base;

import java.util.ArrayList;
import java.util.List;

public class ItemTypeRegistryImpl implements ItemTypeRegistry {
    List<ItemType> itemTypes = new ArrayList<>();

    @Override
    public void register(ItemType type) {
        // Registering an equal type again moves it to the end of the list, which lowers its
        // priority in findViewType.
        if (itemTypes.contains(type))
            itemTypes.remove(type);
        itemTypes.add(type);
    }

    @Override
    public ItemType getItemType(int viewType) {
        for (ItemType itemType : itemTypes) {
            // Calling getViewType here can give ids to types that had none yet, in list order.
            if (itemType.getViewType() == viewType) return itemType;
        }
        return null;
    }

    @Override
    public int findViewType(Object item, int position) {
        for (ItemType itemType : itemTypes) {
            if (itemType.getMatcher()
                        .matches(item, position)) {
                return itemType.getViewType();
            }
        }
        // -1 when no registered matcher accepts the item.
        return -1;
    }
}
