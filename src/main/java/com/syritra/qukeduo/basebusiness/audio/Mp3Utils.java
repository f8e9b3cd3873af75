/*
 * Concatenates several files into one target file, byte for byte in list order, by chaining their
 * input streams and copying through a buffer. Every stream it opens is closed in the finally
 * block, even when opening or copying fails partway.
 */
package com.syritra.qukeduo.basebusiness.audio;

import android.util.Log;

import com.syritra.qukeduo.core.util.FileSizeUtil;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class Mp3Utils {
    public static String TAG = "tagMp3Utils";

    /**
     * 合并多个文件
     *
     * @param resFiles 需要合并的文件绝对地址列表
     * @param aimFile  合成后的目标文件地址
     */
    public static boolean mergeFiles(List<String> resFiles, String aimFile) {
        // Joins the files byte for byte in list order. It returns false when prepareFile fails and
        // nothing is written, or when an I/O exception is thrown.
        BufferedOutputStream bos = null;
        // The inputs are kept in this vector so that the finally block can close those already
        // opened if a later path throws FileNotFoundException.
        Vector<FileInputStream> vector = new Vector<>();
        try {
            Enumeration<FileInputStream> eno;
            for (String resFile : resFiles)
                vector.addElement(new FileInputStream(resFile));
            eno = vector.elements();
            // Reads each input to its end before moving on to the next, so the output keeps the
            // order of resFiles.
            SequenceInputStream sis = new SequenceInputStream(eno);

            if (FileSizeUtil.prepareFile(aimFile)) {
                bos = new BufferedOutputStream(new FileOutputStream(aimFile));
                // A 1 MiB buffer is used, and each chunk is flushed as soon as it is written.
                byte[] bytes = new byte[1024 * 1024];
                int len;
                while ((len = sis.read(bytes)) != -1) {
                    bos.write(bytes, 0, len);
                    bos.flush();
                }
                bos.close();
            }
            sis.close();
            // bos is set only when prepareFile succeeded, so this returns true only if a copy was
            // attempted and finished.
            return bos != null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            return false;
        } finally {
            closeQuietly(bos);
            for (FileInputStream fis : vector)
                closeQuietly(fis);
        }
    }

    /**
     * Logs a failed close instead of throwing, so the finally loop still closes the remaining
     * streams.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }
}
