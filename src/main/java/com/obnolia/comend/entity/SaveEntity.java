/*
 * Holds one save record's metadata as plain fields with matching getters and setters, with no
 * validation or logic, so callers may set any value. It implements Serializable without declaring
 * serialVersionUID, so Java derives that ID from the class structure.
 */
package com.obnolia.comend.entity;

import java.io.Serializable;

/**
 * 存档数据对象
 */
public class SaveEntity implements Serializable {
    private int id;
    private int derived_from;
    private int game_mode;
    private long create_time;
    /**
     * The explicit 0 matches Java's default for a long; a new instance reports 0 until
     * setUpload_time is called.
     */
    private long upload_time = 0;
    private long gs_report_time;
    /**
     * Stored as a long, so sizes beyond the int range fit.
     */
    private long compressed_size;
    private String compressed_md5;
    private String content_hash;
    private int derived_count;
    private int serial_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDerived_from() {
        return derived_from;
    }

    public void setDerived_from(int derived_from) {
        this.derived_from = derived_from;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(long upload_time) {
        this.upload_time = upload_time;
    }

    public long getGs_report_time() {
        return gs_report_time;
    }

    public void setGs_report_time(long gs_report_time) {
        this.gs_report_time = gs_report_time;
    }

    public long getCompressed_size() {
        return compressed_size;
    }

    public void setCompressed_size(long compressed_size) {
        this.compressed_size = compressed_size;
    }

    public String getCompressed_md5() {
        return compressed_md5;
    }

    public void setCompressed_md5(String compressed_md5) {
        this.compressed_md5 = compressed_md5;
    }

    public String getContent_hash() {
        return content_hash;
    }

    public void setContent_hash(String content_hash) {
        this.content_hash = content_hash;
    }

    public int getDerived_count() {
        return derived_count;
    }

    public void setDerived_count(int derived_count) {
        this.derived_count = derived_count;
    }

    public int getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(int serial_id) {
        this.serial_id = serial_id;
    }

    public int getGame_mode() {
        return game_mode;
    }

    public void setGame_mode(int game_mode) {
        this.game_mode = game_mode;
    }

}
