// Stand-in for the Aliyun SLS log client (not served by the registry): a plain stand-in that takes logs and sends them nowhere.
// The real one keeps unsent logs in a database; nothing is left unsent here, so setupDB only
// takes the context.
package com.aliyun.sls.android.sdk;

import android.content.Context;

public class SLSDatabaseManager {
    private static final SLSDatabaseManager INSTANCE = new SLSDatabaseManager();

    private Context context;

    public static SLSDatabaseManager getInstance() {
        return INSTANCE;
    }

    public void setupDB(Context context) {
        this.context = context.getApplicationContext();
    }
}
