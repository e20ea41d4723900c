/*
 * Output that a MediaPlayer renders into, attached and detached around playback.
 */
package app.player;

import android.media.MediaPlayer;

public interface DisplayTarget {
    void attach(MediaPlayer player);

    int getType();

    void detach(MediaPlayer player);
}
