/*
 * Drops the page's proxy from PageLife's static map when the destroy stage arrives and ignores
 * every other stage.
 */
package com.syritra.qukeduo.core.pagelife;

public class ReleaseOb implements PageLifeOb {
    @Override
    public void onLife(int life, PageLifProxy proxy) {
        if (life == onDestroy) {
            PageLife.releaseProxy(proxy.getActivity());
        }
    }
}
