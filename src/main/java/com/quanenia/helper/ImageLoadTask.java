/*
 * Loads one image for an ImageView on whatever thread runs it and reports through the Handler:
 * message what 0 carries a decoded placeholder and what 1 the final bitmap, which may be null. run
 * tries the LruCache first. Otherwise, a url with a "?cacheTime=" part is served from a file cache
 * kept at FileUtils.resolvePath locations and recorded in LocalDatabase rows, while other urls are
 * fetched straight into memory. openStream does the HTTP request, and loadBitmap either decodes
 * the response directly or first writes it to the cache file.
 */
package com.quanenia.helper;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class ImageLoadTask implements Runnable {

    private Handler handler;
    private Context context;
    private String url;
    /**
     * Raw LruCache looked up by the full url, including any cacheTime part; its values are cast to
     * Bitmap in run.
     */
    private LruCache cache;
    private ImageView imageView;
    private int placeholderRes;

    public ImageLoadTask(Context context, Handler handler, String url, LruCache cache, ImageView imageView, int placeholderRes){
        this.handler = handler;
        this.context = context;
        this.url = url;
        this.cache = cache;
        this.imageView = imageView;
        this.placeholderRes = placeholderRes;
    }

    /**
     * 加载图片，如果写入文件，则从本地文件解码
     */
    private static Bitmap loadBitmap(boolean toFile, String path, String url){
        Bitmap result = null;
        // A null stream means the request failed or did not answer 200, and the method then
        // returns null.
        InputStream stream = openStream(url);
        if (stream != null){
            if (!toFile){
                result = BitmapFactory.decodeStream(stream);
                FileUtils.closeStream(stream);
            }else{
                byte[] buffer = new byte[1024];
                int count = 0;
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(new File(path), "rws");
                    FileChannel fileChannel = raf.getChannel();
                    for (; (count = stream.read(buffer)) > 0; ){
                        // Without the lock (null when another program holds it) the bytes are
                        // written all the same.
                        FileLock tryLock = null;
                        try {
                            tryLock = fileChannel.tryLock();
                        } catch (OverlappingFileLockException e) {
                            // held by another task of this process writing the same url
                        }
                        raf.write(buffer, 0, count);
                        if (tryLock != null)
                            tryLock.release();
                    }
                    raf.setLength(raf.getFilePointer());
                    // The bitmap is decoded from the finished file, since the stream has already
                    // been consumed by the copy.
                    result = BitmapFactory.decodeFile(path);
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
                    FileUtils.closeStream(stream);
                }
            }
        }

        return result;
    }

    private static InputStream openStream(String url){
        InputStream stream = null;

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("Charset", "UTF-8");
            HttpParams httpParams = httpClient.getParams();
            // The connection must open within 3000 ms and each read wait is limited to 5000 ms; a
            // timeout lands in the catch and yields null.
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                    stream = httpResponse.getEntity().getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    private void sendResult(int what, Bitmap bitmap){
        if (this.handler != null){
            Message msg = this.handler.obtainMessage();
            msg.what = what;
            // The receiver gets the target view, the bitmap and the url in this order, so it can
            // tell which request a message belongs to.
            msg.obj = new Object[]{ this.imageView, bitmap, this.url  };
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public final void run() {
        // A zero or negative resource id skips the placeholder message.
        if (this.placeholderRes > 0)
            sendResult(0, BitmapFactory.decodeResource(context.getResources(), this.placeholderRes));
        if (this.cache.get(this.url) != null){
            Bitmap cachedBitmap = (Bitmap)this.cache.get(this.url);
            if (cachedBitmap != null){
                sendResult(1, cachedBitmap);
                return;
            }
        }

        Bitmap result = null;
        LocalDatabase database = new LocalDatabase(context);
        int overdueIndex = this.url.indexOf("?cacheTime=");
        if (overdueIndex < 0){
            result = loadBitmap(false, null, this.url);
        }else{
            String baseUrl = this.url.substring(0, overdueIndex);
            String path = FileUtils.resolvePath(context, String.valueOf(baseUrl.hashCode()));
            boolean isExist = database.isCached(String.valueOf(baseUrl.hashCode()));
            if (isExist){
                // A database row without its file triggers a fresh download to the same path,
                // leaving the row as it is.
                if (!new File(path).exists()){
                    result = loadBitmap(true, path, baseUrl);
                }else{
                    result = BitmapFactory.decodeFile(path);
                    if (result == null){
                        //本地文件无法解码时重新下载
                        result = loadBitmap(true, path, baseUrl);
                    }
                }
            }else{//新增
                // The row below is inserted even when the download returned null, so later runs
                // find isExist true and download again through the branch above.
                result = loadBitmap(true, path, baseUrl);
                ContentValues values = new ContentValues();
                String cacheInfo = this.url.substring(overdueIndex, this.url.length());
                int index = cacheInfo.indexOf("&");
                // For the example url, cacheInfo is "?cacheTime=60000&v=2" and the "&" sits at
                // index 16; cutting there and removing the marker leaves "60000". Without an "&",
                // the whole remainder is used.
                String cacheTime = (index < 0 ? cacheInfo.replace("?cacheTime=", "")
                        : cacheInfo.substring(0, index).replace("?cacheTime=", ""));
                long currentTime = System.currentTimeMillis();
                // The stored overdue value is an absolute millisecond timestamp, so a cacheTime of
                // 60000 means one minute after now.
                long fileOverdue = currentTime + Long.valueOf(cacheTime);
                values.put("overdue", String.valueOf(fileOverdue));
                values.put("urlpath", String.valueOf(baseUrl.hashCode()));
                database.insertRow("cache", "overdue", values);
            }
        }
        // A null result is still sent with what 1, leaving the failed load for the receiver to
        // handle.
        sendResult(1, result);
    }
}
