package dev.zalvilin.app.tool.qkd.file.preview.manager;

import android.app.Activity;

/**
 * Share action of the file preview: receives the downloaded file's path and its title.
 */
public interface IOnShareClick {
    void onShareClick(Activity activity, String path, String title);
}
