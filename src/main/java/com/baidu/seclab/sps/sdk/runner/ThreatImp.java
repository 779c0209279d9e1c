/*
 * Holds one threat's type, rating level, description and summary; ThreatFromAppImp collects these.
 * Each field starts at zero or null until its setter runs.
 */
package com.baidu.seclab.sps.sdk.runner;

public final class ThreatImp {

	private int type;
	private int ratingLevel;
	private String description;
	private String summary;

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final int getRatingLevel() {
		return ratingLevel;
	}

	public final void setRatingLevel(int ratingLevel) {
		this.ratingLevel = ratingLevel;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}
}
