/*
 * Headless platform fragment used for activities that are not a FragmentActivity. It passes its
 * lifecycle callbacks on to registered observers the same way the support fragment proxy does.
 * life holds the latest stage and lifeArrived records that onCreate has run. addOb replays the
 * current stage to observers that join late, keyed by concrete class.
 */
package com.syritra.qukeduo.core.pagelife;

import android.app.Fragment;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class PageLifeOldFragmentProxy extends Fragment implements PageLifProxy {
    private Map<Class, PageLifeOb> pageLifeObs;
    /**
     * Defaults to 0, the onCreate value, so lifeArrived is what tells addOb that the stage is
     * real.
     */
    private int life;
    /**
     * True once the first callback has arrived and life holds a real stage.
     */
    private boolean lifeArrived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        life = PageLifeOb.onCreate;
        lifeArrived = true;
        notifyObs();
    }

    @Override
    public void onStart() {
        super.onStart();
        life = PageLifeOb.onStart;
        notifyObs();
    }

    @Override
    public void onResume() {
        super.onResume();
        life = PageLifeOb.onResume;
        notifyObs();
    }

    @Override
    public void onPause() {
        super.onPause();
        life = PageLifeOb.onPause;
        notifyObs();
    }

    @Override
    public void onStop() {
        super.onStop();
        life = PageLifeOb.onStop;
        notifyObs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        life = PageLifeOb.onDestroy;
        // At this stage a ReleaseOb calls releaseProxy, which finds no map entry here, because
        // only AppCompatActivity proxies are stored.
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
            // A late observer is told the current stage at once, once a stage has arrived. A
            // second instance of the same class is ignored.
            if (lifeArrived) pageLifeOb.onLife(life, this);
        }
    }

    @Override
    public <T> void removeOb(Class<T> clazz) {
        if (pageLifeObs == null) return;
        if (pageLifeObs.containsKey(clazz)) {
            // The key is the concrete class, so removing by a superclass or interface finds
            // nothing.
            pageLifeObs.remove(clazz);
        }
    }

    private void notifyObs() {
        if (pageLifeObs == null) return;
        // Iteration follows HashMap order, not the order in which observers were added.
        for (Class clazz : pageLifeObs.keySet()) {
            PageLifeOb lifeOb = pageLifeObs.get(clazz);
            lifeOb.onLife(this.life, this);
        }
    }
}
