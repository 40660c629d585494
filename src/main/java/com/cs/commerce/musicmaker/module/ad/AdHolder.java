/*
 * Plain holder that pairs an ad object with its AD_TYPE and an index, so one ready ad can be
 * stored and passed around as a unit.
 */
package com.cs.commerce.musicmaker.module.ad;

public class AdHolder {
    private Object adObject;
    private AbsAdDataManager.AD_TYPE adType;
    private int index;

    public AdHolder(){

    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public AbsAdDataManager.AD_TYPE getAdType() {
        return adType;
    }

    public void setAdType(AbsAdDataManager.AD_TYPE adType) {
        this.adType = adType;
    }
}
