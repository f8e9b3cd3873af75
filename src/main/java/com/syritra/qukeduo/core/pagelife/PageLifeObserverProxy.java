/*
 * Lifecycle observer for an AppCompatActivity that turns androidx lifecycle events into PageLifeOb
 * stage numbers and passes them to observers, one per class. Each event method sets life and then
 * calls notifyObs. notifyObs also records that a stage has arrived, so later addOb calls can
 * replay it. The proxy keeps its activity so that ReleaseOb can remove it from PageLife's map on
 * destroy.
 */
package com.syritra.qukeduo.core.pagelife;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashMap;
import java.util.Map;

public class PageLifeObserverProxy implements LifecycleObserver, PageLifProxy {
    private Map<Class, PageLifeOb> pageLifeObs;
    /**
     * Starts at 0, the same value as the onCreate stage, so eventArrived is needed to tell a real
     * stage from no event yet.
     */
    int life;
    /**
     * Set by the first notifyObs and never cleared.
     */
    private boolean eventArrived;
    private Activity activity;

    public PageLifeObserverProxy(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        life = PageLifeOb.onCreate;
        notifyObs();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    public void onStart() {
        life = PageLifeOb.onStart;
        notifyObs();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        life = PageLifeOb.onResume;
        notifyObs();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        life = PageLifeOb.onPause;
        notifyObs();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onStop() {
        life = PageLifeOb.onStop;
        notifyObs();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // If a ReleaseOb is registered, this stage removes the proxy from PageLife's map. A later
        // with call on the same activity then builds a new proxy.
        life = PageLifeOb.onDestroy;
        notifyObs();
    }

    @Override
    public <T> PageLifeOb getOb(Class<T> clazz) {
        if (pageLifeObs == null) return null;
        return pageLifeObs.get(clazz);
    }

    @Override
    public void addOb(PageLifeOb pageLifeOb) {
        if (pageLifeOb == null) return;
        if (pageLifeObs == null) {
            pageLifeObs = new HashMap<>();
        }
        Class tClass = pageLifeOb.getClass();
        if (!pageLifeObs.containsKey(tClass)) {
            pageLifeObs.put(tClass, pageLifeOb);
            // Keyed by concrete class, so a second instance of the same class is ignored. A new
            // observer gets the current stage right away once the first event has arrived.
            if (eventArrived) {
                pageLifeOb.onLife(life, this);
            }
        }
    }

    @Override
    public <T> void removeOb(Class<T> clazz) {
        if (pageLifeObs == null) return;
        if (pageLifeObs.containsKey(clazz)) {
            // Matches by exact concrete class, the same key addOb uses.
            pageLifeObs.remove(clazz);
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    private void notifyObs() {
        // Set before the null check, so the stage counts as arrived even when no observer is
        // registered yet.
        eventArrived = true;
        if (pageLifeObs == null) return;
        // Map order, not the order of adds, decides which observer hears a stage first.
        for (Class clazz : pageLifeObs.keySet()) {
            PageLifeOb lifeOb = pageLifeObs.get(clazz);
            lifeOb.onLife(life, this);
        }
    }
}
