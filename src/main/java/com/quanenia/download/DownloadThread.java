/*
 * Downloads the URL in the task's DownloadInfo on its own thread and writes the bytes into a
 * RandomAccessFile, reporting each new write offset through task.updateProgress. A nonzero end
 * selects the resume path, which asks for the remaining bytes with a Range header and writes into
 * DownloadManager's existing file; otherwise a fresh file is created in a folder chosen by
 * extension. The copy loop runs only while task.isDownloading() stays true, so clearing that flag
 * from another thread stops it after the current chunk. task.finish() runs in finally on success,
 * stop or error.
 */
package com.quanenia.download;

import android.os.Environment;

import com.quanenia.common.AppInfo;
import com.quanenia.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class DownloadThread extends Thread {

  /**
   * Shared with the rest of the download code: its downloading flag ends the write loop, and it
   * receives the total size, progress and the final finish call.
   */
  private DownloadTask task;
  public DownloadThread(DownloadTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    DownloadInfo info = task.getInfo();
    RandomAccessFile file = null;
    InputStream inputStream = null;
    File localFile = null;
    try {
      String path = info.getUrl();
      HttpClient client = new DefaultHttpClient();
      HttpGet httpGet = new HttpGet(path);

      // 请求头
      httpGet.setHeader("type", "apk");
      httpGet.setHeader("Connection", "Keep-Alive");
      // 指定使用的字符集
      httpGet.setHeader("Charset", "UTF-8");
      // 指定平台
      httpGet.setHeader("platform", "android");
      httpGet.setHeader("version", AppInfo.getLocalVersionName());

      // start is the byte offset already on disk and end the last byte wanted; resuming with start
      // 4096 and end 10239 sends Range bytes=4096-10239.
      int previousFileSize = info.getStart();
      int endSize = info.getEnd();
      localFile = DownloadManager.getLocalFile(info);

      if (endSize != 0 && localFile != null) {
        // Range 请求响应头，从哪开始下载
        httpGet.setHeader("Range", "bytes=" + previousFileSize + "-" + endSize);
      }

      // Referer 请求头,标明请求来源
      httpGet.setHeader("Referer", path);

      // 超时
      HttpParams params = client.getParams();
      // Connect timeout 3 s, read timeout 5 s; a stalled read throws an IOException, caught below,
      // and finish still runs.
      HttpConnectionParams.setConnectionTimeout(params, 3 * 1000);
      HttpConnectionParams.setSoTimeout(params, 5 * 1000);

      // 请求
      HttpResponse response = client.execute(httpGet);

      inputStream = response.getEntity().getContent();

      if (inputStream != null) {
        task.setDownloading(true);

        // getContentLength gives -1 when the server sends no length; for a Range reply it counts
        // only the remaining bytes, so start 4096 plus length 6144 gives sumSize 10240.
        int fileSize = (int) response.getEntity().getContentLength(); // 根据响应获取文件大小
        int sumSize = previousFileSize + fileSize;

        if (endSize != 0) {// 续传，写入已有文件
          file = new RandomAccessFile(localFile, "rwd");
        } else {// 新建下载文件
          // Fresh download: the whole content length is the total size, possibly -1 until the
          // stream ends.
          task.setTotalSize(fileSize);
          String folder = null;
          // .mp3 goes to the music folder on external storage; .apk goes to external storage, or
          // to the app's internal files directory when external storage isn't mounted.
          if (task.getInfo().getExt().equals(".mp3"))
            folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "//somo-joey//music";
          else if (task.getInfo().getExt().equals(".apk")) {
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED))// 检测sd是否可用
              folder = "//data//data//com.quanenia//files";
            else
              folder = Environment.getExternalStorageDirectory().getAbsolutePath();
          }
          File folderFile = new File(folder);
          if (!folderFile.exists())
            folderFile.mkdirs();

          String filename = task.getInfo().getName();
          // A name that already contains a dot is used as is, otherwise the extension is appended,
          // e.g. song plus .mp3 gives song.mp3.
          File newFile = filename.contains(".") ? new File(folderFile, filename) : new File(folderFile, filename + task.getInfo().getExt());
          // An earlier file of the same name is deleted so the new download starts from an empty
          // file.
          if (newFile.exists())
            newFile.delete();
          file = new RandomAccessFile(newFile, "rwd");
          // The file is sized to the full expected length before writing, so seek and write land
          // inside it; with no length given (-1) it grows as it is written.
          if (fileSize >= 0)
            file.setLength(sumSize);
        }
        // Writing begins at start: 0 for a new file, the cached length when resuming.
        file.seek(previousFileSize);

        byte[] buffer = new byte[1024];
        int count = 0;

        // 将网络InputStream写入到RandomAccessFile中，直到下载完成或被停止
        do {
          count = inputStream.read(buffer);
          // End of stream: with an unknown length, the bytes written so far become the total size.
          if (count == -1) {// 流结束；长度未知时，已写入的就是全部
            if (fileSize < 0)
              task.setTotalSize(previousFileSize);
            break;
          }
          previousFileSize += count;
          file.write(buffer, 0, count);
          task.updateProgress(previousFileSize);

          // 下载完成
          if (previousFileSize == sumSize) {
            task.setDownloading(false);
            break;
          }
        } while (task.isDownloading());
      }
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        // finish is called before the streams close; a failure while closing is only printed.
        task.finish();
        if (file != null) {
          file.close();
        }

        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

}
