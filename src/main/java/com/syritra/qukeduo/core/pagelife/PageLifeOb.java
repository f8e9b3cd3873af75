/*
 * Callback for page lifecycle stages, passed as ints 0 to 5 in lifecycle order, together with the
 * proxy that sent them.
 */
package com.syritra.qukeduo.core.pagelife;

public interface PageLifeOb {
    int onCreate = 0;
    int onStart = 1;
    int onResume = 2;
    int onPause = 3;
    int onStop = 4;
    int onDestroy = 5;
    void onLife(int life, PageLifProxy proxy);
}
