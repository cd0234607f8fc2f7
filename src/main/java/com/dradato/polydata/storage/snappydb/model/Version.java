/*
 * Record of one applied migration as it is stored; the migration number is the only part this
 * class lets a caller read back.
 */
package com.dradato.polydata.storage.snappydb.model;

import java.util.Date;

/**
 * An applied migration: its number, when it was applied and its file.
 */
public class Version {

    protected int version;

    protected Date date;

    protected String file;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
