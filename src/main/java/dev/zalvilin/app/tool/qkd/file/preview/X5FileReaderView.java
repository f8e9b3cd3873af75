/*
 * Holds one TbsReaderView set up to fill its parent and acts as its own reader callback, logging
 * action codes. FilePreview creates it, calls isSupportFile, adds getView() to its layout and
 * calls openFile; dispose stops the view and detaches it. openFile runs the same support check
 * again and opens only when it passes.
 */
package dev.zalvilin.app.tool.qkd.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.tencent.tbs.reader.TbsReaderView;

public class X5FileReaderView implements TbsReaderView.ReaderCallback {

    private static final String TAG = "QkdFilePreviewPlugin";

    private Context context;
    private TbsReaderView readerView;

    X5FileReaderView(Context context) {
        this.context = context;

        Log.v(TAG, " X5FileReaderView init");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The negative bottom margin lets the view extend 120 px beyond its parent's bottom edge.
        layoutParams.setMargins(0, 0, 0, -120);
        readerView = new TbsReaderView(context, this);
        readerView.setLayoutParams(layoutParams);
    }

    /**
     * 组装及打开文档
     *
     * @param filePath 文档路径
     * @return boolean 是否执行调用
     */
    boolean openFile(String filePath) {
        // The support check is repeated here, so a false result means nothing was opened.
        if (isSupportFile(filePath)) {
            Bundle bundle = new Bundle();
            bundle.putString("fileExt", FilePreviewTool.getFileType(filePath));
            bundle.putString("filePath", filePath);

            readerView.openFile(bundle);

            Log.v(TAG, "openFile: " + filePath + " - result: true");
            return true;
        }

        Log.v(TAG, "openFile: " + filePath + " - result: false");
        return false;
    }

    public boolean isSupportFile(String filePath) {
        String fileType = FilePreviewTool.getFileType(filePath);
        // The checks run in order and stop at the first failure: the file must exist, then pass
        // the view's extension check, preOpen, and the engine's canOpenFile.
        boolean result = FilePreviewTool.fileIsExists(filePath)
                && TbsReaderView.isSupportExt(context, fileType)
                && readerView.preOpen(fileType, false)
                && TbsFileInterfaceImpl.canOpenFile(fileType);
        Log.v(TAG, "isSupportFile: " + filePath + " - result: " + result);
        return result;
    }

    public View getView() {
        return readerView;
    }

    /**
     * Call at most once: readerView is null afterwards. The removal assumes the parent is a
     * ConstraintLayout, as in FilePreview.
     */
    public void dispose() {
        Log.d(TAG, "FileReader Close");
        readerView.onStop();
        if (readerView.getParent() != null) {
            ((ConstraintLayout) readerView.getParent()).removeView(readerView);
        }
        readerView = null;
        Log.d(TAG, "FileReader Close finished!");
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        Log.d(TAG, "type=" + integer);
    }
}
