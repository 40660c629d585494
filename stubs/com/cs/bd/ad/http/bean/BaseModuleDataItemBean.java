package com.cs.bd.ad.http.bean;

/**
 * Plain stand-in for the maker's ad SDK BaseModuleDataItemBean (not available here): the ad
 * module's settings.
 */
public class BaseModuleDataItemBean {
}
