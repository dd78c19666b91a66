/*
 * Describes one video to play: its type, address and title. It is Serializable so it can travel as
 * an Intent extra, as the tests pass it under "videoinfo".
 */
package com.tallania.news.player;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	private int type;
	private String url;
	private String title;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
