/*
 * Holds lifecycle observers for one activity, looked up and removed by class, and gives access to
 * that activity.
 */
package com.syritra.qukeduo.core.pagelife;

import android.app.Activity;

public interface PageLifProxy {
    <T> PageLifeOb getOb(Class<T> clazz);

    void addOb(PageLifeOb pageLifeOb);

    <T> void removeOb(Class<T> clazz);

    Activity getActivity();
}
