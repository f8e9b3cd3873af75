/*
 * Reads text files line by line and writes byte arrays to files, optionally gzip-compressed and
 * optionally appended. Both methods are static synchronized, so they share the class lock and
 * never run at the same time. writeFile uses DeviceUtils.getAvailableSpace to check free space
 * first. Failures are reported as StorageException with a numeric code.
 */
package com.bokecc.common.utils;

import com.bokecc.common.exception.StorageException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPOutputStream;

public class FileUtils {
    public synchronized static String readFile(File file) throws IOException {
        String content = "";
        if (!file.isDirectory()) {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader streamReader = new InputStreamReader(fis);
            BufferedReader reader=new BufferedReader(streamReader);

            String next;
            while ((next=reader.readLine())!= null) {
                // Every line gets a trailing "\n", even the last line of a file that had none. An
                // empty file or a directory yields "".
                content = content + next + "\n";
            }
            fis.close();
        }
        return content;
    }

    /**
     * Builds the target as folderName + filename with no separator added, so folderName must end
     * with a path separator.
     */
    public synchronized static void writeFile(byte[] data, String folderName, String filename, boolean isCompress, boolean isAppend) throws StorageException {
        FileOutputStream fos = null;
        GZIPOutputStream gos = null;
        try {
            File file = new File(folderName);
            if (!file.exists()) { // 若不存在，则创建目录
                // The folder is created before the space check, because StatFs needs an existing
                // path.
                file.mkdirs();
            }
            // 若磁盘空间不足
            if (DeviceUtils.getAvailableSpace(folderName) <= data.length) {
                // Code 3 is thrown when free space is at most the raw data length. Compressed
                // output may be smaller than that.
                throw new StorageException(3);
            }
            file = new File(folderName + filename);
            if (isAppend) {
                if (!file.exists()) { // 若不存在，则创建文件
                    file.createNewFile();
                }
            } else {
                if (file.exists()) { // 若存在，则删除
                    // Without append, any existing file is deleted and recreated, so the new data
                    // replaces the old.
                    file.delete();
                }
                file.createNewFile(); // 创建文件
            }
            if (file.exists() && file.canWrite()) { // 文件存在且可写
                fos = new FileOutputStream(file, isAppend);
                if (isCompress) {
                    // Each compressed append adds a separate gzip member to the file.
                    gos = new GZIPOutputStream(fos);
                    gos.write(data);
                    gos.flush();
                    gos.finish();
                } else {
                    fos.write(data);
                    fos.flush();
                }
            } else {
                throw new StorageException(1);
            }
        } catch (StorageException e) {
            // StorageExceptions pass through unchanged. Any other exception becomes code 2.
            throw e;
        } catch (Exception e) {
            throw new StorageException(2);
        } finally {
            try { // 关闭流
                if (gos != null) {
                    // Closing the gzip stream also closes fos beneath it, so the second close is
                    // redundant but harmless.
                    gos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
