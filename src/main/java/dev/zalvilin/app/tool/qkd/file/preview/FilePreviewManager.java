/*
 * Wraps the document reader engine for the preview screen. initX5 stores the Activity, asks for
 * storage read permission if missing, starts the engine and preloads its pdf, docx and pptx
 * plugins; it must run before show or loadReaderView, which use that Activity. show opens a file
 * in the engine's own reader, while loadReaderView embeds a TbsReaderView in a FrameLayout and
 * close removes it again. The static startFilePreviewer stores the share callback in a static
 * field and launches FilePreview with the url, title and pageTitle extras; FilePreview reads that
 * field.
 */
package dev.zalvilin.app.tool.qkd.file.preview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.tencent.tbs.reader.TbsReaderView;

import dev.zalvilin.app.tool.qkd.file.preview.manager.IOnShareClick;

/**
 * 集成X5内核，封装调用的方法
 */
public class FilePreviewManager {

    /**
     * Set only by loadReaderView and cleared by close, so at most one embedded view is tracked at
     * a time.
     */
    TbsReaderView mReaderView = null;
    private Activity activity;
    /**
     * Static and shared by every instance, so the most recent startFilePreviewer call decides
     * which callback FilePreview uses.
     */
    protected static IOnShareClick sOnShareClick;

    public void initX5(Activity activity) {
        this.activity = activity;

        //若没有访问存储的权限，进行申请
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            // The permission request is asynchronous, so engine setup continues without waiting
            // for the user's answer.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1101);
        }

        TbsFileInterfaceImpl.initEngine(activity);
        TbsFileInterfaceImpl.setProviderSetting("android.support.v4.content.FileProvider");
        TbsFileInterfaceImpl.getInstance().pluginPreLoad(activity, "pdf");
        TbsFileInterfaceImpl.getInstance().pluginPreLoad(activity, "docx");
        TbsFileInterfaceImpl.getInstance().pluginPreLoad(activity, "pptx");
    }

    public void show(String filePath, FrameLayout layout) {
        //屏蔽不支持的扩展格式
        String[] split = filePath.split("\\.");// 注意 . 转义
        if (split.length > 1) {
            String ext = split[split.length - 1].toLowerCase();
            if (!TbsFileInterfaceImpl.canOpenFile(ext)) {
                Toast.makeText(activity, "ext "+ext+" not supported",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath); // 准备需要打开的本地文件完整路径
        ITbsReaderCallback callback = new ITbsReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
                Log.i("FileReaderdemo", "actionType=" + integer);
                // Only action codes 10 and 11 are told apart, and only in the log.
                if (10 == integer) {
                    Log.i("FileReaderdemo", "plugin success");
                } else if (11 == integer) {
                    Log.i("FileReaderdemo", "plugin failed");
                }
            }
        };

        TbsFileInterfaceImpl.getInstance().openFileReader(activity, bundle, callback, null);
        Log.i("FileReaderdemo", "ret1 = -1file name = " + filePath);
    }

    public void loadReaderView(String filePath, FrameLayout layout) {
        String fileExt = "";
        String[] split = filePath.split("\\.");// 注意 . 转义
        if (split.length > 1) {
            fileExt = split[split.length - 1].toLowerCase();
            if (!TbsReaderView.isSupportExt(activity, fileExt)) {
                Toast.makeText(activity, "ext "+fileExt+" not supported",Toast.LENGTH_SHORT).show();
                return;
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A 70 px top margin on a view that otherwise fills the layout.
        layoutParams.topMargin = 70; //边距可以自己调配

        // Any view shown earlier is stopped and removed before the new one is created.
        close();

        TbsReaderView mReaderView = new TbsReaderView(activity, new TbsReaderView.ReaderCallback() { //增加 readerView，用以展示文档内容
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
                Log.d("mainActivity", "type=" + integer);
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("fileExt", fileExt);
        bundle.putString("filePath", filePath);

        // If preOpen fails nothing is opened, but the view is still stored and added to the
        // layout.
        if (mReaderView.preOpen(fileExt, false)) {
            mReaderView.openFile(bundle);
        }

        // The local variable shadows the field, so the field is set only here and the next close
        // can find the view.
        this.mReaderView = mReaderView;
        layout.addView(mReaderView, layoutParams);
    }

    /**
     * Returns false when a view was closed and true when none was open.
     */
    public boolean close() {
        if (mReaderView != null) {
            mReaderView.onStop();
            if (mReaderView.getParent() != null) {
                ((FrameLayout) mReaderView.getParent()).removeView(mReaderView);
            }
            mReaderView = null;
            return false;
        }
        return true;
    }

    public void destory() {
        TbsFileInterfaceImpl.getInstance().closeFileReader();
    }

    /**
     * The callback is stored before the Activity starts so that FilePreview can find it there.
     */
    public static void startFilePreviewer(Context context, String url, String title, String pageTitle, IOnShareClick onShareClick) {
        FilePreviewManager.sOnShareClick = onShareClick;
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("pageTitle", pageTitle);
        intent.setClass(context, FilePreview.class);
        context.startActivity(intent);
    }
}
