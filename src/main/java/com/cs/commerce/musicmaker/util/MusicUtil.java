/*
 * Helpers for ringtone lists and related app chores. Audio lists are enriched, filtered and
 * reordered in place: applyPresetInfo attaches a tag, credits and a specialIndex to built-in
 * titles, sortBySpecialIndex orders by that index, and removeExcludedFormats and the remove-by
 * helpers drop entries. Server song groups are flattened into AudioBean lists, and hot words are
 * sorted and deduplicated. The remaining helpers convert layout params to measure specs, check
 * screen ratio and the top activity, toggle a fixed set of components and wipe app data.
 */
package com.cs.commerce.musicmaker.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.AppConfig;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.search.bean.HotWordBean;
import com.cs.commerce.musicmaker.module.serversongs.bean.ContentsBean;
import com.cs.commerce.musicmaker.module.serversongs.bean.ServerSongBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class MusicUtil {

    /**
     * Fully qualified class names, resolved against the application context by
     * setReceiversEnabled. All names are switched together, so a name added here falls under the
     * same toggle.
     */
    private static final String[] componentNames = {
            "com.cs.bd.receiver.BootBroadcastReceiver",
            "com.cs.bd.receiver.AppBroadcastReceiver",
            "com.cs.commerce.processdaemon.Service1",
            "com.cs.commerce.processdaemon.Receiver1",
            "com.cs.bd.daemon.JobSchedulerService",
            "com.cs.bd.daemon.BootCompleteReceiver",
            "com.cs.commerce.incomecall.IncomeCallListener",
            "com.cs.commerce.incomecall.IncomeNotiReceiverService"
    };

    /**
     * 检测模式转换。<br/>
     * 把布局参数转换成MeasureSpec.<br/>
     */
    public static int toMeasureSpec(int layoutParam) {
        // Only WRAP_CONTENT becomes UNSPECIFIED; MATCH_PARENT and any pixel value become EXACTLY.
        int dstMode = (layoutParam == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);

        // getSize strips the two mode bits, so 200 stays 200, while MATCH_PARENT (-1) yields a
        // size of 1073741823 and WRAP_CONTENT (-2) yields 1073741822.
        int size = View.MeasureSpec.getSize(layoutParam);
        return View.MeasureSpec.makeMeasureSpec(size, dstMode);
    }

    /**
     * 处理实体类里的预设铃声的附加信息
     */
    public static void applyPresetInfo(AudioBean audio) {
        // A null bean or an empty title leaves the bean untouched. Titles must match in full and
        // case-sensitively, because a switch on String uses equals.
        if (audio != null) {
            String name = audio.getTitle();
            if (!TextUtils.isEmpty(name)) {
                switch (name) {
                    case "I Am ccMixter":
                        audio.setRingtoneTag("Electronic");
                        audio.setArtist("Jeris");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/VJ_Memes/47421");
                        audio.setSpecialIndex(12);
                        break;
                    case "Life World":
                        audio.setRingtoneTag("Classic");
                        audio.setArtist("Jeris");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/VJ_Memes/37087");
                        audio.setFeat("Ft: audiotechnica");
                        audio.setSpecialIndex(1);
                        break;
                    case "I Dunno":
                        audio.setRingtoneTag("Hip Hop");
                        audio.setArtist("grapes");
                        audio.setCopyRight("(c) copyright 2014 Licensed under a Creative Commons Attribution (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/grapes/16626");
                        audio.setFeat("Ft: J Lang, Morusque");
                        audio.setSpecialIndex(6);
                        break;
                    case "No One Really Truely":
                        audio.setRingtoneTag("Hip Hop");
                        audio.setArtist("urmymuse");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/urmymuse/52153");
                        audio.setFeat("Ft: Robbero, J mitchell, Lunar Rising, Mseq, CSoul");
                        audio.setSpecialIndex(5);
                        break;
                    case "Turning Into Normal":
                        audio.setRingtoneTag("Electronic");
                        audio.setArtist("SackJo22");
                        audio.setCopyRight("(c) copyright 2014 Licensed under a Creative Commons Attribution (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/SackJo22/43036");
                        audio.setFeat("Ft: Analog by Nature, Haskel (HE31)");
                        audio.setSpecialIndex(11);

                        break;
                    case "Just Beginning":
                        audio.setRingtoneTag("Alternative");
                        audio.setArtist("Loveshadow");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/Loveshadow/56566");
                        audio.setFeat("Ft: snowflake");
                        audio.setSpecialIndex(3);
                        break;
                    case "Blind Love Dub":
                        audio.setRingtoneTag("Alternative");
                        audio.setArtist("Jeris");
                        audio.setCopyRight("(c) copyright 2014 Licensed under a Creative Commons Attribution (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/VJ_Memes/55416");
                        audio.setFeat("Ft: Kara Square (mindmapthat)");
                        audio.setSpecialIndex(4);
                        break;
                    case "Romance For Piano":
                        audio.setRingtoneTag("Classic");
                        audio.setArtist("Martijn de Boer");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/NiGiD/50238");
                        audio.setFeat("Ft:AT");
                        audio.setSpecialIndex(2);

                        break;
                    case "Ringtone1":
                        audio.setRingtoneTag("Effect");
                        audio.setArtist("Ringtone Maker");
                        break;
                    case "Pikachu":
                        audio.setRingtoneTag("Effect");
                        audio.setArtist("Ringtone Maker");
                        break;
                    case "Leaves Of Rain":
                        audio.setRingtoneTag("Rock");
                        audio.setArtist("duckett");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/duckett/56529");
                        audio.setFeat("Ft: Aussens@iter");
                        audio.setSpecialIndex(10);
                        break;
                    case "To The Mountain":
                        audio.setRingtoneTag("Rock");
                        audio.setArtist("Alex");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/AlexBeroza/55141");
                        audio.setFeat("Ft: Snowflake");
                        audio.setSpecialIndex(9);
                        break;
                    case "Knock On My Door":
                        audio.setRingtoneTag("Blues");
                        audio.setArtist("texasradiofish");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/texasradiofish/56243");
                        audio.setFeat("Ft: Carrol, unreal_dm, ElRon XChile, Admiral Bob, Snake Davis");
                        audio.setSpecialIndex(8);
                        break;
                    case "A Foolish Game":
                        audio.setRingtoneTag("Blues");
                        audio.setArtist("Snowflake");
                        audio.setCopyRight("(c) copyright 2014 Licensed under a Creative Commons Attribution (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/snowflake/46164");
                        audio.setFeat("Ft: Admiral Bob");
                        audio.setSpecialIndex(7);

                        break;
                    case "Girls like You":
                        audio.setRingtoneTag("Pop");
                        audio.setArtist("Stefan Kartenberg");
                        audio.setCopyRight("(c) copyright 2014 Licensed under a Creative Commons Attribution (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/JeffSpeed68/44932");
                        audio.setFeat("Ft: Thespinwires");
                        audio.setSpecialIndex(14);
                        break;
                    case "Unbury Your Heart":
                        audio.setRingtoneTag("Country");
                        audio.setArtist("Snowflake");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/snowflake/55903");
                        audio.setFeat("Ft: Abstract Audio");
                        audio.setSpecialIndex(15);
                        break;
                    case "Break Free":
                        audio.setRingtoneTag("Country");
                        audio.setArtist("Loveshadow");
                        audio.setCopyRight("(c) copyright 2016 Licensed under a Creative Commons Attribution Noncommercial Share-Alike  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/Loveshadow/53763");
                        // The credit is set to an empty string here rather than left as it was.
                        audio.setFeat("");
                        audio.setSpecialIndex(16);
                        break;
                    case "In The Shadows":
                        audio.setRingtoneTag("Jazz");
                        audio.setArtist("Admiral Bob");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/admiralbob77/56534");
                        audio.setFeat("Ft: Quarkstar");
                        audio.setSpecialIndex(17);
                        break;
                    case "Angel Face":
                        audio.setRingtoneTag("Jazz");
                        audio.setArtist("texasradiofish");
                        audio.setCopyRight("(c) copyright 2016 Licensed under a Creative Commons Noncommercial Sampling Plus license.");
                        audio.setUrl("http://dig.ccmixter.org/files/texasradiofish/52994");
                        audio.setFeat("Ft: ASHWAN, My Free Mickey");
                        audio.setSpecialIndex(18);
                        break;
                    case "Blabett De Metz":
                        audio.setRingtoneTag("Jazz");
                        audio.setArtist("keytronic");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/Keytronic/48780");
                        audio.setFeat("Ft: Bassmiliz, Admiral Bob");
                        audio.setSpecialIndex(19);
                        break;
                    case "Aren't You Worried":
                        audio.setRingtoneTag("Pop");
                        audio.setArtist("Stefan Kartenberg");
                        audio.setCopyRight("(c) copyright 2017 Licensed under a Creative Commons Attribution Noncommercial  (3.0) license.");
                        audio.setUrl("http://dig.ccmixter.org/files/JeffSpeed68/45249");
                        audio.setFeat("Ft: Thespinwires");
                        audio.setSpecialIndex(13);
                        break;
                    case "SMS":
                        audio.setRingtoneTag("Effect");
                        audio.setArtist("Ringtone Maker");

                        break;
                    case "Dog":
                        audio.setRingtoneTag("Effect");
                        audio.setArtist("Ringtone Maker");


                        break;
                    case "Animals":
                        audio.setRingtoneTag("Effect");
                        audio.setArtist("Ringtone Maker");


                        break;
                    case "Ringtone2":
                        audio.setRingtoneTag("Effect");
                        audio.setArtist("Ringtone Maker");


                        break;
                    case "Ringtone3":
                        audio.setRingtoneTag("Effect");
                        audio.setArtist("Ringtone Maker");

                        break;
                    // These two titles fall through without any change to the bean.
                    case "wma":
                    case "mp2":
                        break;
                    // Any other title is marked "Test" with specialIndex 1, so it ties with the
                    // preset holding index 1. Since the sort is stable, their relative order stays
                    // as it was before sorting.
                    default:
                        audio.setRingtoneTag("Test");//测试
                        audio.setSpecialIndex(1);

                        break;
                }
            }
        }
    }

    /**
     * 按限定的方式排序铃声
     */
    public static void sortBySpecialIndex(List<AudioBean> data) {
        // Sorting a copy and writing it back keeps the caller's list object, so anyone holding
        // that reference sees the new order. Collections.sort is stable, so equal keys keep their
        // earlier order.
        List<AudioBean> sorted = new ArrayList<>(data);
        Collections.sort(sorted, new Comparator<AudioBean>() {
            @Override
            public int compare(AudioBean o1, AudioBean o2) {
                // For example, indices 5, 0 and 2 give keys 5, Integer.MAX_VALUE and 2, so the
                // order becomes 2, then 5, then the unindexed bean.
                int k1 = sortKey(o1);
                int k2 = sortKey(o2);
                return k1 < k2 ? -1 : (k1 == k2 ? 0 : 1);
            }
        });
        data.clear();
        data.addAll(sorted);
    }

    private static int sortKey(AudioBean bean) {
        // Null beans and indices below 1 map to Integer.MAX_VALUE and therefore sort last.
        if (bean == null || bean.getSpecialIndex() < 1) {
            return Integer.MAX_VALUE;
        }
        return bean.getSpecialIndex();
    }

    /**
     * 移除掉指定音频格式
     */
    public static void removeExcludedFormats(List<AudioBean> data) {
        // The list is rebuilt in place from a copy, keeping order and dropping entries whose path
        // ends in an excluded extension. Null beans pass through because they never match.
        List<AudioBean> temp = new ArrayList<>();
        temp.addAll(data);
        data.clear();
        if (temp != null) {
            for (int i = 0; i < temp.size(); i++) {
                AudioBean audio = temp.get(i);
                boolean hasExcludedAudio = hasExcludedExtension(audio);
                if (!hasExcludedAudio) {
                    data.add(audio);
                }
            }
        }


    }

    private static boolean hasExcludedExtension(AudioBean audio) {
        boolean contains = false;
        if (audio != null) {
            String path = audio.getPath();
            if (!TextUtils.isEmpty(path)) {
                // The extension is the text after the last dot and is compared case-sensitively.
                // "/x/song.wma" yields "wma", and a path without a dot is compared whole. A
                // trailing dot is ignored because split drops trailing empty strings.
                String[] array = path.split("\\.");
                // A path made only of dots, such as ".", splits into an empty array, which this
                // check guards against.
                if (array.length > 0) {
                    String extension = array[array.length - 1];
                    for (String ext : RingtoneUtil.EXCLUDED_EXTENSIONS) { //查找格式字段里有无隐藏格式
                        if (extension.equals(ext)) {
                            contains = true;
                            break;
                        }
                    }
                }
            }
        }
        return contains;
    }

    /**
     * 移除指定名称的音频，并返回，没有找到则返回null
     */
    public static AudioBean removeByTitle(List<AudioBean> data, String title) {
        // Only the first match is removed and returned, and returning right after remove avoids
        // any index shift. A null or empty list, an empty title or no match returns null; null
        // elements are skipped.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                AudioBean audio = data.get(i);
                if (audio != null) {
                    if (!TextUtils.isEmpty(title) && audio.getTitle().equals(title)) {
                        data.remove(i);
                        return audio;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 移除指定路径的音频，并返回，没有找到则返回null
     */
    public static AudioBean removeByPath(List<AudioBean> data, String path) {
        // Same rules as removeByTitle, but matching on the path instead of the title.
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                AudioBean audio = data.get(i);
                if (audio != null) {
                    if (!TextUtils.isEmpty(path) && audio.getPath().equals(path)) {
                        data.remove(i);
                        return audio;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断屏幕宽高比是否大于1.778
     */
    public static boolean isSlowDevice(Context context) {
        int height = DensityUtil.getScreenHeight(context);
        int width = DensityUtil.getScreenWidth(context);
        // The ratio is width over height to three decimals. For 1920 by 1080 it is 1.777…, which
        // is not above 1.778 whether rounded to 1.778 or cut to 1.777, so the result is false. For
        // 2160 by 1080 it is 2.0, so the result is true.
        double ratio = NumberUtil.divide(width, height, 3);

        return ratio > 1.778;
    }

    public static boolean isTopActivity(Context context, String name) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is requested, and since Android 5.0 getRunningTasks reports
        // only the caller's own tasks. The name must be a full class name and must not be null.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (task != null && task.size() > 0) {
            if (name.equals(task.get(0).topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void sortAndDedupeHotWords(List<HotWordBean> data) {
        if (data != null && !data.isEmpty()) {
            // The TreeSet orders by word with String.compareTo, so uppercase sorts before
            // lowercase, and beans with equal words count as duplicates. The first one met is
            // kept; for example, words b, a, b become a, b.
            Set<HotWordBean> set = new TreeSet<HotWordBean>(new Comparator<HotWordBean>() {
                @Override
                public int compare(HotWordBean o1, HotWordBean o2) {
                    return o1.getWord().compareTo(o2.getWord());
                }
            });

            set.addAll(data);

            // The list is cleared and refilled so the caller's list object holds the result.
            data.clear();
            List<HotWordBean> list = new ArrayList<>(set);
            data.addAll(list);
        }
    }

    /**
     * 将接口实体ServerSongBean转化为音频实体AudioBean<br>
     *
     * @param useParentCategory 是否使用父标签名作为所有子类的标签名<br>
     */
    public static List<AudioBean> toAudioBeans(ServerSongBean song, boolean useParentCategory) {
        // Builds one AudioBean per non-null content entry, in source order. The tag comes from the
        // parent song's name only when useParentCategory is set.
        List<AudioBean> audios = new ArrayList<>();
        for (ContentsBean bean : song.getContents()) {
            if (bean != null) {
                AudioBean audio = new AudioBean();
                audio.setTitle(bean.getName());
                audio.setDownloadUrl(bean.getUrl());
                if (useParentCategory) {
                    audio.setRingtoneTag(song.getName());
                }

                String extra = bean.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        // extra is expected as artist/seconds; for example, "X/30" gives artist X
                        // and 30000 ms. A missing second part or non-numeric seconds lands in the
                        // catch, which resets the already-set artist to "".
                        String[] extras = extra.split("/");

                        //设置作者名
                        audio.setArtist(extras[0]);

                        //设置音频时长
                        String time = extras[1];
                        // Multiplying by 1000L makes the product a long, so large second counts do
                        // not overflow int.
                        audio.setDuration(Integer.valueOf(time) * 1000L); //单位：秒 -> 毫秒

                    } catch (Exception e) {
                        audio.setArtist("");
                        audio.setDuration(0L);
                    }
                } else {
                    // With no extra, the duration is 0 and the artist is not touched.
                    audio.setDuration(0L);
                }
                audios.add(audio);
            }
        }

        return audios;
    }


    /**
     * 将接口实体ServerSongBean批量转化为音频实体AudioBean<br>
     */
    public static List<AudioBean> toAudioBeansFromAll(List<ServerSongBean> songs) {
        // Concatenates each group's beans in input order, with each bean tagged by its own group's
        // name.
        List<AudioBean> audios = new ArrayList<>();
        for (ServerSongBean song : songs) {
            List<AudioBean> temp = toAudioBeans(song, true);
            audios.addAll(temp);
        }
        return audios;
    }

    public static int indexOfChild(ViewGroup parent, View child) {
        // Compares children by reference, scanning from the last child down.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (child == parent.getChildAt(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Every listed component is set to an explicit enabled or disabled state, which overrides its
     * manifest default. DONT_KILL_APP keeps the app process running after the change.
     */
    public static void setReceiversEnabled(boolean enable) {
        PackageManager pm = AppApplication.getContext().getPackageManager();
        int state = enable
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        for (String clsName : componentNames) {
            ComponentName cmpName = new ComponentName(AppApplication.getContext(), clsName);
            pm.setComponentEnabledSetting(cmpName, state, PackageManager.DONT_KILL_APP);
        }
    }

    public static void clearAppData() {
        // The app's storage directory is deleted first; then, on API 19 and above, the system is
        // asked to clear the user data.
        FileUtil.deleteDirectoryRecursively(new File(AppConfig.StoragePaths.appDir));
        if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            ((ActivityManager) AppApplication.getContext().
                    getSystemService(Context.ACTIVITY_SERVICE)).
                    clearApplicationUserData();
        }
        // The pm clear shell command is also tried on every version. Its exit status is not
        // awaited, and an IOException from exec is only printed.
        String command = "pm clear " + AppApplication.getContext().getPackageName();
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
