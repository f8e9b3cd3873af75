// Stand-in for the CC live SDK (not served): keeps the application context for the SDK.
package com.bokecc.sdk.mobile.live;

import android.content.Context;

import com.bokecc.common.application.AppContext;

public final class DWLiveEngine {
    private static DWLiveEngine instance;
    private final Context context;
    private final boolean debug;

    private DWLiveEngine(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    public static synchronized void init(Context context, boolean debug) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        instance = new DWLiveEngine(app, debug);
        AppContext.context = app;
    }

    public static synchronized DWLiveEngine getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
