package com.obnolia.comend.entity;

/**
 * The info object of the last_save answer: its id and the latest save, null when there is none.
 */
public class SerialEntity {
    private int id;
    private SaveEntity save;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SaveEntity getSave() {
        return save;
    }

    public void setSave(SaveEntity save) {
        this.save = save;
    }
}
