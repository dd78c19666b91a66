/*
 * A WebView subclass that adds only the constructor used when inflating from XML.
 */
package com.tallania.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ShowImageWebView extends WebView {

	public ShowImageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
