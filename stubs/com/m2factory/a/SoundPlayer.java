/*
 * Stand-in for the com.m2factory library, which no registry here serves: plays one raw sound
 * resource. Every sound type plays the same way, and a sound problem never reaches the caller.
 */
package com.m2factory.a;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundPlayer {
    public static final int SOUND_TYPE_CLICK = 0;

    private final Context context;
    private final boolean looping;
    private final int resId;

    public SoundPlayer(Context context, boolean looping, int soundType, int resId) {
        this.context = context;
        this.looping = looping;
        this.resId = resId;
    }

    public void play() {
        try {
            MediaPlayer player = MediaPlayer.create(context, resId);
            player.setLooping(looping);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            // a sound is never worth stopping the game for
        }
    }
}
