package com.tallania.news;

import android.app.Application;

import org.flashday.library.db.DBHelper;

public class App extends Application {

	/** False only in debug builds: PlayerActivity then plays a test video when a request fails. */
	public static boolean isRelease = true;

	private static App instance;
	private DBHelper mDB;

	public static App instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mDB = new DBHelper(this, "news.db");
	}

	public DBHelper getmDB() {
		return mDB;
	}
}
