// Stand-in for the Tencent TBS file reader (not served): the document view. Documents are not
// rendered; the view shows the opened file's name and size.
package com.tencent.tbs.reader;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /** Action reported once a file is shown. */
    public static final int ACTION_FILE_OPENED = 10;

    private final ReaderCallback callback;
    private final TextView content;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.WHITE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static boolean isSupportExt(Context context, String ext) {
        return TbsFileInterfaceImpl.canOpenFile(ext);
    }

    public boolean preOpen(String ext, boolean download) {
        return TbsFileInterfaceImpl.canOpenFile(ext);
    }

    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath", ""));
        content.setText(file.getName() + "\n" + file.length() + " B");
        if (callback != null) {
            callback.onCallBackAction(ACTION_FILE_OPENED, bundle, null);
        }
    }

    public void onStop() {
        content.setText("");
    }
}
