// Stand-in for AllenVersionChecker (not served by the registry): the screen that shows the app's update dialog. Its
// confirm view starts the download (which goes on without the screen); its cancel view, or
// backing out of the dialog, turns the update down and reports it to the OnCancelListener.
package com.allenliu.versionchecklib.v2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;

public class UIActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DownloadBuilder mission = AllenVersionChecker.getInstance().getMission();
        if (mission == null) {
            finish();
            return;
        }
        AllenVersionChecker.getInstance().setUi(this);
        final Dialog dialog = mission.getCustomVersionDialogListener().getCustomVersionDialog(this, mission.getUiData());
        View commit = dialog.findViewById(id("versionchecklib_version_dialog_commit"));
        View cancel = dialog.findViewById(id("versionchecklib_version_dialog_cancel"));
        if (commit != null) {
            commit.setOnClickListener(v -> {
                dialog.dismiss();
                mission.download(getApplicationContext());
                finish();
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        dialog.setOnCancelListener(d -> {
            mission.cancelled();
            finish();
        });
        dialog.show();
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}
