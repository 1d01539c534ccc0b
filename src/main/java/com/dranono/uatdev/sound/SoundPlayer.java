/*
 * Lazily creates one shared SoundPool with two loaded clips and plays one by numeric type. release
 * also clears the singleton, so the next getInstance reloads everything.
 */
package com.dranono.uatdev.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dranono.uatdev.R;

/**
 * 声音播放器
 */
public class SoundPlayer {
    protected static volatile SoundPlayer instance;
    protected SoundPool pool;
    // 蜂鸣
    protected final int buzzerSoundId;
    // 新扫描
    protected final int newScanSoundId;
    private SoundPlayer(Context context) {
        // At most 3 streams play at once on the music stream.
        pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 1);

        buzzerSoundId = pool.load(context, R.raw.scan_buzzer, 1);
        newScanSoundId = pool.load(context, R.raw.scan_new, 1);
    }

    /**
     * synchronized stops two first callers from each building a pool; the context only loads
     * clips.
     */
    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }

        return instance;
    }

    /**
     * Type 1 plays the buzzer and type 2 the new-scan clip, each once at full volume; other values
     * are ignored.
     */
    public void play(int type) {
        switch (type) {
            case 1:
                pool.play(buzzerSoundId, 1, 1, 1, 0, 1.0f);
                break;
            case 2:
                pool.play(newScanSoundId, 1, 1, 1, 0, 1.0f);
                break;
            default:
                break;
        }
    }

    public void release() {
        if (pool != null) {
            pool.release();
            pool = null;
            instance = null;
        }
    }
}
