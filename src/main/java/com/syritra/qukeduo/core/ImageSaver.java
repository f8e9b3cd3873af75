/*
 * Saves bitmaps as JPEG files, tells the media scanner about them, and decodes Base64 text into
 * bitmaps. saveImage builds a time-named file under an images folder named after the package on
 * external storage. writeBitmap compresses the bitmap into that file at quality 100, and
 * notifyMediaScanner then announces the file. Write errors are printed and not rethrown, so the
 * scanner is notified even after a failed write.
 */
package com.syritra.qukeduo.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

  /**
   * 图片字节写入文件
   *
   * @param context Context
   * @param bitmap 图片数据
   * @param file 要写入的文件句柄
   */
  public static void writeBitmap(Context context, Bitmap bitmap, File file)  {
    try (FileOutputStream fos = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    notifyMediaScanner(context, file);
  }

  /**
   * 保存数据到磁盘
   *
   * @param context Context
   * @param bitmap 要保存的图片
   */
  public static void saveImage(Context context, Bitmap bitmap) {
    // The name is the current time in milliseconds plus ".jpg", so saves made in the same
    // millisecond target the same file.
    final String filename = System.currentTimeMillis() + ".jpg";

    final File sdCard = Environment.getExternalStorageDirectory();
    final File parent = new File(sdCard, context.getPackageName());
    final File dir = new File(parent, "images");
    // mkdirs returns false when the folder already exists, so isDirectory lets an existing folder
    // through; if neither holds, nothing is written.
    if (dir.mkdirs() || dir.isDirectory()) {
      final File file = new File(dir, filename);
      writeBitmap(context, bitmap, file);
    }
  }

  /**
   * 通知相册更新数据
   *
   * @param context Context
   * @param file 新增的文件
   */
  public static void notifyMediaScanner(final Context context, final File file) {
    // From KitKat on, the file is scanned directly and the resulting content Uri is rebroadcast.
    // Earlier versions broadcast a mount event for the parent folder, or for the file itself when
    // it has no parent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
          new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
              Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
              intent.setData(uri);
              context.sendBroadcast(intent);
            }
          });
    } else {
      File parent = file.getParentFile();
      if (parent != null) {
        context.sendBroadcast(
            new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(parent)));
      } else {
        context.sendBroadcast(
            new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
      }
    }
  }

  /**
   * 转化base64为图片
   *
   * @param base64String base64转化数据
   * @return bitmap
   */
  public static Bitmap decodeBase64(String base64String) {
    // Malformed Base64 makes decode throw, which is logged and turns into null; bytes that are not
    // a decodable image also yield null from decodeByteArray.
    try {
      byte[] imageData = Base64.decode(base64String, Base64.DEFAULT);
      Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
      return bitmap;
    } catch (Exception e) {
      e.printStackTrace();
      Log.i("fromBase64", e.getMessage());
    }
    return null;
  }
}
