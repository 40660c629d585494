package com.cs.bd.buychannel.buyChannel.bean;

/**
 * Stand-in for the maker's attribution SDK BuyChannelBean (not available here): the attribution
 * of this install, read through its readable getters or the obfuscated ones of its base a.
 */
public class BuyChannelBean extends a {

    /** The user type of an organic (not campaign) install. */
    public static final int USER_TYPE_ORGANIC = 1;

    private BuyChannelBean(String buyChannel, int userType, boolean buyUser) {
        super(buyChannel, userType, buyUser);
    }

    /** An install that came through no campaign. */
    public static BuyChannelBean organic() {
        return new BuyChannelBean("organic", USER_TYPE_ORGANIC, false);
    }

    public String getBuyChannel() {
        return e();
    }

    public int getUserType() {
        return b();
    }
}
