package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

/**
 * Plain stand-in for the maker's ad SDK AdModuleInfoBean (not available here): the result of an
 * ad request (the stand-in SDK never produces one).
 */
public class AdModuleInfoBean {

    private BaseModuleDataItemBean mModuleDataItemBean;
    private SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;
    private List<AdInfoBean> mAdInfoList;

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return mSdkAdSourceAdInfoBean;
    }

    public List<AdInfoBean> getAdInfoList() {
        return mAdInfoList;
    }
}
