/*
 * Holds the creator, matcher and binder for one row kind, and hands out a view type id the first
 * time it is asked for one. The id comes from a static counter that all instances share. Ids
 * therefore follow the order in which getViewType is first called, not the order in which
 * instances are built.
 */
package com.syritra.qukeduo.core.listview.base;

public class ItemTypeImpl implements ItemType {
    protected ItemMatcher matcher;
    protected ViewCreator creator;
    protected ViewBinder<?> binder;
    protected int viewType = -1;
    public static int counter = 0;

    private ItemTypeImpl() {
    }

    /**
     * @param creator 用于创建Holder
     * @param matcher 匹配需要哪一种的ItemType
     * @param binder  使用ItemType的binder进行数据的绑定
     */
    public ItemTypeImpl(ViewCreator creator, ItemMatcher matcher,
                        ViewBinder<?> binder) {
        this.matcher = matcher;
        this.creator = creator;
        this.binder = binder;
    }

    @Override
    public ItemMatcher getMatcher() {
        return matcher;
    }

    @Override
    public int getViewType() {
        // -1 means no id has been given yet. For example, with counter at 2 the first call sets
        // viewType to 2 and counter to 3, and every later call returns 2.
        if (viewType == -1) {
            viewType = counter++;
        }
        return viewType;
    }

    @Override
    public ViewCreator getCreator() {
        return this.creator;
    }

    @Override
    public ViewBinder getBinder() {
        return this.binder;
    }
}
