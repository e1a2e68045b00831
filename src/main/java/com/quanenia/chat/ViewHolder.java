/*
 * Holds a primary and a secondary text view for one row.
 */
package com.quanenia.chat;

import android.widget.TextView;

final class ViewHolder {
    TextView primary;
    TextView secondary;
}
