// Stand-in for the CC SDK common library (not served): the application context, set by DWLiveEngine.init.
package com.bokecc.common.application;

import android.content.Context;

public final class AppContext {
    public static Context context;

    private AppContext() {
    }
}
