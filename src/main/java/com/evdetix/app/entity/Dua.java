/*
 * Holds one dua entry: its id, text and sending user as strings, a creation time as a long, the
 * dua_onay flag, a user_count and two user flags, plus an isAds flag. The full constructor fills
 * every field except isAds, while the one-argument constructor sets only isAds. An object is
 * therefore either a data entry or a bare flagged item. The getters and setters read and write the
 * fields without checks.
 */
package com.evdetix.app.entity;

public class Dua {

	/**
	 * Leaves strings null, numbers 0 and every flag false.
	 */
	public Dua() {
	}

	private String dua_id;
	private String dua_text;
	private String dua_send_user;
	private boolean dua_onay;
	private int user_count;
	private boolean user_is_show_hide;
	private boolean user_is_rey_main;
	private boolean isAds;
	private long createdTime;

	/**
	 * Only isAds is set; dua_id, dua_text and the other fields stay null, 0 or false.
	 */
	public Dua(boolean isAds) {
		this.isAds = isAds;
	}
	
	/**
	 * createdTime is the fourth parameter, placed between the strings and the booleans, so callers
	 * must keep this order; isAds stays false.
	 */
	public Dua(String dua_id, String dua_text, String dua_send_user, long createdTime, boolean dua_onay, int user_count, boolean user_is_show_hide,
			boolean user_is_rey_main) {
		this.dua_id = dua_id;
		this.dua_text = dua_text;
		this.dua_send_user = dua_send_user;
		this.dua_onay = dua_onay;
		this.user_count = user_count;
		this.user_is_show_hide = user_is_show_hide;
		this.user_is_rey_main = user_is_rey_main;
		this.createdTime = createdTime;
	}

	/**
	 * Returns the same field as getDua_onay further down.
	 */
	public boolean isDua_onay() {
		return dua_onay;
	}

	public boolean isAds() {
		return isAds;
	}

	public void setAds(boolean ads) {
		isAds = ads;
	}

	public String getDua_id() {
		return dua_id;
	}

	public void setDua_id(String dua_id) {
		this.dua_id = dua_id;
	}

	public String getDua_text() {
		return dua_text;
	}

	public void setDua_text(String dua_text) {
		this.dua_text = dua_text;
	}

	public String getDua_send_user() {
		return dua_send_user;
	}

	public void setDua_send_user(String dua_send_user) {
		this.dua_send_user = dua_send_user;
	}

	public boolean getDua_onay() {
		return dua_onay;
	}

	public void setDua_onay(boolean dua_onay) {
		this.dua_onay = dua_onay;
	}

	public int getUser_count() {
		return user_count;
	}

	public void setUser_count(int user_count) {
		this.user_count = user_count;
	}

	public boolean isUser_is_show_hide() {
		return user_is_show_hide;
	}

	public void setUser_is_show_hide(boolean user_is_show_hide) {
		this.user_is_show_hide = user_is_show_hide;
	}

	public boolean isUser_is_rey_main() {
		return user_is_rey_main;
	}

	public void setUser_is_rey_main(boolean user_is_rey_main) {
		this.user_is_rey_main = user_is_rey_main;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
