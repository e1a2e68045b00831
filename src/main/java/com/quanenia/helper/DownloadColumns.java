/*
 * Column name lists for queries on the download log; _id comes first in both, so getDownloadedId
 * reads it at index 0.
 */
package com.quanenia.helper;

import android.provider.BaseColumns;

public final class DownloadColumns implements BaseColumns {

    public static final String[] downloadProjection = {
            "_id",
            "downloadsize",
            "totalsize",
            "downloadname"
    };

    public static final String[] downloadProjectionWithVersion = {
            "_id",
            "downloadsize",
            "totalsize",
            "downloadname",
            "versionname"
    };
}
