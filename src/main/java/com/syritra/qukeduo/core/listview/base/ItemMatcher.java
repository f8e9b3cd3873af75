/*
 * Decides whether one list item, at a given position, belongs to a row kind.
 */
package com.syritra.qukeduo.core.listview.base;

/**
 * 判断可以对应上哪一种Item
 */
public interface ItemMatcher {
    boolean matches(Object item, int position);
}
