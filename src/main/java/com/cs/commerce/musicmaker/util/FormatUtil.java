/*
 * Turns byte counts into megabytes and turns seconds into clock-style strings: whole seconds as
 * [H:]MM:SS and fractional seconds as MM:SS.s.
 */
package com.cs.commerce.musicmaker.util;

public class FormatUtil {

    public static float bytesToMegabytes(long bytes) {
        // The float divisor keeps the fraction, so 1572864 bytes gives 1.5.
        return bytes / (1024 * 1024F);
    }

    public static String formatDuration(long duration) {
        if(duration < 0) duration = 0;

        StringBuilder sb = new StringBuilder();

        // hours
        long hours;
        // Hours appear only when nonzero and are not padded. For 3725, hours is 1 and 125 is left,
        // giving minutes 2 and seconds 5, so 1:02:05. A negative input is clamped and gives 00:00.
        if((hours = duration / 3600) > 0) {
            sb.append(hours);
            sb.append(':');
        }
        duration -= 3600 * hours;

        // minutes
        long minutes;
        if((minutes = duration / 60) < 10) sb.append('0');
        sb.append(minutes);
        duration -= 60 * minutes;
        sb.append(':');

        // seconds
        if(duration < 10) sb.append('0');
        sb.append(duration);

        return sb.toString();
    }

    public static  String formatSeconds(double seconds){
        String formatTime = "";
        // The branches work on the value NumberUtil.round gives for one decimal place. For
        // example, 5.5 takes the second branch and gives 00:05.5, and a rounded value below zero
        // falls to the last else.
        double aDouble = NumberUtil.round(seconds, 1);
        if(aDouble == 0){
            formatTime = "00:00.0";
        }else if(aDouble >  0 && aDouble < 10 ){
            formatTime = "00:0" + aDouble;
        }else if(aDouble >= 10 && aDouble < 60  ){
            formatTime = "00:" + aDouble;
        }else if(aDouble >= 60    ){
            // selfSecond holds the whole minutes and selfMillSecond the remaining seconds; each is
            // padded to two digits before the point.
            int selfSecond = (int) (aDouble / 60);
            double selfMillSecond = NumberUtil.round(aDouble % 60, 1);
            if(selfSecond >= 10){
                if(selfMillSecond >= 10){
                    formatTime = selfSecond + ":" + selfMillSecond;
                }else{
                    formatTime = selfSecond + ":0" + selfMillSecond;
                }
            }else{
                if(selfMillSecond >= 10){
                    formatTime  = "0" + selfSecond + ":" + selfMillSecond;
                }else{
                    formatTime  = "0" + selfSecond + ":0" + selfMillSecond;
                }
            }
        }else{
            formatTime = "00:00.0";
        }
        return formatTime;
    }

}
