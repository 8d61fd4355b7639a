/*
 * Holds one game's descriptive and streaming settings as a mutable, serializable bean. Each
 * private field has a plain getter and setter that reads or replaces it with no validation,
 * conversion or defaults beyond Java's own, so int fields read 0 and String fields read null until
 * set. Accessor names keep the field's underscores, so JavaBeans introspection derives property
 * names such as video_width that equal the field names.
 */
package com.obnolia.comend.entity;

import java.io.Serializable;

public class DetailEntity implements Serializable {

	private String uploader;
	private String operate;
	private String frame;
	private String developer;
	/**
	 * Width and height are stored as separate ints. Nothing here checks that they are positive or
	 * keeps them in any ratio.
	 */
	private int video_width;
	private int video_height;
	/**
	 * The three bitrate tiers are independent fields. The class doesn't enforce low <= mid <=
	 * high, so callers must not assume that order.
	 */
	private int low_bitrate;
	private int mid_bitrate;
	private int high_bitrate;

	private int max_player;
	private String game_name;
	private String game_name_en;
	private String game_name_py;
	/**
	 * Score is kept as text rather than a number, so any numeric comparison must parse it first
	 * and handle null.
	 */
	private String score;
	private int controller;
	/**
	 * This is an int, while GameDetailEntity keeps its trial_time as a long, so moving a value
	 * from that class into this one needs a narrowing cast.
	 */
	private int trial_time;
	private int coin;
	private int level;
	private String desc;

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getFrame() {
		return frame;
	}

	public void setFrame(String frame) {
		this.frame = frame;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public int getVideo_width() {
		return video_width;
	}

	public void setVideo_width(int video_width) {
		this.video_width = video_width;
	}

	public int getVideo_height() {
		return video_height;
	}

	public void setVideo_height(int video_height) {
		this.video_height = video_height;
	}

	public int getLow_bitrate() {
		return low_bitrate;
	}

	public void setLow_bitrate(int low_bitrate) {
		this.low_bitrate = low_bitrate;
	}

	public int getMid_bitrate() {
		return mid_bitrate;
	}

	public void setMid_bitrate(int mid_bitrate) {
		this.mid_bitrate = mid_bitrate;
	}

	public int getHigh_bitrate() {
		return high_bitrate;
	}

	public void setHigh_bitrate(int high_bitrate) {
		this.high_bitrate = high_bitrate;
	}

	public int getMax_player() {
		return max_player;
	}

	public void setMax_player(int max_player) {
		this.max_player = max_player;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_name_en() {
		return game_name_en;
	}

	public void setGame_name_en(String game_name_en) {
		this.game_name_en = game_name_en;
	}

	public String getGame_name_py() {
		return game_name_py;
	}

	public void setGame_name_py(String game_name_py) {
		this.game_name_py = game_name_py;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getController() {
		return controller;
	}

	public void setController(int controller) {
		this.controller = controller;
	}

	public int getTrial_time() {
		return trial_time;
	}

	public void setTrial_time(int trial_time) {
		this.trial_time = trial_time;
	}
	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
