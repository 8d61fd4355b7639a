/*
 * Carries a game's stream and listing settings as a serializable bean: identifiers, name, status,
 * default video size, three bitrate tiers, player limit, coin, uploader, category, type, level and
 * a save flag. Fields are read and written only through accessors that store and return values
 * unchanged. Unlike the game entity record, status and category are strings here, and the game has
 * both an int autoId and a String id.
 */
package com.obnolia.comend.entity;

import java.io.Serializable;

public class GameInfo implements Serializable {
    private int autoId;
    private String id;
    private String name;
    private String status;
    private int def_video_width;
    private int def_video_height;
    private int low_bitrate;
    private int mid_bitrate;
    private int high_bitrate;
    private int max_player;
    private int coin;
    private String uploader;
    private String category;
    /**
     * Type defaults to 1 and level to 0 when a GameInfo is built, while every other int field
     * starts at Java's default of 0.
     */
    private int Type = 1;
    private int level = 0;
    private int save_enabled;

    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    /**
     * A second accessor pair for the same autoId field, spelt with a lowercase a; both spellings
     * read and write one value, so a caller using either sees the other's changes.
     */
    public int getautoId() {
        return autoId;
    }

    public void setautoId(int autoId) {
        this.autoId = autoId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getMax_player() {
        return max_player;
    }

    public void setMax_player(int max_player) {
        this.max_player = max_player;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getType() {
        return Type;
    }

    /**
     * The parameter is type and the field is Type, so the plain assignment reaches the field
     * without this.
     */
    public void setType(int type) {
        Type = type;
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

    @Override
    public String toString() {
        // Prints every field, including Type under its capitalised name.
        return "GameInfo [autoId=" + autoId + ", id=" + id + ", name=" + name + ", status=" + status
                + ", def_video_width=" + def_video_width + ", def_video_height=" + def_video_height + ", low_bitrate="
                + low_bitrate + ", mid_bitrate=" + mid_bitrate + ", high_bitrate=" + high_bitrate + ", max_player="
                + max_player + ", coin=" + coin + ", uploader=" + uploader + ", category=" + category + ", Type=" + Type
                + ", level=" + level + ", save_enabled=" + save_enabled + "]";
    }

}
