package com.cs.commerce.musicmaker.module.serversongs.api;

/**
 * Switches of the navigation api.
 */
public class ApiConfig {

    /**
     * Logs request and response bodies of the navigation api when true.
     */
    public static final boolean DEBUG = false;
}
