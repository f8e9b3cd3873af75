/*
 * Downloads the file at the intent's "url" into the app's external cache and shows it in an
 * embedded document reader, with a share button and a fallback button. onCreate reads the extras,
 * sets up the buttons, starts the reader engine through FilePreviewManager, and begins the
 * download. The OkHttp callback runs off the main thread, so it only posts messages to
 * mainHandler: 102 for progress, 101 for failure and 100 with the saved path. From 100,
 * showDocView either embeds the reader or, for an unsupported file, turns the loading button into
 * an "open with another app" button. Sharing uses the static callback set by
 * FilePreviewManager.startFilePreviewer, and onDestroy clears it.
 */
package dev.zalvilin.app.tool.qkd.file.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import dev.zalvilin.app.tool.qkd.file.preview.manager.IOnShareClick;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FilePreview extends AppCompatActivity{

    /**
     * Created in showDocView only after a download finishes; stays null until then, which is why
     * onDestroy checks it.
     */
    private X5FileReaderView readerView;
    /**
     * Set only from message 100, so the share button and the other-app fallback see null until a
     * download has completed.
     */
    private String filePath;
    /**
     * Set true only when a downloaded file is not supported; it picks both the error-button text
     * and what a tap on that button does.
     */
    private boolean openFileWithOtherAPP = false;
    private String url;
    private String title;
    private FilePreviewManager filePreviewManager;
    private String pageTitle;
    /**
     * Assigned in initEvents and used by the click listeners as the Activity for toasts, finish
     * and opening the file elsewhere.
     */
    private Activity self;

    /**
     * Bound to the main looper so view updates requested from OkHttp's worker thread run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {
                filePath = String.valueOf(msg.obj);
                showDocView();
            } else if (msg.what == 102) {
                // Built per chunk in downloadFile; "total" is the body's contentLength, which is
                // -1 when the server sent no length.
                Map<String, Long> map = (Map<String, Long>) msg.obj;
                long progress = map.get("progress");
                long total = map.get("total");
                Button loading = FilePreview.this.findViewById(R.id.loading);
                loading.setText("加载中... (" + FilePreviewTool.fileSize(progress) +
                        "/" + FilePreviewTool.fileSize(total) +
                        ")");
            } else if (msg.what == 101) {
                showErrorView();
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        // initData must run first because initEvents reads title, pageTitle and url.
        initData();
        initEvents();
    }

    private void initEvents() {
        self = this;
        TextView navTitle = FilePreview.this.findViewById(R.id.nav_title);
        // A non-empty pageTitle takes precedence over the file title in the navigation bar.
        if (!TextUtils.isEmpty(pageTitle)) {
            navTitle.setText(pageTitle);
        } else {
            navTitle.setText(title);
        }
        Button loading = this.findViewById(R.id.loading);
        // Stays disabled while downloading; only showErrorView enables it again.
        loading.setEnabled(false);
        loading.setOnClickListener(new LoadingButtonClick());

        ImageButton navShare = FilePreview.this.findViewById(R.id.nav_share);
        navShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a download completes there is nothing to share, so the tap is ignored.
                if (filePath == null || filePath.isEmpty()) {
                    return;
                }

                File file = new File(FilePreview.this.filePath);
                // 1024 * 1024 * 10 = 10,485,760 bytes; any larger file only shows a toast.
                if (file.length() > 1024 * 1024 * 10) {
                    Toast.makeText(self, "文件过大，无法分享", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The callback is optional and static, supplied by startFilePreviewer.
                if (FilePreviewManager.sOnShareClick != null) {
                    IOnShareClick onShareClick = FilePreviewManager.sOnShareClick;
                    onShareClick.onShareClick(FilePreview.this, filePath, title);
                }
            }
        });

        ImageButton navBack = FilePreview.this.findViewById(R.id.nav_back);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.finish();
            }
        });

        // The engine is set up before the download starts, so it is ready by the time showDocView
        // runs.
        filePreviewManager = new FilePreviewManager();
        filePreviewManager.initX5(this);

        // A download runs on every creation; the file at the cache path is overwritten rather than
        // reused.
        downloadFile(url);
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        pageTitle = intent.getStringExtra("pageTitle");
    }

    /**
     * Shared by download failures and unsupported files; openFileWithOtherAPP chooses the text
     * and, in LoadingButtonClick, the action.
     */
    private void showErrorView() {
        Button loading = this.findViewById(R.id.loading);
        loading.setEnabled(true);
        if (openFileWithOtherAPP) {
            loading.setText("点击此处用其它APP打开");
        } else {
            loading.setText("加载文件失败，点击此处重试");
        }
    }

    private void showDocView() {
        readerView = new X5FileReaderView(this);

        // Fails if the file is missing or if any of the reader's extension checks rejects it.
        if (!readerView.isSupportFile(filePath)) {
            openFileWithOtherAPP = true;
            showErrorView();
            return;
        }

        // The reader is inserted at index 0 so that it sits beneath the layout's other children.
        FilePreview.this.findViewById(R.id.loading).setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ConstraintLayout layout = this.findViewById(R.id.layout_content_view);
        layout.addView(readerView.getView(), 0, layoutParams);

        readerView.openFile(filePath);
    }

    private void downloadFile(String url) {
        // The same URL always maps to the same cache path (see generateFile).
        File file = generateFile(url);

        Request.Builder builder = new Request.Builder().url(url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.sendEmptyMessage(101);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Posts 101 before throwing, so the retry button appears even though the callback
                // ends with an exception.
                if (!response.isSuccessful()) {
                    mainHandler.sendEmptyMessage(101);
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                // Bytes go to a ".temp" sibling first, so the final path only receives data once
                // the whole body has been read.
                File temp = new File(file.getAbsolutePath() + ".temp");

                InputStream inputStream = response.body().byteStream();
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                OutputStream outputStream = new FileOutputStream(temp);
                long currentLoadSize = 0;
                long total = response.body().contentLength();

                byte[] buffer = new byte[1024];
                int bytesRead;
                try {
                    while ((bytesRead = bis.read(buffer)) != -1) {
                        currentLoadSize += bytesRead;
                        outputStream.write(buffer, 0, bytesRead);

                        // One progress message per read of up to 1024 bytes; for example, after
                        // three full reads progress is 3072.
                        Map<String, Long> sizeInfo = new HashMap<>();
                        sizeInfo.put("progress", currentLoadSize);
                        sizeInfo.put("total", total);

                        Message message = new Message();
                        message.what = 102;
                        message.obj = sizeInfo;
                        mainHandler.sendMessage(message);
                    }

                    outputStream.flush();
                } catch (IOException e) {
                    mainHandler.sendEmptyMessage(101);
                    throw e;
                } finally {
                    outputStream.close();
                    bis.close();
                }

                // The temp file is deleted whether or not the copy succeeded; a failed copy ends
                // in message 101.
                boolean copied = copyFile(temp.getPath(), file.getPath());

                if (temp.exists()) {
                    temp.delete();
                }

                if (!copied) {
                    mainHandler.sendEmptyMessage(101);
                    return;
                }

                // The handler stores this path in filePath and then calls showDocView.
                Message message = new Message();
                message.what = 100;
                message.obj = file.getPath();
                mainHandler.sendMessage(message);
            }
        });
    }

    /**
     * Returns false if the source is missing, is not a regular file, is unreadable, or if any
     * exception occurs; otherwise it copies in 1 KB chunks, replacing the destination's contents,
     * and returns true.
     */
    public boolean copyFile(String oldPath$Name, String newPath$Name) {
        try {
            File oldFile = new File(oldPath$Name);
            if (!oldFile.exists()) {
                return false;
            } else if (!oldFile.isFile()) {
                return false;
            } else if (!oldFile.canRead()) {
                return false;
            }

            try (FileInputStream fileInputStream = new FileInputStream(oldPath$Name);
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath$Name)) {
                byte[] buffer = new byte[1024];
                int byteRead;
                while (-1 != (byteRead = fileInputStream.read(buffer))) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileOutputStream.flush();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only for a file modified less than 24 * 60 * 60 * 1000 = 86,400,000 ms ago; an older
     * file is deleted and false returned, so one last modified 25 hours ago is removed.
     */
    private boolean cacheFileEnabled(File file) {
        if (file.exists()) {
            long todayInMillis = System.currentTimeMillis();
            boolean todayCreatedFile = todayInMillis - file.lastModified() < 24 * 60 * 60 * 1000;
            if (todayCreatedFile) {
                return true;
            }
            file.delete();
        }

        return false;
    }

    /**
     * Places the file in a "shareFile" folder under the external cache, created if missing, named
     * by FilePreviewTool.md5(url) plus the URL's file type.
     */
    private File generateFile(String url) {
        File cacheFile = new File(this.getExternalCacheDir() + File.separator + "shareFile");
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        String fileName = FilePreviewTool.md5(url);
        return new File(cacheFile.getPath() + File.separator + fileName + "." + FilePreviewTool.getFileType(url));
    }

    @Override
    protected void onDestroy() {
        // Release order: the embedded reader, then the engine's file reader, then the static share
        // callback, so the listener is not kept after this screen closes.
        if (readerView != null) {
            readerView.dispose();
        }

        if (filePreviewManager!= null) {
            filePreviewManager.destory();
        }
        super.onDestroy();
        FilePreviewManager.sOnShareClick = null;
    }

    /**
     * Has two modes: when the file is unsupported it hands filePath to another app; otherwise it
     * disables itself and downloads again.
     */
    private class LoadingButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Button loading = (Button) v;
            if (openFileWithOtherAPP) {
                FilePreviewTool.openWithOtherApp(self, filePath);
            } else {
                v.setEnabled(false);
                loading.setText("加载中...");
                downloadFile(url);
            }
        }
    }

}
