/*
 * Groups the media references for one game: a numeric pic_type, a single pic_file string and six
 * string arrays. Each array has a getter and setter that pass the reference straight through
 * without copying, so callers and the entity share one array.
 */
package com.obnolia.comend.entity;

import java.io.Serializable;

public class GameDetailPicEntity implements Serializable{

	/**
	 * The pic_type field reads 0 and every array reads null until set, so readers must handle a
	 * missing array as well as an empty one.
	 */
	private int pic_type;
	private String pic_file;
	private String[] video;
	private String[] screenshot;
	private String[] thumbnail;
	private String[] controlcpic;
	private String[] mastermap;
	private String[] gamecovers;

	public String[] getVideo() {
		return video;
	}

	public void setVideo(String[] video) {
		this.video = video;
	}

	public String[] getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(String[] screenshot) {
		this.screenshot = screenshot;
	}

	public String[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String[] getControlcpic() {
		return controlcpic;
	}

	public void setControlcpic(String[] controlcpic) {
		this.controlcpic = controlcpic;
	}

	public String[] getMastermap() {
		return mastermap;
	}

	public void setMastermap(String[] mastermap) {
		this.mastermap = mastermap;
	}

	public String[]  getGamecovers() {
		return gamecovers;
	}

	public void setGamecovers(String[] gamecovers) {
		this.gamecovers = gamecovers;
	}

	public int getPic_type() {
		return pic_type;
	}

	public void setPic_type(int pic_type) {
		this.pic_type = pic_type;
	}

	public String getPic_file() {
		return pic_file;
	}

	public void setPic_file(String pic_file) {
		this.pic_file = pic_file;
	}

}
