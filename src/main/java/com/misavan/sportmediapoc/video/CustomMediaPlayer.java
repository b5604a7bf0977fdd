/*
 * Wraps the platform MediaPlayer so that each playback call is checked against a recorded state
 * before it reaches the platform, turning a wrong-state call into a log line and a harmless
 * default instead of an exception. The state field follows the platform lifecycle: setDataSource
 * moves Idle to Initialized, prepare or prepareAsync moves on to Prepared or Preparing, start,
 * pause and stop move between Started, Paused and Stopped, release ends in End and reset returns
 * to Idle. The player starts muted, and setTag with certain values turns the volume up.
 */
package com.misavan.sportmediapoc.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.*;

// This is a extended MediaPlayer class that filter its methods taking in consideration the status of the player,
// returns a control tag , and sets volume
public class CustomMediaPlayer extends MediaPlayer {

    private String TAG = "CustomMediaPlayer";
    /**
     * Starts at -1 and, apart from unmuting in setTag, is only read back and written into log
     * lines.
     */
    private int tag = -1;
    /**
     * No method here moves Preparing to Prepared; setState is the only shown way to do that.
     */
    private EnumMediaState state = Idle;
    private Context mContext;
    /**
     * Kept so that setDataSource(null) can reuse the last path that was given.
     */
    String dataSource;
    Surface surface;
    /**
     * Static, so it switches debug logging for every instance at once.
     */
    static public boolean DEBUG = true;
    /**
     * Cleared by selectTrack when the track index changes, and set again only through setSeekable.
     */
    boolean isSeekable = true;
    /**
     * -1 means no track has been selected through selectTrack.
     */
    int track = -1;

    public int getTrack() {
        return track;
    }

    public enum EnumMediaState {
        Idle, // initial or reset
        Initialized, // data source set
        Preparing, // prepare async
        Prepared,
        Started,
        Paused,
        Stopped,
        End,
        Error,
    }

    public CustomMediaPlayer(Context context){
        startCustomMediaPlayer(context);
    }

    private void startCustomMediaPlayer(Context context){
        state = Idle;

        if(context != null) {
            // The partial wake lock is only requested when a context is given; with null the
            // player is still built but no wake mode is set.
            setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        }

        // Muting media player in the constructor
        setVolume(0f, 0f);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
        // Only tags 1 and 11 raise the volume to full. Any other tag leaves the player muted from
        // construction, and setting another tag later does not mute it again.
        if(tag == 1 || tag ==11 ){
            setVolume(1f, 1f);
        }
    }

    public EnumMediaState getState() {
        return state;
    }

    public void setState(EnumMediaState state) {
        this.state = state;
    }

    public void setSurface(Surface surface) {
        // we keep a copy of the surface created.
        if(surface != null) {
            this.surface = surface;
        }
        super.setSurface(this.surface);
    }

    public Surface getSurface() {
        return surface;
    }

    public synchronized int getCurrentPosition() {
        // Outside Started and Paused this returns 0, so a caller cannot tell a real position of 0
        // from a wrong-state call.
        if(state == Started || state == Paused) {
            return super.getCurrentPosition();
        } else  {
            if (DEBUG) {
                Log.d(TAG, "[getCurrentPosition] Wrong State:" + state);
            }
            return 0;
        }
    }

    public synchronized int getDuration() {
        if (DEBUG) {
            Log.d(TAG, "[getDuration] State:" + state);
        }
        // Duration is asked for in every other state, including Stopped.
        if(state == Idle || state == Initialized || state == Preparing || state == End || state == Error) {
            Log.d(TAG, "[getDuration] Wrong State:" + state);
            return 0;
        } else  {
            return super.getDuration();
        }
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        try {
            if (state == Idle) {
                // With a null path and no earlier path, dataSource is still null when it is passed
                // on.
                if(path != null) {
                    this.dataSource = path;
                }
                super.setDataSource(this.dataSource);
                // State moves only if the platform call returned. On an exception it stays Idle,
                // and an IOException (a path that cannot be opened) goes on to the caller.
                state = Initialized;
            } else {
                Log.d(TAG, tag +"#[setDataSource] Wrong State:" + state);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public synchronized String getDataSource() {
        return dataSource;
    }

    public synchronized void prepareAsync(){
        if (DEBUG){
            Log.d(TAG, "[prepareAsync] State:" + state);
        }
        // Only from Initialized; a second call while Preparing is logged and ignored.
        if(state == Initialized) {
            if (DEBUG){
                Log.d(TAG, "[prepareAsync] State:" + state);
            }
            try {
                super.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            state = Preparing;
        } else {
            if (DEBUG){
                Log.d(TAG, "[prepareAsync] Wrong State:" + state);
            }
        }
    }

    public synchronized void prepare() {
        if (DEBUG) {
            Log.d(TAG, "[prepare] State:" + state);
        }
        if (state == Initialized) {
            try {
                // The state moves to Prepared only if the blocking prepare returns. On an
                // IOException it stays Initialized and the exception is not passed on.
                super.prepare();
                state = Prepared;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (DEBUG) {
                Log.d(TAG, "[prepare] Wrong State:" + state);
            }
        }
    }

    public void release(){
        if(DEBUG){
            Log.d(TAG, "[release] State:" + state + ", tag:" + tag);}
        // A started player is stopped first, so the state goes through Stopped before being set to
        // End.
        if (state == Started){
            stop();
        }
        super.release();
        state = End;
    }

    public void reset(){
        // After release the platform player cannot be reset, so End is final and this call only
        // logs.
        if (state != End) {
            super.reset();
            state = Idle;
        } else {
            if (DEBUG){
                Log.d(TAG, "[reset] Wrong State:" + state);
            }
        }
    }

    public synchronized void seekTo(int msec) throws IllegalStateException {
        // In Prepared or Stopped the seek is skipped and only logged.
        if(state == Started || state == Paused) {
            try {
                super.seekTo(msec);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else  {
            if (DEBUG){
                Log.d(TAG, "[seekTo] Wrong State:" + state);
            }
        }
    }


    public synchronized boolean isPlaying() {
        // In Paused this asks the platform and does not assume false.
        if(state == Started || state == Paused) {
            return super.isPlaying();
        } else  {
            if (DEBUG){
                Log.d(TAG, "[isPlaying] Wrong State:" + state);
            }
            return false;
        }
    }

    public void setLooping(boolean looping) {
        if(state != End) {
            super.setLooping(looping);
        } else {
            if(DEBUG) {
                Log.d(TAG, "[setLooping] Wrong State:" + state);
            }
        }
    }

    public void stop() {
        try {
            // The platform call is always made. Only the recorded state is guarded, and it changes
            // from Prepared, Started or Paused, the states the platform stops from.
            super.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if(state == Started || state == Paused || state == Prepared) {
            state = Stopped;
        }else{
            if(DEBUG) {
                Log.d(TAG, "[stop] Wrong State:" + state);
            }
        }
    }

    public synchronized void pause(){
        try {
            // As in stop(), pause is always forwarded; state changes only from Started.
            super.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if(state == Started) {
            state = Paused;
        }else{
            if(DEBUG) {
                Log.d(TAG, "[pause] Wrong State:" + state);
            }
        }
    }

    public synchronized void start() {
        // A stopped player must be prepared again before it starts.
        if (state == Paused || state == Prepared) {
            try {
                super.start();
                state = Started;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }else {
            if (DEBUG){
                Log.d(TAG, "[start] Wrong State:" + state);
            }
        }
    }

    public synchronized void selectTrack(int index) {
        Log.i(TAG, String.format("[%d] selectTrack#%s %s", tag, isSeekable, state));
        if (state == Started || state == Paused || state == Prepared) {
            try {
                // When the index changes, the new index is stored and isSeekable is cleared before
                // the platform selects the track. Calling again with the same index only forwards
                // it.
                if (this.track != index){
                    this.track = index;
                    isSeekable = false;
                    super.selectTrack(track);
                }
                super.selectTrack(index);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            if (DEBUG){
                Log.d(TAG, "[selectTrack] Wrong State:" + state);
            }
        }
    }


    public synchronized void setSeekable(boolean seekable){
        this.isSeekable = seekable;
    }

    public synchronized boolean isSeekable() {
        return this.isSeekable;
    }
}
