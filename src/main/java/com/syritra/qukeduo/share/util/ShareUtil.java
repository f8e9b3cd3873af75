/*
 * Saves bitmaps as JPEG files and starts WeChat mini programs. The three saveBitmap overloads
 * chain down to the three-argument one, which does the writing. launchMiniProgram sends its
 * request through the API held statically in WxApiHolder.
 */
package com.syritra.qukeduo.share.util;

import android.graphics.Bitmap;

import com.syritra.qukeduo.share.WxApiHolder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareUtil {

    /**
     * 保存图片，以当前时间命名，后缀为 .jpg
     */
    public static File saveBitmap(Bitmap bitmap, File file) {
        // The name has one-second resolution, so two saves in the same second give the same name,
        // and the later file replaces the earlier one.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        return saveBitmap(bitmap, file, timeStamp, ".jpg");
    }

    public static File saveBitmap(Bitmap bitmap, File file, String fileName, String extension) {
        return saveBitmap(bitmap, file, fileName + extension);
    }

    public static File saveBitmap(Bitmap bitmap, File file, String fileName) {
        if (bitmap != null) {
            if (!file.exists()) {
            //判断文件夹是否存在
                file.mkdirs();
            }
            // Any existing file of that name is deleted first, so the bitmap always starts from an
            // empty file.
            File tempFile = new File(file, fileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            BufferedOutputStream output = null;
            try {
                tempFile.createNewFile();
                output = new BufferedOutputStream(new FileOutputStream(tempFile));
                // The output is always JPEG at full quality, whatever extension the caller passed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                output.close();
                return tempFile;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null is returned both when the bitmap is null and when the write throws an IOException.
        return null;
    }

    public static void launchMiniProgram(String username, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        // WxApiHolder.setApi must have run before this call.
        WxApiHolder.api.sendReq(req);
    }
}
