/*
 * Asks the media scanner to index a downloaded music file. The constructor connects, the connected
 * callback submits the path, and the completed callback disconnects. The path lies in the music
 * folder on external storage and is built from the task's name, with the extension appended unless
 * the name already contains .mp3.
 */
package com.quanenia.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

public final class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
  private MediaScannerConnection connection;
  private DownloadTask download;

  public MediaScanNotifier(Context ctx, DownloadTask download) {
    this.download = download;
    connection = new MediaScannerConnection(ctx, this);
    connection.connect();
  }

  @Override
  public void onMediaScannerConnected() {
    String name = download.getInfo().getName();
    String ext = download.getInfo().getExt();

    connection.scanFile(name.contains(".mp3") ? Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "//somo-joey//music//" + name : Environment.getExternalStorageDirectory()
        .getAbsolutePath() + "//somo-joey//music//" + name + ext, null);

  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    connection.disconnect();
  }

}
