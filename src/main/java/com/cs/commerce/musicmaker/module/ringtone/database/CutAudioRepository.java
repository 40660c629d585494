/*
 * Query, insert and delete-by-path operations on stored audio cuts, implemented by CutAudioDao;
 * its id-based update and delete are not part of this contract.
 */
package com.cs.commerce.musicmaker.module.ringtone.database;

import android.database.Cursor;

import com.cs.bd.commerce.util.io.DatabaseException;

public interface CutAudioRepository {
    Cursor queryAll();
    boolean insert(int type, int size, int sampleRate, int bitRate, long duration, String path,
                   String title, String album, String artist, boolean isRingtone) throws DatabaseException;
    boolean deleteByPath(String path) throws DatabaseException;
}
