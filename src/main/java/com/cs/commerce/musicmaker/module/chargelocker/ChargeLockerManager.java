/*
 * Static pass-through layer over ChargeLockerAPI that holds no state of its own. Every method
 * forwards its arguments unchanged, except initAPI. initAPI first collects install details from
 * InstallInfo and the buy channel code from BuyChannelManager, then forwards them with the channel
 * id.
 */
package com.cs.commerce.musicmaker.module.chargelocker;

import android.content.Context;

import com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI;
import com.cs.commerce.musicmaker.base.InstallInfo;
import com.cs.commerce.musicmaker.module.buychannel.BuyChannelManager;

public class ChargeLockerManager {

    public static void setShowLog(Context context, boolean showLog){
        com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI.setShowLog(context, showLog);
    }

    /**
     * Sets cid to 2 when InstallInfo reports a new user and to 1 otherwise. It passes cid with the
     * first install time, the buy channel code and the fixed value 200, so a returning user gives
     * cid 1.
     */
    public static void initAPI(Context con, String strChannelId) {
        int cid;
        if(InstallInfo.getInstance().isNewUser()) {
            cid = 2;
        }else {
            cid = 1;
        }
        com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI.initAPI(con, strChannelId, InstallInfo.getInstance().getFirstInstallTime(), cid, BuyChannelManager.getBuyChannelCode(), 200);
    }

    public static void applicationOnCreate(Context context) {
        com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI.applicationOnCreate(context);
    }


    public static void setTestServer(Context context, boolean b){
        com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI.setTestServer(context, b);
    }

    public static void useTestProduct(Context context, boolean bUse) {
        com.cs.bd.dyload.pl.chargelocker.ChargeLockerAPI.useTestProduct(context, bUse);
    }

    public static void setLockerSwitch(Context context, boolean bOn) {
        ChargeLockerAPI.setLockerSwitch(context, bOn);
    }


}
