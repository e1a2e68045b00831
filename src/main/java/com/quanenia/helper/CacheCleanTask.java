/*
 * Deletes expired cache files in the background. It asks the database for the urlpath values of
 * cache rows whose overdue time has passed. It deletes files with those names from a folder on
 * external storage, but only when storage is mounted, and from the app's files directory. It then
 * deletes the expired rows from the cache table. The same name list is used for both folders.
 */
package com.quanenia.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.List;

public final class CacheCleanTask extends AsyncTask {

    private Context context;

    private LocalDatabase database;

    public CacheCleanTask(Context context, LocalDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Each name is resolved against the folder and absent files are skipped; the first exception
     * stops the remaining deletions.
     */
    private static void removeFiles(String folder, List pathList) {
        try {
            for (int i = 0, size = pathList.size(); i < size; i++) {
                File file = new File(folder, (String) pathList.get(i));
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String cutoff = String.valueOf(System.currentTimeMillis());
        List pathList = database.listExpiredUrls();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            removeFiles(sdCardDir.getAbsolutePath() + "/somo-joey/",
                    pathList);
        }
        String cacheFolder = context.getFilesDir().getPath();
        removeFiles(cacheFolder, pathList);
        // The cutoff is taken before the listing, so only rows whose files were removed go.
        database.deleteRows("cache", "overdue < ? ",
                new String[] { cutoff });
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
