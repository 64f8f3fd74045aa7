/*
 * Holds an effect id, a name and a map from path to play status, with each status stored as a
 * decimal string.
 */
package com.pribelor.sdk20.bean;

import java.util.HashMap;
import java.util.Map;

public class EffectPlayStatusBean {
	private int effectId;
	private String name;
	private Map<String, String> effectData;

	public void append(String path, int status) {
		if (this.effectData == null)
			this.effectData = new HashMap<String, String>();
		this.effectData.put(path, String.valueOf(status));
	}

	public void setNameFromPath(String effectPath) {
		if (effectPath != null) {
			// name starts at the first slash and keeps it: for "fx/a.mp3" the index is 2 and name
			// becomes "/a.mp3". A path without a slash leaves name unchanged.
			int index = effectPath.indexOf("/");
			if (index > -1)
				this.name = effectPath.substring(index, effectPath.length());
		}
	}

	public int getEffectId() {
		return effectId;
	}

	public void setEffectId(int effectId) {
		this.effectId = effectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getEffectData() {
		return effectData;
	}

	public void setEffectData(Map<String, String> effectData) {
		this.effectData = effectData;
	}
}
