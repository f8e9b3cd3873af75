// Stand-in for AllenVersionChecker (not served by the registry): starts update missions and cancels them.
package com.allenliu.versionchecklib.v2;

import android.app.Activity;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private DownloadBuilder mission;
    private Activity ui;

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    /** Stops the download under way and closes the update screen. */
    public synchronized void cancelAllMission() {
        if (mission != null) mission.cancel();
        mission = null;
        if (ui != null && !ui.isFinishing()) ui.finish();
        ui = null;
    }

    public synchronized void setMission(DownloadBuilder mission) {
        this.mission = mission;
    }

    public synchronized DownloadBuilder getMission() {
        return mission;
    }

    public synchronized void setUi(Activity ui) {
        this.ui = ui;
    }
}
