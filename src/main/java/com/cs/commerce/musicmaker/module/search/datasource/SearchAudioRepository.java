/*
 * Supplies the search screen's audio lists and searches: cut audios from their own table, device
 * audio from MediaStore, featured audios from a folder in the app's files directory, a local
 * keyword filter, an online track search and a hot-words request. Each of the three list loaders
 * rebuilds its cached field list only when forceQuery is true. On every call, each loader drops
 * entries whose files no longer exist and returns that same field list, so callers hold a list
 * that later calls clear and refill. searchAudios filters whatever list saveAudios last stored.
 * The hot-words request sets requestTimestamp before building its URL and signature so that both
 * carry the same value.
 */
package com.cs.commerce.musicmaker.module.search.datasource;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cs.bd.commerce.util.io.DatabaseException;
import com.cs.commerce.musicmaker.AppApplication;
import com.cs.commerce.musicmaker.R;
import com.cs.commerce.musicmaker.base.model.network.NetworkModel;
import com.cs.commerce.musicmaker.module.rename.RenameDao;
import com.cs.commerce.musicmaker.module.ringtone.bean.AudioBean;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioDao;
import com.cs.commerce.musicmaker.module.ringtone.database.CutAudioRepository;
import com.cs.commerce.musicmaker.module.ringtone.permission.PermissionManager;
import com.cs.commerce.musicmaker.module.search.bean.HotWordBean;
import com.cs.commerce.musicmaker.module.search.listener.OnAudioLoadListener;
import com.cs.commerce.musicmaker.module.search.listener.OnHotWordListener;
import com.cs.commerce.musicmaker.module.search.listener.SearchDataSource;
import com.cs.commerce.musicmaker.module.soundcloud.ErrorResponse;
import com.cs.commerce.musicmaker.module.soundcloud.ResponseListener;
import com.cs.commerce.musicmaker.module.soundcloud.api.TrackSearchApi;
import com.cs.commerce.musicmaker.module.soundcloud.bean.SearchCollection;
import com.cs.commerce.musicmaker.util.FileUtil;
import com.cs.commerce.musicmaker.util.LogUtil;
import com.cs.commerce.musicmaker.util.LogUtil.LogTag;
import com.cs.commerce.musicmaker.util.MusicUtil;
import com.cs.commerce.musicmaker.util.GsonUtil;
import com.cs.commerce.musicmaker.util.PinyinUtil;
import com.cs.commerce.musicmaker.util.ApiUtil;
import com.cs.commerce.musicmaker.util.thread.BackgroundExecutor;
import com.cs.utils.net.RequestListener;
import com.cs.utils.net.request.HttpRequest;
import com.cs.utils.net.response.HttpResponse;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class SearchAudioRepository extends NetworkModel implements SearchDataSource {

    // 变量
    private List<AudioBean> cutAudios = new ArrayList<>();
    /**
     * Device audio from MediaStore, refilled by getMusicAudios.
     */
    private List<AudioBean> localAudios = new ArrayList<>();
    /**
     * Files of the Featured folder, refilled by getDownloadedAudios.
     */
    private List<AudioBean> featuredAudios = new ArrayList<>();
    /**
     * The list that searchAudios scans; saveAudios replaces it as a whole.
     */
    private List<AudioBean> searchableAudios = new ArrayList<>();
    /**
     * Last online search call, kept so that the next searchOnline can cancel it.
     */
    private Call searchCall;
    /**
     * Set at the start of each hot-words request and read by both the URL builder and the
     * signature.
     */
    private long requestTimestamp;

    /**
     * Used in the request URL and in the signed Authorization header, so both name the same path.
     */
    private static String HOT_WORDS_PATH = "/api/v1/hotwords";

    public SearchAudioRepository(Context context) {
        super(context);
    }

    @Override
    public synchronized List<AudioBean> getRingtoneAudios(boolean forceQuery) {
        // When false, the rows from the last forced load are reused and only checked again on
        // disk.
        if (forceQuery) {
            /**获取自定义的音频**/
            CutAudioRepository dao = CutAudioDao.getInstance();
            Cursor cursor;
            // The two early returns below give null, because audios is not assigned before them.
            List<AudioBean> audios = null;
            if (dao != null) {
                cursor = dao.queryAll();
                if (cursor == null) {
                    LogUtil.logDebug(LogTag.SelectRingtone, "fail to get CuttedAudios:Cursor is null");
                    return audios;
                } else {
                    if (cursor.getCount() < 0) {
                        LogUtil.logWarning(LogTag.SelectRingtone, "fail to get CuttedAudios:No data");
                        return audios;
                    }
                    if (cutAudios == null) {
                        cutAudios = new ArrayList<AudioBean>();
                    }
                    // Cleared only once a cursor is in hand, so a failed query returns before the
                    // previous contents are touched.
                    cutAudios.clear();
                    while (cursor.moveToNext()) {
                        AudioBean audioBean = new AudioBean();
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        int mediaType = cursor.getInt(cursor.getColumnIndex("type"));
                        int size = cursor.getInt(cursor.getColumnIndex("size"));
                        String audioPath = cursor.getString(cursor.getColumnIndex("path"));
                        String audioTitle = cursor.getString(cursor.getColumnIndex("title"));
                        String albumName = cursor.getString(cursor.getColumnIndex("album"));
                        String singer = cursor.getString(cursor.getColumnIndex("artist"));
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        boolean isRing = cursor.getInt(cursor.getColumnIndex("is_ringtone")) != 0;
                        audioBean.setId(id);
                        audioBean.setType(mediaType);
                        audioBean.setSize(size);
                        audioBean.setPath(audioPath);
                        audioBean.setTitle(audioTitle);
                        audioBean.setTitlePinyin(PinyinUtil.toPinyin(audioBean.getTitle()));
                        audioBean.setAlbum(albumName);
                        audioBean.setArtist(singer);
                        audioBean.setDuration(duration);
                        audioBean.setIsRingtone(isRing);
                        audioBean.setAudioSource(3);
                        cutAudios.add(audioBean);
                    }
                    cursor.close();
                    // Reverses the order in which queryAll returned the rows.
                    Collections.reverse(cutAudios);
                }
            } else {
                LogUtil.logWarning(LogTag.SelectRingtone, "fail to get CuttedAudios:CuttedAudioTable is Null");
            }
        }

        // 过滤掉文件已不存在的音频
        LogUtil.logDebug(LogTag.SelectRingtone, cutAudios == null ? "no CuttedAudios" : cutAudios.toString());
        // The list is copied first because cutAudios itself is cleared and refilled; a bean whose
        // file was deleted is left out, e.g. 5 rows with 1 missing file give 4.
        ArrayList<AudioBean> tempAudios = new ArrayList<>(cutAudios);
        cutAudios.clear();
        for (int i = 0; i < tempAudios.size(); i++) {
            AudioBean bean = tempAudios.get(i);
            String path = bean.getPath();
            File file = new File(path);
            if (file.exists()) {
                cutAudios.add(bean);
            }

        }
        return cutAudios;
    }


    @Override
    public synchronized List<AudioBean> getMusicAudios(boolean forceQuery) {
        if (forceQuery) {
            PermissionManager manager = PermissionManager.getInstance();
            // Without permission code 3 the query is skipped and code 10 is queued with the
            // manager, which leaves the list from the last load.
            if (!manager.hasPermission(3)) {
                manager.addPendingCode(10);
            } else {
                if (localAudios == null) {
                    localAudios = new ArrayList<AudioBean>();
                }
                localAudios.clear();
                // Only items with a duration over 1000 ms pass the MediaStore filter.
                String selection = MediaStore.Audio.Media.DURATION + ">1000";
                // Each volume is sorted by title key, and the merged list is sorted again below.
                String sortOrder_dom = MediaStore.Audio.Media.TITLE_KEY;
                Cursor cursor_external = AppApplication.getContext().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, selection, null,
                        sortOrder_dom);
                Cursor cursor_internal = AppApplication.getContext().getContentResolver().query(
                        MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                        null, selection, null,
                        sortOrder_dom);

                // A null cursor for one volume is logged and skipped, and the other volume's rows
                // still load.
                if (cursor_external == null || cursor_external.getCount() < 0) {
                    LogUtil.logWarning(LogTag.SelectRingtone, "fail to get Local Audios: External no data");
                } else {
                    while (cursor_external.moveToNext()) {
                        AudioBean audioBean = audioFromCursor(cursor_external);
                        localAudios.add(audioBean);
                    }
                    cursor_external.close();
                }

                if (cursor_internal == null || cursor_internal.getCount() < 0) {
                    LogUtil.logWarning(LogTag.SelectRingtone, "fail to get Local Audios: internal no data");
                } else {
                    while (cursor_internal.moveToNext()) {
                        AudioBean audioBean = audioFromCursor(cursor_internal);
                        localAudios.add(audioBean);
                    }
                    cursor_internal.close();
                }
                // Format filtering and the final sort run over the rows of both volumes together;
                // Collections.sort uses AudioBean's own ordering.
                MusicUtil.removeExcludedFormats(localAudios);
                Collections.sort(localAudios);
            }
        }
        // Same existence filter as in getRingtoneAudios, applied whether or not a query ran.
        ArrayList<AudioBean> tempAudios = new ArrayList<>(localAudios);
        localAudios.clear();
        for (int i = 0; i < tempAudios.size(); i++) {
            AudioBean bean = tempAudios.get(i);
            String path = bean.getPath();
            File file = new File(path);
            if (file.exists()) {
                localAudios.add(bean);
            }

        }
        return localAudios;
    }

    /**
     * Maps the cursor's current row to a bean, then replaces the title with the renamed one when
     * RenameDao has a row for this path, using the first match.
     */
    private AudioBean audioFromCursor(Cursor cursor) {
        AudioBean audioBean = new AudioBean();
        int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
        String audioPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        String audioTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
        String singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
        boolean isRing = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)) != 0;
        boolean isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0;
        boolean isNoti = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0;
        boolean isAlarm = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM)) != 0;
        boolean isPodCast = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_PODCAST)) != 0;

        audioBean.setId(id);
        audioBean.setPath(audioPath);
        audioBean.setTitle(audioTitle);
        audioBean.setTitlePinyin(PinyinUtil.toPinyin(audioBean.getTitle()));
        audioBean.setAlbum(albumName);
        audioBean.setArtist(singer);
        audioBean.setDuration(duration);
        audioBean.setIsRingtone(isRing);
        audioBean.setIsMusic(isMusic);
        audioBean.setIsNotification(isNoti);
        audioBean.setIsAlarm(isAlarm);
        audioBean.setIsPodcast(isPodCast);
        audioBean.setAudioSource(1);

        /**更改重命名后的文件名**/
        List<AudioBean> get = getAudiosByPath(audioPath);
        if (!get.isEmpty()) {
            String t = get.get(0).getTitle();
            audioBean.setTitle(t);
            audioBean.setTitlePinyin(PinyinUtil.toPinyin(audioBean.getTitle()));
        }

        return audioBean;
    }

    @Override
    public synchronized List<AudioBean> getDownloadedAudios(boolean forceQuery) {
        if (forceQuery) {
            featuredAudios.clear();
            try {
                // When the Featured folder is missing, the list is returned empty, since it was
                // just cleared.
                File dir = new File(AppApplication.getContext().getFilesDir(), "Featured");
                if (!dir.exists())
                    return featuredAudios;
                String[] fileNames = dir.list();
                List<String> assetNames = Arrays.asList(AppApplication.getContext().getAssets().list("featured_audios"));
                for (int i = 0; i < fileNames.length; i++) {
                    // The title is the file name without its extension, e.g. "Rain.mp3" gives
                    // "Rain".
                    String audioName = FileUtil.getNameWithoutExtension(new File(AppApplication.getContext().getFilesDir(), fileNames[i]).getName());
                    AudioBean audioBean = new AudioBean();
                    audioBean.setTitle(audioName);
                    audioBean.setTitlePinyin(PinyinUtil.toPinyin(audioBean.getTitle()));
                    audioBean.setPath(dir.getAbsolutePath() + File.separator + fileNames[i]);
                    // Duration is looked up by the file's position in the "featured_audios" asset
                    // list, falling back to position i when the name is not found there.
                    int assetIndex = assetNames.indexOf(fileNames[i]);
                    if (assetIndex < 0) {
                        assetIndex = i;
                    }
                    audioBean.setDuration(FileUtil.getAssetAudioDuration(AppApplication.getContext(), assetIndex, "featured_audios"));
                    // Preset info is applied after the title, path and duration are set.
                    MusicUtil.applyPresetInfo(audioBean);
                    audioBean.setAudioSource(2);
                    featuredAudios.add(audioBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MusicUtil.removeExcludedFormats(featuredAudios);
            // Order comes from MusicUtil.sortBySpecialIndex rather than from the titles.
            MusicUtil.sortBySpecialIndex(featuredAudios);

        }
        ArrayList<AudioBean> tempAudios = new ArrayList<>(featuredAudios);
        featuredAudios.clear();
        for (int i = 0; i < tempAudios.size(); i++) {
            AudioBean bean = tempAudios.get(i);
            String path = bean.getPath();
            File file = new File(path);
            if (file.exists()) {
                featuredAudios.add(bean);
            }

        }
        return featuredAudios;
    }

    @Override
    public List<AudioBean> searchAudios(String keyWords) {
        // Null or empty keywords return an empty list.
        List<AudioBean> audioBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(keyWords)) {
            // The query and each field go through the same PinyinUtil.toPinyin conversion, so they
            // are compared in the same form; a bean matches when its title, album or artist
            // contains the query as a substring.
            String query = PinyinUtil.toPinyin(keyWords.toString());
            for (AudioBean audioBean : searchableAudios) {
                if (audioBean != null) {
                    String title = audioBean.getTitle();
                    String album = audioBean.getAlbum();
                    String artist = audioBean.getArtist();
                    if (PinyinUtil.toPinyin(title).contains(query) || PinyinUtil.toPinyin(album).contains(query) || PinyinUtil.toPinyin(artist).contains(query)) {
                        audioBeans.add(audioBean);
                    }
                }
            }
        }
        return audioBeans;
    }

    @Override
    public void searchOnline(int offset, String query, final OnAudioLoadListener listener) {
        final List<AudioBean> audios = new ArrayList<>();
        // Cancels the previous search call before a new one is started.
        if (searchCall != null) {
            searchCall.cancel();
        }
        // Asks for a page of 20 tracks starting at offset; the callback fills the audios list
        // created above.
        searchCall = TrackSearchApi
                .search(offset, query, 20, new ResponseListener<SearchCollection>() {
                    @Override public void onSuccess(Call<SearchCollection> call,
                            SearchCollection searchCollection) {
                        if (searchCollection != null) {
                            List<SearchCollection.CollectionBean> collections = searchCollection
                                    .getCollection();
                            if (collections != null && !collections.isEmpty()) {
                                for (int i = 0; i < collections.size(); i++) {
                                    SearchCollection.CollectionBean collection = collections.get(i);
                                    if (collection != null) {
                                        AudioBean audio = collection.toAudioBean();
                                        // Every bean in a page carries that page's next href, so
                                        // the caller can read the next-page link from any of them.
                                        audio.setNextHref(searchCollection.getNextHref());
                                        audios.add((audio));
                                    }
                                }
                            }
                        }
                        // A null or empty collection still reaches the listener, as an empty list.
                        if (listener != null) {
                            listener.onAudioListLoaded(audios);
                        }
                    }

                    // On error the listener gets onLoadStart, with no error details.
                    @Override public void onError(ErrorResponse error) {
                        if (listener != null) {
                            listener.onLoadStart();
                        }
                    }
                });

    }

    @Override
    public void saveAudios(List<AudioBean> audios) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in
        // searchAudios.
        searchableAudios  = audios;
    }

    @Override
    public void setHotWordListener(OnHotWordListener listener) {
        // The request is built and sent on the background executor.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set first, because computeThreadCount puts it in the URL and buildSignature
                    // signs it below.
                    requestTimestamp = System.currentTimeMillis();
                    HttpRequest request = new HttpRequest(computeThreadCount(), new RequestListener() {

                        @Override
                        public void onStart(HttpRequest threadToken) {
                            LogUtil.logDebug(LogTag.Search,"onStart");
                        }

                        @Override
                        public void onFinish(HttpRequest threadToken, HttpResponse responseToken) {
                            byte[] byteResult = (byte[]) responseToken.getResult();
                            // Decodes the bytes with the platform's default charset.
                            String result = new String(byteResult);
                            LogUtil.logDebug(LogTag.Search,"onFinish: "+result);
                            // An empty body is reported as error 665; anything else is parsed as a
                            // JSON list of hot words.
                            if (TextUtils.isEmpty(result)) {
                                if (listener != null) {
                                    listener.onError(665, "Result is null");
                                }
                            } else {
                                List<HotWordBean> hotWordBeans = GsonUtil.parseList(result, HotWordBean.class);
                                if (listener != null) {
                                    listener.onHotWordsLoaded(hotWordBeans);
                                }
                            }

                        }

                        @Override
                        public void onException(HttpRequest threadToken, int errorCode) {
                            // Network failures pass the request's own error code on, with the same
                            // message as an empty body.
                            LogUtil.logDebug(LogTag.Search,"onException");
                            if (listener != null) {
                                listener.onError(errorCode, "Result is null");
                            }
                        }
                    });
                    // The signature uses the same timestamp and path that the URL carries.
                    request.addHeader("Authorization", ApiUtil.buildSignature(requestTimestamp,HOT_WORDS_PATH));
                    request.addHeader("X-Security-Required", "true");

                    sendRequest(request);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    LogUtil.logError(LogTag.Search, "创建HttpRequest失败");
                }
            }
        });
    }

    /**
     * Builds the hot-words request URL. With timestamp 1700000000000 it ends in
     * "&timestamp=1700000000000". Values are appended without URL encoding, so they must already
     * be URL-safe.
     */
    public String computeThreadCount() {
        // Reads requestTimestamp, which setHotWordListener sets just before calling here.
        StringBuilder builder = new StringBuilder();
        builder.append(AppApplication.getContext().getString(R.string.hot_words_host))
                .append(HOT_WORDS_PATH)
                .append("?")
                .append("api_key=")
                .append(AppApplication.getContext().getString(R.string.api_key))
                .append("&")
                .append("device=")
                .append(ApiUtil.getDeviceInfo())
                .append("&")
                .append("timestamp=")
                .append(requestTimestamp);
        return builder.toString();
    }

    /**
     * 根据路径，获取相关信息
     *
     * @param path audioPath
     * @return RenameAudio list
     */
    public List<AudioBean> getAudiosByPath(String path) {
        // Starts empty, so a DatabaseException returns an empty list, which audioFromCursor treats
        // as no rename.
        List<AudioBean> list = new ArrayList<>();
        try {
            RenameDao renameDao = RenameDao.getInstance();
            list = renameDao.queryByPath(path);
        } catch (DatabaseException e) {
            LogUtil.logError(LogTag.CutRingtone, "faild to update renameAudio's title ");
        }
        return list;
    }
}
