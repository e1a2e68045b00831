/*
 * Helpers for local files: resolvePath picks a file location on external storage when it is
 * mounted and in the app's internal files directory otherwise, readFileText loads a file as one
 * string, and writeStreamToFile copies a stream into a file. Errors are printed and swallowed
 * rather than thrown, so callers get an empty string or a partly written file instead of an
 * exception. writeStreamToFile closes the stream passed to it through closeStream.
 */
package com.quanenia.helper;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class FileUtils {

    public static String resolvePath(Context context, String fileName){
        String path = "";
        // Any state other than MEDIA_MOUNTED, including read-only external storage, falls back to
        // internal storage.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = context.getFilesDir() + "/" + fileName;
        }else{
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/somo-joey";
            File saveFile = new File(savePath);
            // mkdir creates only this one folder level and its result is not checked, so the path
            // is returned even if the folder could not be made.
            if (!saveFile.isDirectory())
                saveFile.mkdir();
            path = savePath + "/" + fileName;
        }
        return path;
    }

    /**
     * Lines are joined with no separator, so a file holding "a" and "b" on two lines yields "ab";
     * on a missing or unreadable file, whatever text was read so far is returned, possibly empty.
     */
    public static String readFileText(String path){
        StringBuilder result = new StringBuilder();
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(path)));
            while (true){
                line = reader.readLine();
                if (line == null)
                    break;
                result.append(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * A null stream is ignored, and a failing close is only printed.
     */
    public static void closeStream(InputStream stream){
        if (stream != null){
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeStreamToFile(String path, InputStream stream){
        byte[] buffer = new byte[1024];
        int count = 0;
        RandomAccessFile raf = null;
        try {
            // Mode "rws" writes content and metadata synchronously on each write; existing bytes
            // past the new data are cut off once the stream is written.
            raf = new RandomAccessFile(new File(path), "rws");
            FileChannel fileChannel = raf.getChannel();
            for (; (count = stream.read(buffer)) > 0; ){
                // tryLock returns null when another program holds an overlapping lock; the bytes
                // are then written without it.
                FileLock tryLock = fileChannel.tryLock();
                raf.write(buffer, 0, count);
                if (tryLock != null)
                    tryLock.release();
            }
            raf.setLength(raf.getFilePointer());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null){
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The input stream is closed here on every path, so callers must not reuse it
            // afterwards.
            FileUtils.closeStream(stream);
        }
    }
}
