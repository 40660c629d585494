/*
 * Builds lists of AudioBean from four origins: the cut-audio table, the device media store
 * (external and internal volumes), files under the app's private "Featured" directory, and the
 * audios held by SearchAudioDao. Each bean is tagged with an audio source code: 1 for media store,
 * 2 for featured, 3 for cut. The getters that take needUpdate reload their cached field only when
 * it is true, and otherwise serve the last result; the synchronized methods share these caches
 * under the instance lock. getAudioGroups builds on the other getters: it loads local audios if
 * none are cached, buckets them by folder, and then puts groups for downloaded and cut audios in
 * front. Media-store titles are replaced by any title stored for the same path in the rename
 * table.
 */
package com.cs.commerce.musicmaker.module.ringtone.biz.source;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.module.fastdecode.test.FastDecodeActivity;
import com.cs.commerce.musicmaker.module.pref.PreferenceHelper;
import com.cs.commerce.musicmaker.module.rename.RenameDao;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioGroup;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.search.db.SearchAudioDao;
import com.cs.commerce.musicmaker.module.statistics.StatisticsReporter;
import com.cs.commerce.musicmaker.util.FileUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.PinyinUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AudioRepository implements AudioSource {
    /**
     * Caches reused across calls and cleared in place on refresh. The cut, local and featured
     * getters return these same list objects, so a caller holding one sees it change on the next
     * refresh.
     */
    private List<AudioGroup> audioGroups = new ArrayList();
    private List<AudioBean> cuttedAudios = new ArrayList();
    private List<AudioBean> featuredAudios = new ArrayList();
    private List<AudioBean> localAudios = new ArrayList();

    /**
     * With needUpdate false, no query runs and the cached list is returned as is, even when it is
     * empty.
     */
    @Override
    public synchronized List<AudioBean> getCuttedAudios(boolean needUpdate) {
        List<AudioBean> list = null;
        if (needUpdate) {
            CutAudioDao cuttedAudioTable = CutAudioDao.getInstance();
            if (cuttedAudioTable != null) {
                Cursor cursor = cuttedAudioTable.queryAll();
                // This early return yields null rather than the cached list, so callers must
                // handle a null result.
                if (cursor == null) {
                    LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, "fail to get CuttedAudios:Cursor is null");
                    return list;
                } else if (cursor.getCount() < 0) {
                    LogUtil.logWarning(LogUtil.LogTag.SelectRingtone, "fail to get CuttedAudios:No data");
                    return list;
                } else {
                    // The cache is cleared before rows are read, so any earlier contents are
                    // dropped even if the table is now empty.
                    if (this.cuttedAudios == null) {
                        this.cuttedAudios = new ArrayList();
                    }
                    this.cuttedAudios.clear();
                    while (cursor.moveToNext()) {
                        AudioBean audioBean = new AudioBean();
                        audioBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        audioBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        audioBean.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                        audioBean.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        audioBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        audioBean.setTitlePinyin(PinyinUtil.toPinyin(audioBean.getTitle()));
                        audioBean.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
                        audioBean.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                        audioBean.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                        audioBean.setIsRingtone(cursor.getInt(cursor.getColumnIndex("is_ringtone")) != 0);
                        // Source code 3 marks rows from the cut-audio table; the media store uses
                        // 1 and featured files use 2.
                        audioBean.setAudioSource(3);
                        this.cuttedAudios.add(audioBean);
                    }
                    cursor.close();
                    // newest first
                    Collections.reverse(this.cuttedAudios);
                }
            } else {
                LogUtil.logWarning(LogUtil.LogTag.SelectRingtone, "fail to get CuttedAudios:CuttedAudioTable is Null");
            }
        }
        LogUtil.logDebug(LogUtil.LogTag.SelectRingtone, this.cuttedAudios == null ? "no CuttedAudios" : this.cuttedAudios.toString());
        // The returned list is the field itself rather than a copy.
        list = this.cuttedAudios;
        return list;
    }

    /**
     * Reads the row at the cursor's current position. The caller moves and closes the cursor.
     * Column "_data" holds the file path, and each of the five media-type flags is true when its
     * column is nonzero.
     */
    private AudioBean buildAudioBean(Cursor cursor) {
        AudioBean audioBean = new AudioBean();
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String album = cursor.getString(cursor.getColumnIndex("album"));
        String artist = cursor.getString(cursor.getColumnIndex("artist"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        boolean isRingtone = cursor.getInt(cursor.getColumnIndex("is_ringtone")) != 0;
        boolean isMuisc = cursor.getInt(cursor.getColumnIndex("is_music")) != 0;
        boolean isNotification = cursor.getInt(cursor.getColumnIndex("is_notification")) != 0;
        boolean isAlarm = cursor.getInt(cursor.getColumnIndex("is_alarm")) != 0;
        boolean isPodcast = cursor.getInt(cursor.getColumnIndex("is_podcast")) != 0;
        audioBean.setId(id);
        audioBean.setPath(path);
        audioBean.setTitle(title);
        audioBean.setTitlePinyin(PinyinUtil.toPinyin(title));
        audioBean.setAlbum(album);
        audioBean.setArtist(artist);
        audioBean.setDuration(duration);
        audioBean.setIsRingtone(isRingtone);
        audioBean.setIsMusic(isMuisc);
        audioBean.setIsNotification(isNotification);
        audioBean.setIsAlarm(isAlarm);
        audioBean.setIsPodcast(isPodcast);
        audioBean.setAudioSource(1);
        // a title given by the user for this path overrides the media store title
        List<AudioBean> audioBeanList = getAudiosByPath(path);
        if (!audioBeanList.isEmpty()) {
            // When several rename rows share the path, only the first one's title is used.
            AudioBean renameAudioBean = audioBeanList.get(0);
            audioBean.setTitle(renameAudioBean.getTitle());
            audioBean.setTitlePinyin(PinyinUtil.toPinyin(renameAudioBean.getTitle()));
        }
        return audioBean;
    }

    /**
     * Reloading needs permission 3. Without it, code 10 is recorded as pending and no query runs,
     * but the filtering and counting below still run over whatever is already cached.
     */
    @Override
    public synchronized List<AudioBean> getLocalAudios(boolean needUpdate) {
        final List<AudioBean> lastLocalAudios;
        if (needUpdate) {
            if (!PermissionManager.getInstance().hasPermission(3)) {
                PermissionManager.getInstance().addPendingCode(10);
            } else {
                if (this.localAudios == null) {
                    this.localAudios = new ArrayList();
                }
                this.localAudios.clear();

                // Both volumes are filtered to rows longer than 1000 ms of duration. The
                // per-volume title_key order is overridden by the merged sort below.
                Cursor externalCursor = AppApplication.getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "duration>1000", null, "title_key");
                Cursor internalCursor = AppApplication.getContext().getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, "duration>1000", null, "title_key");
                if (externalCursor == null || externalCursor.getCount() < 0) {
                    LogUtil.logWarning(LogUtil.LogTag.SelectRingtone, "fail to get Local Audios: External no data");
                } else {
                    while (externalCursor.moveToNext()) {
                        AudioBean audio = buildAudioBean(externalCursor);
                        this.localAudios.add(audio);
                    }
                    externalCursor.close();
                }
                // A null cursor from either volume is only logged, so the list can hold results
                // from just one volume.
                if (internalCursor == null || internalCursor.getCount() < 0) {
                    LogUtil.logWarning(LogUtil.LogTag.SelectRingtone, "fail to get Local Audios: internal no data");
                } else {
                    while (internalCursor.moveToNext()) {
                        AudioBean audio = buildAudioBean(internalCursor);
                        this.localAudios.add(audio);
                    }
                    internalCursor.close();
                }
                MusicUtil.removeExcludedFormats(this.localAudios);
                Collections.sort(this.localAudios);
            }
        }
        // The list is snapshotted and then refilled with the filtered subset. Counts cover every
        // snapshot entry, including those dropped by the filter.
        lastLocalAudios = new ArrayList(this.localAudios);
        this.localAudios.clear();
        int mp3count = 0;
        int aacCount = 0;
        int oggCount = 0;
        int wavCount = 0;
        int amrCount = 0;
        int threegpCount = 0;
        int threegppCount = 0;
        int m4aCount = 0;
        int otherCount = 0;
        for (int i = 0; i < lastLocalAudios.size(); i++) {
            AudioBean bean = (AudioBean) lastLocalAudios.get(i);
            String path = bean.getPath();
            File file = new File(path);
            String ext = FileUtil.getExtension(path);
            // Each match is an exact string comparison against whatever FileUtil.getExtension
            // returns. An extension matching none of the eight falls into otherCount.
            if (ext.equals("mp3")) {
                mp3count++;
            } else if (ext.equals("aac")) {
                aacCount++;
            } else if (ext.equals("ogg")) {
                oggCount++;
            } else if (ext.equals("wav")) {
                wavCount++;
            } else if (ext.equals("amr")) {
                amrCount++;
            } else if (ext.equals("3gp")) {
                threegpCount++;
            } else if (ext.equals("3gpp")) {
                threegppCount++;
            } else if (ext.equals("m4a")) {
                m4aCount++;
            } else {
                otherCount++;
            }
            // keep only existing files in a decodable format
            if (file.exists() && FastDecodeActivity.supportedFormats.contains(ext)) {
                this.localAudios.add(bean);
            }
        }
        // report the file type counts at most once every 8 hours
        long lastScannTime = PreferenceHelper.getPreferences().getLong("key_last_scann_time", 0);
        if (System.currentTimeMillis() - lastScannTime > 28800000) {
            // Labels "1" to "9" pair each count with its type, in the same order as the if chain
            // above.
            StatisticsReporter.reportFilesType(mp3count + "", "1");
            StatisticsReporter.reportFilesType(aacCount + "", "2");
            StatisticsReporter.reportFilesType(oggCount + "", "3");
            StatisticsReporter.reportFilesType(wavCount + "", "4");
            StatisticsReporter.reportFilesType(amrCount + "", "5");
            StatisticsReporter.reportFilesType(threegpCount + "", "6");
            StatisticsReporter.reportFilesType(threegppCount + "", "7");
            StatisticsReporter.reportFilesType(m4aCount + "", "8");
            StatisticsReporter.reportFilesType(otherCount + "", "9");
            PreferenceHelper.getPreferences().putLong("key_last_scann_time", System.currentTimeMillis()).commit();
        }
        // The field itself is returned, so a later call that clears and refills it changes what
        // earlier callers hold.
        return this.localAudios;
    }

    @Override
    public synchronized List<AudioGroup> getAudioGroups() {
        // Groups are rebuilt from scratch on every call.
        this.audioGroups.clear();
        if (this.localAudios.size() == 0) {
            // getLocalAudios refills this.localAudios itself and returns it
            getLocalAudios(true);
        }
        // group the local audios by their last two parent directories
        for (AudioBean audio : new ArrayList<AudioBean>(this.localAudios)) {
            // Entries that are null or have an empty path are skipped.
            if (!(audio == null || TextUtils.isEmpty(audio.getPath()) || audio.getPath() == null)) {
                String[] groupPaths = audio.getPath().split("/");
                if (groupPaths.length >= 3) {
                    boolean added = false;
                    // For "/storage/emulated/0/Music/Pop/song.mp3", the split gives 7 parts, and
                    // parts 4 and 5 give the name "Music/Pop". A path with fewer than three parts,
                    // such as "/song.mp3", is skipped.
                    String path = groupPaths[groupPaths.length - 3] + "/" + groupPaths[groupPaths.length - 2];
                    if (this.audioGroups.size() > 0) {
                        // Groups are searched linearly by exact name. A matching group whose audio
                        // list is null is passed over, so a second group with the same name can be
                        // created.
                        for (AudioGroup audioGroup : this.audioGroups) {
                            if (audioGroup.getName().equals(path)) {
                                List<AudioBean> audios = audioGroup.getAudios();
                                if (audios != null) {
                                    audios.add(audio);
                                    added = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!added) {
                        AudioGroup group = new AudioGroup();
                        List arrayList = new ArrayList();
                        arrayList.add(audio);
                        group.setName(path);
                        group.setSortKey(PinyinUtil.toPinyin(path));
                        group.setAudios(arrayList);
                        this.audioGroups.add(group);
                    }
                }
            }
        }
        // Only the folder groups are sorted. The two fixed groups are inserted afterwards at index
        // 0, so the final order is Cropped, then Downloaded, then the sorted folders.
        Collections.sort(this.audioGroups);
        AudioGroup audioGroup2 = new AudioGroup();
        audioGroup2.setName("RingtoneMaker/Downloaded");
        audioGroup2.setSortKey(PinyinUtil.toPinyin(audioGroup2.getName()));
        audioGroup2.setExpanded(true);
        List<AudioBean> list = SearchAudioDao.getInstance().getAllAudios();
        audioGroup2.setAudios(list);
        // A fixed group is added only when it has audios; an empty one is left out.
        if (list.size() != 0) {
            this.audioGroups.add(0, audioGroup2);
        }
        AudioGroup audioGroup3 = new AudioGroup();
        audioGroup3.setName("RingtoneMaker/Cropped");
        audioGroup3.setSortKey(PinyinUtil.toPinyin(audioGroup3.getName()));
        audioGroup3.setExpanded(true);
        // This nested synchronized call is allowed because Java monitors are reentrant. The group
        // holds a copy of the repository's cut list.
        list = getCuttedAudios(true);
        list = list == null ? new ArrayList<AudioBean>() : new ArrayList<AudioBean>(list);
        audioGroup3.setAudios(list);
        if (list.size() != 0) {
            this.audioGroups.add(0, audioGroup3);
        }
        // A copy: the next call refills this list on a worker thread while a screen still shows
        // the groups it was given.
        return new ArrayList<AudioGroup>(this.audioGroups);
    }

    /**
     * Featured audios come from files in the app's private "Featured" directory. Their durations
     * are read from the "featured_audios" assets.
     */
    @Override
    public synchronized List<AudioBean> getFeaturedAudios(boolean needUpdate) {
        if (needUpdate) {
            this.featuredAudios.clear();
            try {
                File filePath = new File(AppApplication.getContext().getFilesDir(), "Featured");
                // A missing directory returns the freshly cleared, empty list, and skips the
                // format filter and sort below.
                if (!filePath.exists()) {
                    return this.featuredAudios;
                }
                String[] fileNames = filePath.list();
                List<String> assetNames = Arrays.asList(AppApplication.getContext().getAssets().list("featured_audios"));
                for (int i = 0; i < fileNames.length; i++) {
                    String title = FileUtil.getNameWithoutExtension(new File(AppApplication.getContext().getFilesDir(), fileNames[i]).getName());
                    AudioBean audioBean = new AudioBean();
                    audioBean.setTitle(title);
                    audioBean.setTitlePinyin(PinyinUtil.toPinyin(title));
                    audioBean.setPath(filePath.getAbsolutePath() + File.separator + fileNames[i]);
                    // The duration is looked up by the file's position in the "featured_audios"
                    // asset list, falling back to position i when the name is not found there.
                    int assetIndex = assetNames.indexOf(fileNames[i]);
                    if (assetIndex < 0) {
                        assetIndex = i;
                    }
                    audioBean.setDuration(FileUtil.getAssetAudioDuration(AppApplication.getContext(), assetIndex, "featured_audios"));
                    audioBean.setAudioSource(2);
                    // Preset info is applied after the path and duration are set.
                    MusicUtil.applyPresetInfo(audioBean);
                    this.featuredAudios.add(audioBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MusicUtil.removeExcludedFormats(this.featuredAudios);
            MusicUtil.sortBySpecialIndex(this.featuredAudios);
        }
        return this.featuredAudios;
    }

    /**
     * Nothing is cached: each call queries SearchAudioDao, and the method takes no lock.
     */
    @Override
    public List<AudioBean> getDownloadedAudios() {
        return SearchAudioDao.getInstance().getAllAudios();
    }

    /**
     * Only the table row matching the path is removed. The file and the cached cut list are left
     * untouched until the next reload, and any exception gives false.
     */
    @Override
    public boolean deleteCuttedAudio(String audioPath) {
        boolean result = false;
        try {
            result = CutAudioDao.getInstance().deleteByPath(audioPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up stored renames for a path. On a DatabaseException it returns an empty list, so
     * buildAudioBean keeps the media-store title.
     */
    public List<AudioBean> getAudiosByPath(String path) {
        List<AudioBean> result = new ArrayList();
        try {
            return RenameDao.getInstance().queryByPath(path);
        } catch (DatabaseException e) {
            LogUtil.logError(LogUtil.LogTag.CutRingtone, "faild to update renameAudio's title ");
            return result;
        }
    }
}
