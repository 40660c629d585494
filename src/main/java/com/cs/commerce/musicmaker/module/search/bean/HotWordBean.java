package com.cs.commerce.musicmaker.module.search.bean;

/**
 * One hot word of the hot-words server reply {@code [{"word":"..."}]}. Gson reads the field and
 * fastjson writes the getter, so both must stay named "word" for the cached JSON to read back.
 */
public class HotWordBean {

    private String word;

    public String getWord() {
        return word;
    }
}
