package com.cs.commerce.musicmaker.base.model.local.sharepreferences;

/**
 * 操作Preferences存取数据类型
 */
public enum ValueType {
    /**
     * boolean类型
     */
    BOOLEAN,
    /**
     * int类型
     */
    INTEGER,
    /**
     * float类型
     */
    FLOAT,
    /**
     * long类型
     */
    LONG,
    /**
     * String类型
     */
    STRING,
    /**
     * Set<String>类型
     */
    STRINGSET,
}
