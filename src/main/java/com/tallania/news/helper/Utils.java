package com.tallania.news.helper;

import android.content.Context;

import java.io.File;

public class Utils {

	/** The external cache dir where there is one, else the app's own cache dir. */
	public static String getDiskCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return (dir != null ? dir : context.getCacheDir()).getPath();
	}
}
