/*
 * WebViewClient that shows a spinner ProgressDialog, titled with the loading string, while each
 * page loads, and dismisses it when the page finishes. Every link is loaded in the same WebView.
 */
package com.quanenia.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanenia.R;

public final class LoadingWebViewClient extends WebViewClient {
    /**
     * Created once per client and reused for every page; showing it needs a context able to host a
     * dialog.
     */
    private ProgressDialog progressDialog;

    public LoadingWebViewClient(Context context) {
        progressDialog = new ProgressDialog(context);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.speak_showdetail_webview_loading);
        progressDialog.show();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error); // 证书错误时取消加载
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the url here and returning true keeps navigation inside this WebView instead of
        // handing it to the system.
        view.loadUrl(url);
        return true;
    }
}
