package com.cs.bd.buychannel.buyChannel.bean;

/**
 * Stand-in for the maker's attribution SDK bean base com.cs.bd.buychannel.buyChannel.bean.a
 * (obfuscated name, not available here): e() the buy channel, b() the user type, a() whether the
 * user came through a paid campaign.
 */
public class a {

    private final String mBuyChannel;
    private final int mUserType;
    private final boolean mBuyUser;

    a(String buyChannel, int userType, boolean buyUser) {
        mBuyChannel = buyChannel;
        mUserType = userType;
        mBuyUser = buyUser;
    }

    public String e() {
        return mBuyChannel;
    }

    public int b() {
        return mUserType;
    }

    public boolean a() {
        return mBuyUser;
    }
}
