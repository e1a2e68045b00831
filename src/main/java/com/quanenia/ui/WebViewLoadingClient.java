/*
 * WebViewClient that keeps navigation inside the same WebView and shows a spinner dialog while
 * each page loads. The dialog is created once from the activity in the constructor, shown in
 * onPageStarted and dismissed in onPageFinished, so a single dialog instance serves every load.
 */
package com.quanenia.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanenia.R;

import java.lang.ref.WeakReference;

/**
 * 此类封装了在网页跳转时的提示
 */
public final class WebViewLoadingClient extends WebViewClient{
	protected WeakReference activityRef;  
    private ProgressDialog progressDialog;  

    public WebViewLoadingClient(Activity ctx) {  
        activityRef = new WeakReference(ctx);  
        // The activity must still be alive here; get() on the fresh weak reference returns it.
        progressDialog = new ProgressDialog((Context) activityRef.get());  
    }  
  
    /* 
     * (non-Javadoc) 
     *  
     * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android. 
     * webkit.WebView, java.lang.String) 
     */  
    @Override  
    public boolean shouldOverrideUrlLoading(WebView view, String url){
    	try{
    		// Loading the URL in this view and returning true keeps links in the WebView; a
    		// RuntimeException from loadUrl is ignored and the URL still counts as handled.
    		view.loadUrl(url);
    	}catch(RuntimeException e)
    	{}
        return true;
    }  
  
    /* 
     * (non-Javadoc) 
     *  
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, 
     * java.lang.String, android.graphics.Bitmap) 
     */  
    @Override  
    public void onPageStarted(WebView view, String url, Bitmap favicon) {  
        // 设定加载开始的操作  
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条   
        progressDialog.setTitle(R.string.speak_showdetail_webview_loading);  // 设置标题  
        progressDialog.show();  
        super.onPageStarted(view, url, favicon);  
    }  
  
    /* 
     * (non-Javadoc) 
     *  
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, 
     * java.lang.String) 
     */  
    @Override  
    public void onPageFinished(WebView view, String url) {  
        // 设定加载结束的操作  
        super.onPageFinished(view, url);  
        if (progressDialog != null) {  
            progressDialog.dismiss();  
        }  
    }  

}
