/*
 * Every link is loaded into the same WebView, and returning true tells the WebView the load was
 * handled, so no other app is opened.
 */
package com.sydetro.tool;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebDialogViewClient extends WebViewClient   { 
	
	final WebDialog dialog;
	
	WebDialogViewClient(WebDialog dialog){
		this.dialog = dialog;
	}
	
	@Override 
	public boolean shouldOverrideUrlLoading(WebView view, String url){ 
		view.loadUrl(url); 
		return true; 
	} 
    
}
