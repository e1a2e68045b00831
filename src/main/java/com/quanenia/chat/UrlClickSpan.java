package com.quanenia.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
* This span is used to control the URL clicking event
*/
final class UrlClickSpan extends ClickableSpan {
    private String url;
    private String type;
    private Context context;
    ChatRowBuilder owner;

    UrlClickSpan(ChatRowBuilder chatRowBuilder, Context context, String url, String type) {
        this.owner = chatRowBuilder;
        this.url = url;
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(View v) {

        if (url.startsWith("tel:")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            // The dialer is started from the span's own context, while the browser path uses the
            // builder's context.
            context.startActivity(intent);
        }

        if (url.startsWith("http://")) {
            if (type.equals("server_notice")) {
                // server notices open in the stock browser
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // setClassName pins the intent to that one package and activity instead of letting
                // the system choose a handler.
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    owner.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no stock browser on this device: open it in the app's web page instead
                    owner.showWebView(url);
                }
            } else
                owner.showWebView(url);
        }

        // Only the exact lowercase prefixes are matched, so a link in any other form does nothing
        // when tapped.
        if (url.startsWith("mailto:")) {
        }
    }
}
