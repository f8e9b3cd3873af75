// Stand-in for AllenVersionChecker (not served by the registry): one update mission: asks the user through UIActivity,
// then downloads the file with OkHttp into the app's cache (versionchecklib/), reusing a file
// already there unless a fresh download is forced.
package com.allenliu.versionchecklib.v2.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.ui.UIActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    private static final String TAG = "VersionChecker";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final UIData uiData;
    private boolean forceRedownload;
    private OnCancelListener onCancelListener;
    private CustomVersionDialogListener customVersionDialogListener;
    private Call call;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener customVersionDialogListener) {
        this.customVersionDialogListener = customVersionDialogListener;
        return this;
    }

    /** Shows the update dialog in UIActivity, or downloads at once when there is no dialog. */
    public void executeMission(Context context) {
        AllenVersionChecker.getInstance().setMission(this);
        // With no custom dialog the library shows its own built-in update dialog, while this stub
        // skips asking and downloads at once.
        if (customVersionDialogListener == null) {
            download(context);
            return;
        }
        Intent intent = new Intent(context, UIActivity.class);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public UIData getUiData() {
        return uiData;
    }

    public CustomVersionDialogListener getCustomVersionDialogListener() {
        return customVersionDialogListener;
    }

    public void cancelled() {
        if (onCancelListener != null) onCancelListener.onCancel();
    }

    /** The file the download is written to. */
    private File file(Context context) {
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String name = Uri.parse(uiData.getDownloadUrl()).getLastPathSegment();
        return new File(new File(cache, "versionchecklib"), name == null || name.isEmpty() ? "update.apk" : name);
    }

    /**
     * When the file is already there, or once a download finishes, this stub only writes a log
     * line, whereas the library goes on to start installing the APK.
     */
    public synchronized void download(Context context) {
        final File target = file(context);
        if (!forceRedownload && target.exists()) {
            Log.i(TAG, "already downloaded: " + target);
            return;
        }
        target.getParentFile().mkdirs();
        call = CLIENT.newCall(new Request.Builder().url(uiData.getDownloadUrl()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "download failed: " + uiData.getDownloadUrl(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Log.w(TAG, "download failed: HTTP " + response.code() + " " + uiData.getDownloadUrl());
                        return;
                    }
                    File part = new File(target.getPath() + ".part");
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    }
                    target.delete();
                    if (!part.renameTo(target)) throw new IOException("cannot move " + part + " to " + target);
                    Log.i(TAG, "downloaded: " + target);
                }
            }
        });
    }

    public synchronized void cancel() {
        if (call != null) call.cancel();
    }
}
