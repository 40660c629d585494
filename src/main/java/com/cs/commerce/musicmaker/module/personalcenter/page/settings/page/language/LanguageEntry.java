/*
 * Holds one language record parsed from a '#'-separated string with five fields: name, code,
 * region, tag and a numeric order.
 */
package com.cs.commerce.musicmaker.module.personalcenter.page.settings.page.language;

public class LanguageEntry {
    private String name;
    public boolean selected = false;
    public boolean recommended = false;
    private String code;

    private String region;
    private String tag;
    private int order;
    private String extraFirst;
    private String extraSecond;
    private String extraThird;
    private String extraFourth;
    private String extraFifth;

    public LanguageEntry() {

    }

    public LanguageEntry(String str) {
        String[] strings = str.split("#");
        // Any other field count leaves every field at its default: null strings and order 0. For
        // example, "A#b#c#d#2" gives order 2, while "A#b" leaves the name and code null.
        if (strings.length == 5) {
            name = strings[0];
            code = strings[1];
            region = strings[2];
            tag = strings[3];
            try {
                order = Integer.valueOf(strings[4]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                order = 0;
            }

            extraFirst = null;
            extraSecond = null;
            extraThird = null;
            extraFourth = null;
            extraFifth = null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
