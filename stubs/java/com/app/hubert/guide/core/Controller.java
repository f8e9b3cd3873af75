// Stand-in for NewbieGuide (com.app.hubert.guide, not served): shows the guide's first page as an
// overlay on the activity's content view and removes it again.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private FrameLayout overlay;

    Controller(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        if (builder.pages.isEmpty() || overlay != null) return;
        SharedPreferences prefs = builder.activity.getSharedPreferences(NewbieGuide.PREFS, Context.MODE_PRIVATE);
        int shown = prefs.getInt(builder.label, 0);
        if (shown >= builder.showCounts) return;
        prefs.edit().putInt(builder.label, shown + 1).apply();

        // This stub only ever shows the first page, while the library shows the pages one after
        // another as each is dismissed.
        GuidePage page = builder.pages.get(0);
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(builder.activity);
        overlay.setBackgroundColor(page.backgroundColor);
        overlay.setClickable(true);
        if (page.everywhereCancelable) overlay.setOnClickListener(v -> remove());
        View pageView = LayoutInflater.from(builder.activity).inflate(page.layoutResId, overlay, false);
        overlay.addView(pageView);
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(pageView, this);
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
    }

    public void remove() {
        if (overlay == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }
}
