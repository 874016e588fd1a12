package com.lannedor.hd.videodownloader.task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the files of a video's player config: prepare it with the config, then take the instance.
 */
public class JsonVimeoParser {
	/**
	 * One shared parser. getInstance returns null until the first prepare, then the parser for the
	 * latest config.
	 */
	private static JsonVimeoParser instance;
	private JSONObject config;

	private JsonVimeoParser(JSONObject config) {
		this.config = config;
	}

	public static void prepare(JSONObject config) {
		instance = new JsonVimeoParser(config);
	}

	public static JsonVimeoParser getInstance() {
		return instance;
	}

	/** One map per progressive file, with its height, width and url. */
	public ArrayList<HashMap<String, String>> getAllVideo() throws JSONException {
		// A missing object or array anywhere on this path throws JSONException, and no partial
		// list is returned.
		JSONArray files = config.getJSONObject("request").getJSONObject("files")
				.getJSONArray("progressive");
		ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			HashMap<String, String> video = new HashMap<String, String>();
			for (String key : new String[] { "height", "width", "url" }) {
				// getString throws when a key is missing, so one incomplete file fails the whole
				// list.
				video.put(key, file.getString(key));
			}
			videos.add(video);
		}
		return videos;
	}
}
