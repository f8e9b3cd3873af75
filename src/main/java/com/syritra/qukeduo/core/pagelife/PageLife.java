/*
 * Gives each activity one lifecycle observer of a requested class and keeps it for the life of the
 * page. getProxy picks where observers live. For an AppCompatActivity this is a LifecycleObserver
 * kept in a static map. Otherwise it is a headless fragment found by tag in the support or
 * platform fragment manager. with first installs a ReleaseOb on that proxy, which drops the map
 * entry on destroy. It then returns the existing observer of the class, or creates one with its
 * no-argument constructor.
 */
package com.syritra.qukeduo.core.pagelife;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

public class PageLife {
    private static final String tagPLO = "tagPLO";
    /**
     * Only AppCompatActivity proxies are stored here. Fragment proxies are found again through the
     * fragment manager by tag.
     */
    private static final HashMap<Activity, PageLifeObserverProxy> lifeObservers = new HashMap<>();

    public static <T extends PageLifeOb> T with(Class<T> clazz, Activity activity) {
        PageLifProxy pageLifProxy = getProxy(activity);
        // This is checked on every call, so at most one ReleaseOb is attached to each proxy.
        if (pageLifProxy.getOb(ReleaseOb.class) == null)
            pageLifProxy.addOb(new ReleaseOb());
        PageLifeOb ob = pageLifProxy.getOb(clazz);

        if (ob == null) {
            try {
                // Needs an accessible no-argument constructor. If creation fails, the exception is
                // printed and null is returned.
                ob = clazz.newInstance();
                pageLifProxy.addOb(ob);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
        }
        return (T) ob;
    }

    protected static void releaseProxy(Activity activity) {
        if (activity == null) return;
        if (lifeObservers.containsKey(activity))
            lifeObservers.remove(activity);
    }

    private static PageLifProxy getProxy(Activity activity) {
        // Checked before FragmentActivity because AppCompatActivity is a subclass of it.
        if (activity instanceof AppCompatActivity) {
            if (lifeObservers.containsKey(activity)) {
                return lifeObservers.get(activity);
            }
            PageLifeObserverProxy proxy = new PageLifeObserverProxy(activity);
            lifeObservers.put(activity, proxy);
            ((AppCompatActivity)activity).getLifecycle().addObserver(proxy);
            return proxy;
        }
        FragmentActivity fragmentActivity;

        if (activity instanceof FragmentActivity) {
            fragmentActivity = (FragmentActivity) activity;

            Fragment fragment =
                    fragmentActivity.getSupportFragmentManager().findFragmentByTag(tagPLO);
            if (fragment == null) {
                PageLifeFragmentProxy fragmentProxy = new PageLifeFragmentProxy();
                // commitNowAllowingStateLoss also works after state is saved; the fragment is
                // attached during this call.
                fragmentActivity.getSupportFragmentManager().beginTransaction().add(fragmentProxy,
                        tagPLO).commitNowAllowingStateLoss();
                return fragmentProxy;
            }
            // Both fragment kinds use the same tag, and whatever is found under it is cast to the
            // proxy interface.
            return (PageLifProxy) fragment;
        }

        android.app.Fragment fragment = activity.getFragmentManager().findFragmentByTag(tagPLO);
        if (fragment == null) {
            PageLifeOldFragmentProxy fragmentProxy = new PageLifeOldFragmentProxy();
            activity.getFragmentManager().beginTransaction().add(fragmentProxy, tagPLO).commitAllowingStateLoss();
            // Runs the pending add now, so the fragment is attached before it is returned.
            activity.getFragmentManager().executePendingTransactions();
            return fragmentProxy;
        }
        return (PageLifProxy) fragment;
    }
}
