/*
 * Opens a life-service entry's source URL in RootDetailActivity under the "detail" extra, starting
 * it from the owning adapter's context.
 */
package com.quanenia.chat;

import android.content.Intent;
import android.view.View;

import com.quanenia.activity.RootDetailActivity;

final class SourceUrlClickListener implements View.OnClickListener {
    final LifeListAdapter owner;
    private String url;

    SourceUrlClickListener(LifeListAdapter lifeListAdapter, String url) {
        this.owner = lifeListAdapter;
        this.url = url;
    }

    public void onClick(View v) {
        if (url == null || url.trim().length() == 0)
            return;

        // The text "null" in any letter case counts as no URL.
        if (url.equalsIgnoreCase("null"))
            return;

        Intent intent = new Intent(owner.context, RootDetailActivity.class);
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("detail", url);
        owner.context.startActivity(intent);
    }
}
