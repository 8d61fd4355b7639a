/*
 * Gathers a game's listing data, media references, trial and deadline times, purchase flag and
 * goods list into one serializable bean. Besides its own scalar fields, it nests a DetailEntity, a
 * single GameDetailPicEntity and a list of them. Several values, such as game_name, coin, the
 * bitrates, uploader and desc, also exist on DetailEntity, and nothing here keeps the two copies
 * in step. Every accessor just reads or replaces its field, and toString renders a subset of the
 * fields as text.
 */
package com.obnolia.comend.entity;

import java.io.Serializable;
import java.util.List;

public class GameDetailEntity implements Serializable {

	private int game_id;
	private String game_name;
	private int coin;
	private int max_player;
	private int status;
	private int level;
	private int save_enabled;
	private String title_pic;
	/**
	 * These correspond by name to DetailEntity's video_width and video_height but are separate
	 * values, and no code here copies between them.
	 */
	private int def_video_width;
	private int def_video_height;
	private int low_bitrate;
	private int mid_bitrate;
	private int high_bitrate;
	private String uploader;
	private int category;
	private int controller;
	/**
	 * Both trial_time and left_trial_time are longs, and no code here derives one from the other,
	 * so left_trial_time must be set on its own.
	 */
	private long trial_time;
	private String desc;
	private String control_pic;
	/**
	 * The list is held by reference: getPics returns the same list the setter received, so changes
	 * made through either side are visible to the other.
	 */
	private List<GameDetailPicEntity> pics;
	private int surplus;
	private int type;

	/**
	 * The detail and pic fields stay null until set, so code reading the nested values must check
	 * for that first.
	 */
	private DetailEntity detail;
	private GameDetailPicEntity pic;

	/**
	 * The getter returns the caller's array itself, with no copy, so editing the returned array
	 * edits this entity's tags.
	 */
	private String[] tag;
	private String pic_2;
	private String pic_3;
	private String content;
	private String score;
	private long left_trial_time;
	/**
	 * These are given 0 explicitly, the same value Java would assign anyway, so a reading of 0 can
	 * mean either unset or set to zero.
	 */
	private int gamepack_id = 0;
	private long deadline_time = 0;

	/**
	 * Because the accessors are isBuyGame() and setBuyGame, JavaBeans introspection names this
	 * property buyGame, not isBuyGame. The other properties in the class keep the names of their
	 * underscore fields.
	 */
	private boolean isBuyGame;
	/**
	 * The list starts null and setGoodsList replaces it wholesale, so callers see an unset list
	 * and an empty list as different states.
	 */
	private List<GoodsInfo> goodsList;
	public String[] getTag() {
		return tag;
	}

	public void setTag(String[] tag) {
		this.tag = tag;
	}

	public GameDetailPicEntity getPic() {
		return pic;
	}

	public void setPic(GameDetailPicEntity pic) {
		this.pic = pic;
	}

	public DetailEntity getDetail() {
		return detail;
	}

	public void setDetail(DetailEntity detail) {
		this.detail = detail;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic_2() {
		return pic_2;
	}

	public void setPic_2(String pic_2) {
		this.pic_2 = pic_2;
	}

	public String getPic_3() {
		return pic_3;
	}

	public void setPic_3(String pic_3) {
		this.pic_3 = pic_3;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getGame_id() {
		return game_id;
	}

	public String getControl_pic() {
		return control_pic;
	}

	public void setControl_pic(String control_pic) {
		this.control_pic = control_pic;
	}

	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getMax_player() {
		return max_player;
	}

	public void setMax_player(int max_player) {
		this.max_player = max_player;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSave_enabled() {
		return save_enabled;
	}

	public void setSave_enabled(int save_enabled) {
		this.save_enabled = save_enabled;
	}

	public String getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(String title_pic) {
		this.title_pic = title_pic;
	}

	public int getDef_video_width() {
		return def_video_width;
	}

	public void setDef_video_width(int def_video_width) {
		this.def_video_width = def_video_width;
	}

	public int getDef_video_height() {
		return def_video_height;
	}

	public void setDef_video_height(int def_video_height) {
		this.def_video_height = def_video_height;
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

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getController() {
		return controller;
	}

	public void setController(int controller) {
		this.controller = controller;
	}

	public long getTrial_time() {
		return trial_time;
	}

	public void setTrial_time(long trial_time) {
		this.trial_time = trial_time;
	}

	public long getLeft_trial_time() {
		return left_trial_time;
	}

	public void setLeft_trial_time(long left_trial_time) {
		this.left_trial_time = left_trial_time;
	}

	public List<GameDetailPicEntity> getPics() {
		return pics;
	}

	public void setPics(List<GameDetailPicEntity> pics) {
		this.pics = pics;
	}

	public int getGamepack_id() {
		return gamepack_id;
	}

	public void setGamepack_id(int gamepack_id) {
		this.gamepack_id = gamepack_id;
	}

	public long getDeadline_time() {
		return deadline_time;
	}

	public void setDeadline_time(long deadline_time) {
		this.deadline_time = deadline_time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Lists the fields from game_id to control_pic, plus left_trial_time, gamepack_id and
		// deadline_time, as label=value pairs. It leaves out surplus, type, tag, pic_2, pic_3,
		// content, score, detail, pic, isBuyGame and goodsList, so two entities that differ only
		// in those print the same.
		return "GameDetailEntity [game_id=" + game_id + ", game_name="
				+ game_name + ", coin=" + coin + ", max_player=" + max_player
				+ ", status=" + status + ", level=" + level + ", save_enabled="
				+ save_enabled + ", title_pic=" + title_pic
				+ ", def_video_width=" + def_video_width + ", def_video_height="
				+ def_video_height + ", low_bitrate=" + low_bitrate
				+ ", mid_bitrate=" + mid_bitrate + ", high_bitrate="
				+ high_bitrate + ", uploader=" + uploader + ", category="
				+ category + ", controller=" + controller + ", trial_time="
				+ trial_time + ", desc=" + desc + ", control_pic="
				+ control_pic + ", pics=" + ", cats=" + ", left_trial_time="
				+ left_trial_time + ", gamepack_id=" + gamepack_id
				+ ", deadline_time=" + deadline_time + ", chargepoints=" + "]";
	}

	public boolean isBuyGame() {
		return isBuyGame;
	}

	public void setBuyGame(boolean isBuyGame) {
		this.isBuyGame = isBuyGame;
	}

	public List<GoodsInfo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsInfo> goodsList) {
		this.goodsList = goodsList;
	}
	
}
