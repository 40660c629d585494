/*
 * Base class that keeps the LocalDatabase given at construction for subclasses to use.
 */
package com.cs.commerce.musicmaker.base.model.local.database;

public abstract class DatabaseHolder {

    protected LocalDatabase database;


    public DatabaseHolder(LocalDatabase db) {

        this.database = db;
    }


}
