/*
 * Shows two looping videos on a secondary display, a main one and a picture-in-picture one, each
 * drawn into its own SurfaceView from the second_display layout. Both surface holders share one
 * callback, and once two surfaces have been created it builds both players. Each player prepares
 * asynchronously and, when ready, starts and seeks to the owning MainActivity's position plus 500
 * ms so the two screens stay close to the activity's playback. File paths are resolved against the
 * device's external storage volumes by getDataSource, and both players are reset and released on
 * dismiss or through clearMedia.
 */
package com.misavan.sportmediapoc;

import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.misavan.sportmediapoc.video.CustomMediaPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalView extends Presentation {

    private static final String TAG = "ExternalView";
    private boolean DEBUG = true;
    private boolean bTick = true;

    CustomMediaPlayer mainMediaPlayer;
    SurfaceView mainView, pipView;
    private SurfaceHolder mainSurfaceHolder, pipSurfaceHolder;
    public CustomMediaPlayer pipPlayer;

    private MediaPlayer.TrackInfo[] trackInfo;

    private final int OUTPUT_MODE_IMAGEVIEW = 1;
    private final int OUTPUT_MODE_TEXTUREVIEW = 2;
    private final int OUTPUT_MODE_MEDIA = 3;
    private int outputMode = OUTPUT_MODE_MEDIA;

    private int mainDuration = 0;
    private boolean bLoadFile = false;
    private boolean bInit = false;
    private int preparedSurfaceCount = 0;

    private int currentVideoIdx = 0;
    private int positionIdx = 0;

    private int minTrack = 1;
    private int maxTrack = 1;

    private int currentTrack = 0;
    private int currentPos = 0;

    private int width;
    private int height;
    private MainActivity mainActivity;

    /**
     * onCreate and both init methods read listeners, paths and positions from mainActivity, so
     * this presentation is expected to be built with a MainActivity context; any other context
     * leaves the field null.
     */
    ExternalView(Context outerContext, Display display) {
        super(outerContext, display);

        Point p = new Point();
        display.getSize(p);
        width = p.x;
        height = p.y;
        if(outerContext instanceof MainActivity)
            mainActivity = (MainActivity) outerContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.second_display);

        bTick = true;
        mainView = (SurfaceView) findViewById(R.id.id_textureview);
        pipView = (SurfaceView) findViewById(R.id.tv_pip);

        // Registering the same callback on both holders is what lets surfaceCreated count the two
        // surfaces together.
        mainSurfaceHolder = ((SurfaceView) findViewById(R.id.id_textureview)).getHolder();
        mainSurfaceHolder.addCallback(callback);

        pipSurfaceHolder = ((SurfaceView) findViewById(R.id.tv_pip)).getHolder();
        pipSurfaceHolder.addCallback(callback);

        // The picture-in-picture size is applied from the activity's flag here, after pipView has
        // been looked up.
        smallScreenVisible(mainActivity.bSmallScreenVisible);

        // Each player is reset, released and nulled, so later null checks in mediaPlay, mediaPause
        // and changeTrack skip the released players.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.d(TAG, "onDismiss");
                if(mainMediaPlayer != null) {
                    mainMediaPlayer.reset();
                    mainMediaPlayer.release();
                    mainMediaPlayer = null;
                }
                if(pipPlayer != null) {
                    pipPlayer.reset();
                    pipPlayer.release();
                    pipPlayer = null;
                }
            }
        });
    }

    /**
     * Performs the same teardown as the dismiss listener without dismissing the presentation.
     */
    void clearMedia() {
        if(mainMediaPlayer != null) {
            mainMediaPlayer.reset();
            mainMediaPlayer.release();
            mainMediaPlayer = null;
        }
        if(pipPlayer != null) {
            pipPlayer.reset();
            pipPlayer.release();
            pipPlayer = null;
        }
    }

    /*
     * surface listener
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable");
            ++preparedSurfaceCount;

            if(preparedSurfaceCount >= 2) {
                initMediaPlayer();
                initPipPlayer();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /*
    * init media player
    */

    public void initMediaPlayer() {
        // Releasing the old player first means changeVideo and repeated surface creations do not
        // leave the previous player allocated.
        if(mainMediaPlayer != null) {
            mainMediaPlayer.release();
        }
        mainMediaPlayer = new CustomMediaPlayer(mainActivity);
        mainMediaPlayer.reset();

        mainMediaPlayer.setOnErrorListener(mainActivity.errorListener);
        mainMediaPlayer.setOnInfoListener(mainActivity.infoListener);

        String leftPath = mainActivity.getMainVideoPath();

        // When the activity points at the live HD file, the 4K file from the same folder is
        // resolved through getDataSource and played on this display instead.
        if (leftPath.contains("/4DLive/live/HD.mp4")) {
            leftPath = getDataSource("/4DLive/live/4K.mp4");
        }

        if(leftPath == null)
            return;

        try {
            mainMediaPlayer.setDataSource(leftPath);
            mainMediaPlayer.setLooping(true);
            // The tag is read back in onPrepared as the key into mainActivity.getTrackList().
            mainMediaPlayer.setTag(10);

            // The holder's surface is valid here because this method runs from surfaceCreated once
            // both surfaces exist.
            mainMediaPlayer.setSurface(mainSurfaceHolder.getSurface());
            // Marks the player Prepared, selects the first listed track for its tag, then caches
            // the duration and track info only while mainDuration is still 0 or -1, so later
            // re-preparations keep the first values.
            mainMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    ((CustomMediaPlayer)mp).setState(CustomMediaPlayer.EnumMediaState.Prepared);

                    int tag = ((CustomMediaPlayer)mp).getTag();

                    try {
                        mp.selectTrack(mainActivity.getTrackList().get(tag)[0]);
                        if(mainDuration == -1 || mainDuration == 0) {
                            mainDuration = mp.getDuration();
                            trackInfo = mp.getTrackInfo();
                        }
                    } catch (IllegalStateException e) {
                        bLoadFile = false;
                        e.printStackTrace();
                    }
                    bInit = true;
                    // Selects the activity's current track and starts playback before seeking, so
                    // the seek below applies to a running player.
                    changeMovieByTrack(0);

                    mainActivity.syncCurrentPos(-1);
                    // Seeks half a second ahead of the activity's position; for example, an
                    // activity at 12000 ms gives a seek to 12500 ms.
                    mainMediaPlayer.seekTo(mainActivity.getCurrentPosition(1) + 500);

                }
            });
            // prepareAsync returns at once; failures from setDataSource, setSurface or
            // prepareAsync are logged and clear bLoadFile instead of propagating.
            mainMediaPlayer.prepareAsync();
        } catch (FileNotFoundException e) {
            bLoadFile = false;
            e.printStackTrace();
        } catch (IOException e) {
            bLoadFile = false;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            bLoadFile = false;
            e.printStackTrace();
        }
    }

    public void initPipPlayer() {
        // As in initMediaPlayer, a previous pip player is released before it is replaced.
        if(pipPlayer != null) {
            pipPlayer.release();
        }
        // Unlike the main player, this one is built with the presentation's own context.
        pipPlayer = new CustomMediaPlayer(getContext());
        pipPlayer.reset();

        pipPlayer.setOnErrorListener(mainActivity.errorListener);
        pipPlayer.setOnInfoListener(mainActivity.infoListener);

            String rightPath = getDataSource("/4DLive/live/4K.mp4");
            if (rightPath == null) {
                return;
            }

            try {
                pipPlayer.setDataSource(rightPath);
                pipPlayer.setLooping(true);
                pipPlayer.setTag(11);
                pipPlayer.setVolume(1.0f, 1.0f);
                mainActivity.mutePIPPlayer();
                pipPlayer.setSurface(pipSurfaceHolder.getSurface());

                pipPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ((CustomMediaPlayer) mp).setState(CustomMediaPlayer.EnumMediaState.Prepared);
                        // The pip player starts before seeking to the activity's position plus 500
                        // ms, matching the offset the main player uses.
                        mp.start();
                        mp.seekTo(mainActivity.getCurrentPosition(1) + 500);
                    }
                });

                pipPlayer.prepareAsync();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
    }

    /**
     * Has no null check, so it must only be called after initMediaPlayer has created the main
     * player.
     */
    public void syncCurrentPos(int pos) {
        mainMediaPlayer.seekTo(pos);
    }

    /*
    * 트랙 변경
    * idx - data setting
    */
    private void changeMovieByTrack(int idx) {

        positionIdx = idx;
        currentTrack = mainActivity.getCurrentTrack();

        if (DEBUG) Log.d(TAG, "[changeMovieByTrack] maxTrack:"+maxTrack+", minTrack:"+minTrack+", positionIdx:"+positionIdx);

        if (DEBUG) Log.d(TAG, "[changeMovieByTrack] idx:"+idx);

        try {

            mainMediaPlayer.selectTrack(currentTrack);
            mediaPlay();

        } catch (IllegalStateException e) {
            bLoadFile = false;
            e.printStackTrace();
        } catch (RuntimeException e) {
            bLoadFile = false;
            e.printStackTrace();
        }
    }

    /**
     * A started player is paused, switched, seeked and restarted. Otherwise only the track
     * changes, and the seek happens only for a positive pos, so a pos of 0 keeps the current
     * position.
     */
    public void selectTrack(int idx, int pos) {
        if(mainMediaPlayer.getState() == CustomMediaPlayer.EnumMediaState.Started) {
            mainMediaPlayer.pause();
            mainMediaPlayer.selectTrack(idx);
            mainMediaPlayer.seekTo(pos);
            mainMediaPlayer.start();
        } else {
            mainMediaPlayer.selectTrack(idx);
            if(pos > 0)
                mainMediaPlayer.seekTo(pos);
        }
    }

    /**
     * Unlike selectTrack, this switches tracks only when a main player exists and does not seek or
     * restart.
     */
    public void changeTrack(int idx) {

        if(mainMediaPlayer != null) {
            mainMediaPlayer.selectTrack(idx);
        }
    }

    /*
    * 비디오 재생
    */
    public void mediaPlay() {
        if(mainMediaPlayer != null) {
            try {
                // An IllegalStateException, as when the player is not yet prepared, is logged and
                // swallowed so callers continue.
                mainMediaPlayer.start();
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /*
    * 비디오 일시정지
    */
    public void mediaPause() {
        if(mainMediaPlayer != null) {
            try {
                mainMediaPlayer.pause();
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The new player takes its path from mainActivity.getMainVideoPath(), not from idx, which is
     * only stored.
     */
    public void changeVideo(int idx) {
        currentVideoIdx = idx;
        currentPos = 0;
        initMediaPlayer();
    }

    /**
     * Visible gives the pip view a fixed 826 by 464 pixel box, otherwise it fills its parent; the
     * cast requires the view's parent in the layout to be a RelativeLayout.
     */
    public void smallScreenVisible(boolean visible) {
        RelativeLayout.LayoutParams pipParams = (RelativeLayout.LayoutParams) pipView.getLayoutParams();

        if(visible) {
            pipParams.width = 826;
            pipParams.height = 464;
        }
        else {
            pipParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            pipParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        pipView.setLayoutParams(pipParams);
    }
    /*
    * SurfaceHolder Callback
    */
    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "surfaceCreated");
            ++preparedSurfaceCount;

            // Both SurfaceViews share this callback, so the players are built only once the main
            // and pip surfaces both exist. Every later surfaceCreated pushes the count past 2 and
            // rebuilds both players, releasing the old ones.
            if(preparedSurfaceCount >= 2) {
                initMediaPlayer();
                initPipPlayer();
            }
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };

    /**
     * Only logs the timestamp of each timed metadata sample.
     */
    MediaPlayer.OnTimedMetaDataAvailableListener timedMetaDataAvailableListener = new MediaPlayer.OnTimedMetaDataAvailableListener() {
        @Override
        public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
            Log.d(TAG, "onTimedMetaDataAvailable#" + data.getTimestamp());
        }
    };

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.i(TAG, "onCompletion");
        }
    };

    /*
    * 저장소 루트 경로 (/Android 앞부분) 가져오기
    */

    String getExternalStoragePath(File file) {
        // Cuts the path at the first "/Android"; for example
        // "/storage/emulated/0/Android/data/x/files" becomes "/storage/emulated/0", and a path
        // without "/Android" is returned unchanged.
        String path = file.getAbsolutePath();
        if(path.contains("/Android")) {
            return path.split("/Android")[0];
        }
        return path;
    }

    /*
    * 외장메모리의 경로 문자열 가져오기
    */
    String getDataSource(String path) {

        // getExternalFilesDirs returns one entry per storage volume, primary first, so index 1 is
        // the first secondary volume when one exists.
        File[] files = ContextCompat.getExternalFilesDirs(getContext(), null);
        if (files != null) {
            // The first external files dir is tried first and returned only if the file exists
            // there. The second volume's path, if mounted, is returned without an existence check.
            // Otherwise the legacy external storage root is used.
            String dataSource = getExternalStoragePath(files[0]) + path;
            File file = new File(dataSource);

            if (file.exists()) {
                return dataSource;
            }

            if (files.length > 1 && files[1] != null) {
                return getExternalStoragePath(files[1]) + path;
            }
        }

        // Reached when no external files dirs are returned, or when the file is missing on the
        // first volume and no second volume is listed; the relative path is appended to the legacy
        // storage root.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + path;
    }
}
