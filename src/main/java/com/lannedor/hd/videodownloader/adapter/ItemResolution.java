package com.lannedor.hd.videodownloader.adapter;

/**
 * One downloadable file of a video: its label (height x width), its link and the video's id.
 */
public class ItemResolution {
	private String resolution;
	private String link;
	private String idVideo;

	/**
	 * resolution is only read back through toString, so the list shows it exactly as given, such
	 * as "720x1280".
	 */
	public ItemResolution(String resolution, String link, String idVideo) {
		this.resolution = resolution;
		this.link = link;
		this.idVideo = idVideo;
	}

	public String getLink() {
		return link;
	}

	public String getIdVideo() {
		return idVideo;
	}

	/** The label that ResolutionAdapter shows. */
	@Override
	public String toString() {
		return resolution;
	}
}
