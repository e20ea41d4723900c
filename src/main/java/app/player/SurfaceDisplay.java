/*
 * Display target that hands a Surface to a MediaPlayer, tagged with an integer type. The factories
 * fix the type: 0 and 4 carry no surface, and 1 and 2 carry the given surface. attach calls
 * setSurface, while detach clears the output through setDisplay(null).
 */
package app.player;

import android.media.MediaPlayer;
import android.view.Surface;

public class SurfaceDisplay implements DisplayTarget {

    private final Surface surface;
    private final int type;

    public SurfaceDisplay(Surface surface, int type) {
        this.surface = surface;
        this.type = type;
    }

    public static SurfaceDisplay createDisabled() {
        return new SurfaceDisplay(null, 4);
    }

    public static SurfaceDisplay createNone() {
        return new SurfaceDisplay(null, 0);
    }

    public static SurfaceDisplay createSurface(Surface surface) {
        return new SurfaceDisplay(surface, 1);
    }

    public static SurfaceDisplay createDisplay(Surface surface) {
        return new SurfaceDisplay(surface, 2);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void attach(MediaPlayer player) {
        player.setSurface(this.surface);
    }

    @Override
    public void detach(MediaPlayer player) {
        player.setDisplay(null);
    }
}
