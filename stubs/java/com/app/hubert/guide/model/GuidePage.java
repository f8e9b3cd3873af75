// Stand-in for NewbieGuide (com.app.hubert.guide, not served): one page of a guide.
package com.app.hubert.guide.model;

import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    public int layoutResId;
    public int backgroundColor = 0xB3000000;
    public boolean everywhereCancelable = true;
    public OnLayoutInflatedListener onLayoutInflatedListener;
    public final List<View> highLights = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }

    /**
     * This stub ignores clickToDismissIds; in the library, clicking a view with one of these ids
     * removes the guide.
     */
    public GuidePage setLayoutRes(int resId, int... clickToDismissIds) {
        this.layoutResId = resId;
        return this;
    }

    public GuidePage setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * This stub ignores shape and round.
     */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round) {
        highLights.add(view);
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }
}
