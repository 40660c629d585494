package com.cs.bd.ad.params;

/**
 * Plain stand-in for the maker's ad SDK ClientParams (not available here): the user facts the
 * ad SDK is given.
 */
public class ClientParams {

    private final String mBuyChannel;
    private final long mInstallTime;
    private final boolean mIsNewUser;
    private String mUseFrom;

    public ClientParams(String buyChannel, long installTime, boolean isNewUser) {
        mBuyChannel = buyChannel;
        mInstallTime = installTime;
        mIsNewUser = isNewUser;
    }

    public void setUseFrom(String useFrom) {
        mUseFrom = useFrom;
    }

    @Override
    public String toString() {
        return "ClientParams{channel=" + mBuyChannel + ", installTime=" + mInstallTime
                + ", newUser=" + mIsNewUser + ", useFrom=" + mUseFrom + "}";
    }
}
