/*
 * Serializable bean holding one server record: a numeric id, a name, the onselect and status
 * strings, a usernum count, a gsm_addr with a gsm_addr_backup, and a gsm_port. Each field has a
 * getter and setter that store and return the value unchanged, and toString prints every field for
 * logging.
 */
package com.obnolia.comend.entity;

import java.io.Serializable;

public class ServerEntity implements Serializable{
    /**
     * Leaves the ints at 0 and the strings null until the setters fill them.
     */
    public ServerEntity() {
    }

    private int id;
    private String name;
    private String onselect;
    /**
     * Kept as free text, and no setter checks or limits its value.
     */
    private String status;
    private int usernum;
    private String gsm_addr;
    private String gsm_addr_backup;
    private int gsm_port;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnselect() {
        return onselect;
    }

    public void setOnselect(String onselect) {
        this.onselect = onselect;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUsernum() {
        return usernum;
    }

    public void setUsernum(int usernum) {
        this.usernum = usernum;
    }

    public String getGsm_addr() {
        return gsm_addr;
    }

    public void setGsm_addr(String gsm_addr) {
        this.gsm_addr = gsm_addr;
    }

    public String getGsm_addr_backup() {
        return gsm_addr_backup;
    }

    public void setGsm_addr_backup(String gsm_addr_backup) {
        this.gsm_addr_backup = gsm_addr_backup;
    }

    public int getGsm_port() {
        return gsm_port;
    }

    public void setGsm_port(int gsm_port) {
        this.gsm_port = gsm_port;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and print as null when unset, while ints
        // print bare, e.g. ServerEntity{id=3, name='a', ..., gsm_port=0}.
        return "ServerEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", onselect='" + onselect + '\'' +
                ", status='" + status + '\'' +
                ", usernum=" + usernum +
                ", gsm_addr='" + gsm_addr + '\'' +
                ", gsm_addr_backup='" + gsm_addr_backup + '\'' +
                ", gsm_port=" + gsm_port +
                '}';
    }
}
