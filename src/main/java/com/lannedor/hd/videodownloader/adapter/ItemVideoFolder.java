/*
 * Carries one video's details to VideoFolderAdapter; each field is fixed at construction except
 * check, which setCheck changes when the row's check box is clicked.
 */
package com.lannedor.hd.videodownloader.adapter;

import android.graphics.Bitmap;

/**
 * A video the media store holds. check is 1 when the video is marked for delete, else 0.
 */
public class ItemVideoFolder {
	private String title;
	private String data;
	/**
	 * Kept as text; VideoFolderAdapter reads it as milliseconds and treats null as zero.
	 */
	private String duration;
	private String artist;
	private String tags;
	private int check;
	private Bitmap thumbnail;

	public ItemVideoFolder(String title, String data, String duration, String artist,
			String tags, int check, Bitmap thumbnail) {
		this.title = title;
		this.data = data;
		this.duration = duration;
		this.artist = artist;
		this.tags = tags;
		this.check = check;
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public String getData() {
		return data;
	}

	public String getDuration() {
		return duration;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}
}
