/*
 * Carries one news item (id, type, title, video address) and is Parcelable so it can travel as an
 * Intent extra, as PlayerActivityTest passes it under "news".
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {
	private String id;
	private int type;
	private String title;
	private String videourl;

	public News() {
	}

	/**
	 * Fields are read in the same order writeToParcel writes them; changing one order without the
	 * other mixes up the fields.
	 */
	protected News(Parcel in) {
		id = in.readString();
		type = in.readInt();
		title = in.readString();
		videourl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(videourl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<News> CREATOR = new Creator<News>() {
		@Override
		public News createFromParcel(Parcel in) {
			return new News(in);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * This is null until set; VodResolver fills it from the server's answer.
	 */
	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
}
