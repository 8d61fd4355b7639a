/*
 * Holds one game's catalog record as a mutable, serializable bean: numeric ids and flags, display
 * names, picture references, a score string, tag ids and a deadline. Every field is private and is
 * reached through a plain getter and setter pair. There is no validation and no derived value, so
 * whatever one caller sets is exactly what a later caller reads. toString joins the fields into
 * one bracketed line for logging.
 */
package com.obnolia.comend.entity;

import java.io.Serializable;
import java.util.Arrays;

public class GameEntity implements Serializable {
    private int game_id;
    private int category;
    private String game_name;
    private int coin;
    private int max_player;
    private int status;
    private int level;
    private int save_enabled;
    private String title_pic;
    private int controller;
    private int trial_time;
    /**
     * Starts at 0 explicitly, the same value a long field gets by default, so an entity whose
     * deadline is never set reports 0.
     */
    private long deadline_time = 0;
    private String score;
    private String gameTop;
    private String game_name_py;
    private int catid;
    private String game_name_en;
    private String pic_2;
    /**
     * Held by reference: setTag stores the caller's array and getTag hands back that same array,
     * so a change to its elements is seen by every holder.
     */
    private int[] tag;
    private String pic_1;
    /**
     * Has its own getter and setter but is the one field that toString does not print.
     */
    private String sign_pic_file;

    public String getSign_pic_file() {
        return sign_pic_file;
    }

    public void setSign_pic_file(String sign_pic_file) {
        this.sign_pic_file = sign_pic_file;
    }

    public int[] getTag() {
        return tag;
    }

    public void setTag(int[] tag) {
        this.tag = tag;
    }

    /**
     * Reads pic_2 although the setter is named setPic_2. Under JavaBeans naming this yields a
     * read-only pic_file property and a write-only pic_2 property rather than one property, which
     * matters to anything that copies or binds fields by accessor name.
     */
    public String getPic_file() {
        return pic_2;
    }

    public void setPic_2(String pic_2) {
        this.pic_2 = pic_2;
    }

    public String getGame_name_en() {
        return game_name_en;
    }

    public void setGame_name_en(String game_name_en) {
        this.game_name_en = game_name_en;
    }

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getGame_name_py() {
        return game_name_py;
    }

    public void setGame_name_py(String game_name_py) {
        this.game_name_py = game_name_py;
    }

    public String getGameTop() {
        return gameTop;
    }

    public void setGameTop(String gameTop) {
        this.gameTop = gameTop;
    }

    public String getPic_1() {
        return pic_1;
    }

    public void setPic_1(String pic_1) {
        this.pic_1 = pic_1;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public long getDeadline_time() {
        return deadline_time;
    }

    public void setDeadline_time(long deadline_time) {
        this.deadline_time = deadline_time;
    }

    public int getGame_id() {
        return game_id;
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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the tag ids as a bracketed list, or null when no array was set;
        // pic_2 is labelled pic_file here to match its getter.
        return "GameEntity [game_id=" + game_id + ", category=" + category + ", game_name=" + game_name + ", coin="
                + coin + ", max_player=" + max_player + ", status=" + status + ", level=" + level + ", save_enabled="
                + save_enabled + ", title_pic=" + title_pic + ", controller=" + controller + ", trial_time="
                + trial_time + ", deadline_time=" + deadline_time + ", score=" + score + ", gameTop=" + gameTop
                + ", game_name_py=" + game_name_py + ", catid=" + catid + ", game_name_en=" + game_name_en
                + ", pic_file=" + pic_2 + ", tag=" + Arrays.toString(tag) + ", pic_1=" + pic_1 + "]";
    }

}
