package dev.zalvilin.app.tool.qkd.file.preview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * File helpers of the preview: type and size of a file, cache names, opening in another app.
 */
public class FilePreviewTool {

    /**
     * The extension of a path or url, lower-cased and without query: "a/b.PDF?x=1" gives "pdf".
     */
    public static String getFileType(String path) {
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * A byte count for people: 512 gives "512B", 1536 gives "1.5KB"; an unknown size (below 0)
     * gives "--".
     */
    public static String fileSize(long bytes) {
        if (bytes < 0) {
            return "--";
        }
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.ROOT, "%.1fMB", bytes / (1024f * 1024f));
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Offers the file to the apps that view its type, through the app's file provider.
     */
    public static void openWithOtherApp(Activity activity, String path) {
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(path));
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
        } catch (IllegalArgumentException e) {
            Toast.makeText(activity, "无法打开该文件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "选择其它应用打开"));
    }
}
