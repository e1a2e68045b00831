/*
 * Column name lists for queries on the message table; listMessages reads messageProjection by
 * position, so reordering it shifts the values it reads.
 */
package com.quanenia.helper;

import android.provider.BaseColumns;

public final class MessageColumns implements BaseColumns {

    public static final String[] messageProjection = {
            "_id",
            "view_type",
            "message",
            "copy_msg",
            "sub_msg",
            "msg_type" };

    public static final String[] shortMessageProjection = {
            "_id",
            "view_type",
            "sub_msg",
            "copy_msg",
            "msg_type" };
}
