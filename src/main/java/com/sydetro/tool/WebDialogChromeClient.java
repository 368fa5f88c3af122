/*
 * Hides the owning WebDialog's progress dialog once page progress reaches 100. Intermediate
 * progress values are ignored and not passed on to the superclass.
 */
package com.sydetro.tool;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebDialogChromeClient extends WebChromeClient{
	
	final WebDialog dialog;
	
	WebDialogChromeClient(WebDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onProgressChanged(WebView webView, int progress) { 
		if (progress==100) {
			if (dialog.progressDialog!=null&&dialog.progressDialog.isShowing()) {
				dialog.progressDialog.dismiss();
			}
			super.onProgressChanged(webView, progress);
		}
		
	}
	
}
