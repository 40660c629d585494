package com.cs.bd.commerce.util.io;

/**
 * Stand-in for the maker's io utility DatabaseException (not available here): the checked error
 * DataBaseHelper's writes throw when SQLite fails.
 */
public class DatabaseException extends Exception {

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
