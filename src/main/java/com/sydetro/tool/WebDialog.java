/*
 * Dialog filled by a WebView with JavaScript and zoom enabled. loadUrl loads a page, shows the
 * dialog and then a progress dialog, which WebDialogChromeClient dismisses at 100% progress.
 * WebDialogViewClient keeps link navigation inside the same WebView. History and cache are cleared
 * only on the first load in the process, because the flag is static and shared by all instances.
 */
package com.sydetro.tool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.AbsListView;

/**
 * 内置网页对话框
 */
public class WebDialog extends Dialog 
{ 
	private WebView webView = null; 
	private Context context = null; 
	private static boolean needClearCache = true;
	
	ProgressDialog progressDialog = null;
	
	public WebDialog(Context context) { 
	   super(context); 
	   this.context = context; 
	   initWebView(); 
	}
	
	public WebDialog(Context context, int theme) { 
	   super(context, theme); 
	   this.context = context; 
	   initWebView(); 
	} 
	
	private void initWebView() {
		webView = new WebView(context); 
		webView.setLayoutParams(new AbsListView.LayoutParams( 
			AbsListView.LayoutParams.FILL_PARENT, 
			AbsListView.LayoutParams.FILL_PARENT)); 
     	setContentView(webView); 
     	
     	webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
     
     	webView.getSettings().setJavaScriptEnabled(true);   
     	webView.getSettings().setBuiltInZoomControls(true);
     	// If any setting in this try throws, the rest of the block is skipped, but the clients
     	// below are still installed.
     	try
     	{
			webView.getSettings().setAppCacheEnabled(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setSaveFormData(true);
			webView.getSettings().setSupportZoom(true);
     	}
     	catch (Exception e) {
			e.printStackTrace();
		}

		webView.setWebChromeClient(new WebDialogChromeClient(this));
		webView.setWebViewClient(new WebDialogViewClient(this));
    }
	
	public final void loadUrl(String url)
	{
		if (needClearCache) {
			this.webView.clearHistory();
			this.webView.clearCache(true);
			needClearCache = false;
		}
		webView.loadUrl(url);
		this.show();
		
		// The progress dialog is created once per WebDialog and shown again on every load.
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("网页加载可能比较慢，请您耐心等候…");
		}
		progressDialog.show();
	}
	
}
