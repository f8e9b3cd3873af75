// Stand-in for the Tencent TBS file reader (not served): the reader engine. Knows the document types
// the reader view takes; there is no engine or plugin to load.
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class TbsFileInterfaceImpl {
    private static final Set<String> TYPES = new HashSet<>(Arrays.asList(
            "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "epub"));
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public static void initEngine(Context context) {
    }

    public static void setProviderSetting(String providerName) {
    }

    public static boolean canOpenFile(String ext) {
        return ext != null && TYPES.contains(ext.toLowerCase(Locale.ROOT));
    }

    public void pluginPreLoad(Context context, String ext) {
    }

    /** Shows the file in a reader view inside layout; 0 when shown, -1 otherwise. */
    public int openFileReader(Context context, Bundle bundle, ITbsReaderCallback callback, FrameLayout layout) {
        String path = bundle.getString("filePath", "");
        String ext = path.substring(path.lastIndexOf('.') + 1);
        if (layout == null || !canOpenFile(ext)) {
            return -1;
        }
        TbsReaderView view = new TbsReaderView(context, callback == null ? null : callback::onCallBackAction);
        layout.addView(view);
        view.openFile(bundle);
        return 0;
    }

    public void closeFileReader() {
    }
}
