/*
 * Reads and writes the app's SQLite tables (download log, tickets, cache, messages, users) through
 * a DatabaseHelper. Each query or change opens its own readable or writable handle, runs one
 * statement and closes the cursor and handle in a finally block, so nothing stays open between
 * calls. Writes run inside a transaction that commits only when the statement finishes without an
 * exception. Failures are caught and logged or printed, and the method then returns a default such
 * as 0, -1, null, false or an empty list.
 */
package com.quanenia.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.quanenia.common.AppInfo;
import com.quanenia.data.DatabaseHelper;
import com.quanenia.download.DownloadTask;
import com.quanenia.model.DownloadInfo;
import com.quanenia.model.ListItem;
import com.quanenia.model.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class LocalDatabase {

    private DatabaseHelper dbHelper;

    public LocalDatabase(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public static ContentValues ticketToValues(Track ticket) {
        ContentValues values = new ContentValues();
        values.put("title", ticket.getTitle());
        values.put("totalpage", ticket.getTotalPages());
        values.put("nowpage", ticket.getCurrentPage());
        values.put("sort_selection", ticket.getSortKey());
        values.put("category", ticket.getCategory());
        values.put("tickets", ticket.getTickets());
        return values;
    }

    /**
     * The where clause depends on the extension: ".mp3" matches URL and name, ".apk" also matches
     * versionname taken from getVersionName(). Any other extension leaves the selection null, so every
     * row matches.
     */
    private static Cursor queryDownloadLog(SQLiteDatabase db, DownloadInfo info) {
        Cursor cursor = null;
        final String format = info.getExt();
        String selection = null;
        String[] selectionArgs = null;
        String[] projection = null;
        if (format.equals(".mp3")) {
            selection = "downloadtrack=? and downloadname=?";
            selectionArgs = new String[] { info.getUrl(), info.getName() };
            projection = DownloadColumns.downloadProjection;
        } else if (format.equals(".apk")) {
            selection = "downloadtrack=? and downloadname=? and versionname=?";
            selectionArgs = new String[] { info.getUrl(), info.getName(), info.getVersionName() };
            projection = DownloadColumns.downloadProjectionWithVersion;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("filedownlog");
        try {
            // A failed query is logged and leaves the cursor null, which callers must check before
            // use.
            cursor = qb.query(db, projection, selection,
                    selectionArgs, null, null, null);
        } catch (Exception e) {
            LogUtils.logInfoWithError("查询下载文件记录错误", e);
        }
        return cursor;
    }

    /**
     * Closes the cursor before the handle it came from; either argument may be null.
     */
    private static void closeQuietly(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * Returns the number of deleted rows, or 0 when opening the database or the delete throws;
     * whereArgs fill the ? marks in whereClause in order.
     */
    public final int deleteRows(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        int rows = 0;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            rows = db.delete(tableName, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // If setTransactionSuccessful was never reached, ending the transaction rolls the
                // delete back.
                db.endTransaction();
            }
            closeQuietly(db, null);
        }
        return rows;
    }

    /**
     * Returns the _id of the first download-log row matching the info's URL and name, plus the
     * version for .apk files. It returns -1 when nothing matches, the query fails or the cursor is
     * null.
     */
    public final long getDownloadedId(DownloadInfo info) {
        long id = -1;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = queryDownloadLog(db, info);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtils.logInfoWithError("数据库异常", e);
        } finally {
            closeQuietly(db, cursor);
        }
        return id;
    }

    /**
     * Returns the new row id from insert, which reports -1 when the insert fails; an SQLException
     * leaves the result at 0 and is not logged.
     */
    public final long insertRow(String tableName, String nullColumnHack, ContentValues values) {
        long rowInserted = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            rowInserted = db.insert(tableName, nullColumnHack, values);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeQuietly(db, null);
        }
        return rowInserted;
    }

    /**
     * Returns a Track built from the first tickets row with this title and category, or null when
     * none matches or the query fails. With no projection all columns come back, so the indexes
     * read below depend on the table's column order.
     */
    public final Track findTicket(String title, String category) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("tickets");
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Track ticket = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = qb.query(db, null, "title=? and category=?", new String[] {
                    title, category }, null, null, null);
            while (cursor.moveToNext()) {
                final int totalPages = cursor.getInt(2);
                final int currentPage = cursor.getInt(3);
                String sortKey = cursor.getString(4);
                // A ticket list counts as on its last page when the stored total and current
                // pages are equal, e.g. 5 and 5 give true.
                boolean lastPage = totalPages == currentPage;
                String tickets = cursor.getString(6);
                ticket = new Track(title, tickets,
                        sortKey, lastPage, currentPage,
                        totalPages, category);
                // Only the first matching row is used.
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(db, cursor);
        }
        return ticket;
    }

    /**
     * Lists download-log rows as DownloadTask objects ordered by _id. Flag 0 selects unfinished
     * downloads, such as 300 of 1000, or any row whose total is still 0. Flag 1 selects finished
     * ones, such as 1000 of 1000. Any other flag applies no filter and returns every row.
     */
    public final List listDownloads(int flag) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String selection = null;
        switch (flag) {
            case 0:
                selection = "downloadsize<totalsize or totalsize=0";
                break;

            case 1:
                selection = "downloadsize=totalsize and totalsize>0";
                break;

            default:
                break;
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("filedownlog");
        List downloadList = new ArrayList();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = qb.query(db, null, selection, null,
                    null, null, "_id ASC");
            while (cursor.moveToNext()) {
                String fileName = cursor.getString(cursor
                        .getColumnIndex("downloadname"));
                String singer = cursor.getString(cursor
                        .getColumnIndex("downloadsinger"));
                int totalSize = cursor.getInt(cursor
                        .getColumnIndex("totalsize"));
                int downloadSize = cursor.getInt(cursor
                        .getColumnIndex("downloadsize"));
                String ext = cursor.getString(cursor
                        .getColumnIndex("format"));
                String url = cursor.getString(cursor
                        .getColumnIndex("downloadtrack"));
                String versionName = cursor.getString(cursor
                        .getColumnIndex("versionname"));
                long downloadId = cursor.getInt(cursor
                        .getColumnIndex("_id"));
                DownloadTask task = new DownloadTask(new DownloadInfo(
                        fileName, singer, ext, downloadSize, totalSize, url,
                        versionName));
                // Each task keeps its row _id, read through getInt and widened to long.
                task.setDownloadId(downloadId);
                downloadList.add(task);
            }
        } catch (Exception e) {
            LogUtils.logInfoWithError("数据库异常", e);
        } finally {
            closeQuietly(db, cursor);
        }
        return downloadList;
    }

    /**
     * Opens a writable handle and closes it at once; a failure to open is only printed, not
     * reported to the caller.
     */
    public final void checkWritable() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(db, null);
        }
    }

    /**
     * Sets downloadsize and versionname on every download-log row with this URL, whatever version
     * it had; a null version is stored as an empty string.
     */
    public final void updateDownloadProgress(int progress, String trackUrl, String versionName) {
        if (versionName == null) {
            versionName = "";
        }
        ContentValues values = new ContentValues();
        values.put("downloadsize", progress);
        values.put("versionname", versionName);
        updateRows("filedownlog", values, "downloadtrack=?",
                new String[] { trackUrl });
    }

    /**
     * The number of updated rows is not returned; on failure the exception is printed and the
     * update rolled back.
     */
    public final void updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.update(tableName, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeQuietly(db, null);
        }
    }

    /**
     * True when any cache row has this urlpath, whether or not its overdue time has passed; false
     * when none matches or the query fails. The return inside try still runs the finally block
     * that closes both.
     */
    public final boolean isCached(String urlPath) {
        Cursor cursor = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("cache");
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = builder.query(db, null, "urlpath = ?",
                    new String[] { urlPath }, null, null, null);
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(db, cursor);
        }
        return false;
    }

    /**
     * Builds list items from message rows of the current user and speech type, in _id order.
     * Column indexes follow messageProjection: 0 _id, 1 view_type, 2 message, 3 copy_msg, 4
     * sub_msg. Rows with a null message are skipped.
     */
    public final List listMessages() {
        SQLiteDatabase db = null;
        List msgList = new ArrayList();
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("message",
                    MessageColumns.messageProjection, "user_id=? and msg_type=?",
                    new String[] { AppInfo.getCurrentUserId(),
                            String.valueOf(AppInfo.speechType) },
                    null, null, "_id ASC");
            while (cursor.moveToNext()) {
                ListItem item = new ListItem();
                int viewType = cursor.getInt(1);
                item.setViewType(viewType);
                String msgBody = cursor.getString(2);
                if (msgBody != null) {
                    // A body wrapped in braces that WeatherParser.containsCommand accepts is
                    // parsed as JSON. A parse error is caught outside the loop, so only the items
                    // gathered before that row are returned.
                    if (msgBody.startsWith("{") && msgBody.endsWith("}")
                            && WeatherParser.containsCommand(msgBody)) {
                        JSONObject jsonObject = new JSONObject(msgBody);
                        item.setJson(jsonObject);
                        final String action = jsonObject.optString("action");
                        // Only a non-blank action replaces the stored view type, via
                        // ListItem.resolveType.
                        if (action.trim().length() != 0) {
                            item.setViewType(ListItem.resolveType(action));
                        }
                    } else {
                        // Types 0 and 1 take sub_msg as the key; other types use the message body
                        // itself.
                        if (viewType == 0 || viewType == 1) {
                            item.setKey(cursor.getString(4));
                        } else {
                            item.setKey(msgBody);
                        }
                    }
                    // The check uses the view type after any JSON action change, so a row stored
                    // as 0 whose action resolves above 1 also gets copy_msg as its name.
                    if (item.getViewType() > 1) {
                        item.setName(cursor.getString(3));
                    }
                    // The row _id is kept as the item's row id.
                    item.setRowId(cursor.getLong(0));
                    msgList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(db, cursor);
        }
        return msgList;
    }

    /**
     * Returns a map with one entry: true mapped to column 2 of the first user row with this id, or
     * false mapped to an empty string when no row matches or the query fails.
     */
    public final Map findUser(String userId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("user");
        Map result = new HashMap();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = qb.query(db, null, "user_id=?",
                    new String[] { userId }, null, null, null);
            if (cursor.moveToFirst()) {
                result.put(true, cursor.getString(2));
            } else {
                result.put(false, "");
            }
        } catch (Exception e) {
            result.put(false, "");
            e.printStackTrace();
        } finally {
            closeQuietly(db, cursor);
        }
        return result;
    }

    /**
     * Collects the urlpath of every cache row whose overdue value is below the current time in
     * milliseconds; an error ends the loop and returns what was read so far.
     */
    public final List listExpiredUrls() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List urlList = new ArrayList();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("cache");
        try {
            db = dbHelper.getReadableDatabase();
            cursor = qb.query(db, new String[] { "urlpath" },
                    "overdue < ? ",
                    new String[] { String.valueOf(System.currentTimeMillis()) },
                    null, null, null);
            while (cursor.moveToNext()) {
                urlList.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(db, cursor);
        }
        return urlList;
    }

    /**
     * Removes every download-log row for this URL, across all stored versions.
     */
    public final void deleteRecord(String trackUrl) {
        deleteRows("filedownlog",
                "downloadtrack=?", new String[] { trackUrl });
    }
}
