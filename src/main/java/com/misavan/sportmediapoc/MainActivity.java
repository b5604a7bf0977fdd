/*
 * Plays one multi-angle recording through three players drawn on three TextureViews: index 0 is
 * the main picture, index 1 a small inset whose position acts as the live clock, and index 2 the
 * bird view. startApp binds the views and waits for all three surface textures; initSurface then
 * wraps them, and initMediaPlayer prepares players 0 and 1 in background tasks whose callbacks
 * lead to changeMovieByTrack and the bird-view player. Vertical drags on the main picture seek and
 * horizontal drags switch camera track, while a one-second timer refreshes the seek bar, clock
 * text and event markers. Playback commands are mirrored to an ExternalView when a presentation
 * display is attached.
 */
package com.misavan.sportmediapoc;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misavan.sportmediapoc.info.FirstFragment;
import com.misavan.sportmediapoc.info.InfoPagerAdapter;
import com.misavan.sportmediapoc.video.CustomMediaPlayer;
import com.misavan.sportmediapoc.video.CustomTextureView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps all playback and layout state in instance fields that are read and written by UI
 * listeners, Timer tasks posted back to the UI thread, MediaPlayer callbacks and AsyncTask
 * background threads. Views are bound only in startApp, so any method that touches a view field
 * assumes startApp has already run.
 */
public class MainActivity extends MyActivity {

    /**
     * Width in pixels used as the divisor when a horizontal drag is turned into a track offset in
     * the touch handler; syncOrientation overwrites it per orientation and device class, for
     * example 2560 in landscape and 1440 in phone portrait.
     */
    private int mainScreenResolutionX = 1600;
    private int mainScreenResolutionY = 900;
    /**
     * Set by checkPermissions when a runtime permission request had to be issued; startApp then
     * calls initSurface directly after loadMetadata instead of relying only on the
     * surface-available count.
     */
    private boolean bInstalling = false;
    /**
     * Raised in the AsyncInitMediaPlayer prepare callback once players 0 and 1 are both prepared;
     * the next changeMovieByTrack consumes it, clears it and starts the bird-view player instead
     * of selecting a track.
     */
    private boolean bInit = false;
    /**
     * True until initMediaPlayer finds an existing player list. When false, player 1 is not
     * reloaded, and the reload callbacks pick a default camera position instead of leaving the
     * first selection to startup.
     */
    boolean bFirst = true;
    /**
     * Load-in-progress guard: initMediaPlayer returns early while it is set, and
     * getCurrentPosition(0) answers -1. It is cleared when the bird-view player finishes
     * preparing, when initGroundMediaPlayer finds no players, or when any load step throws.
     */
    boolean bLoadFile = false;
    /**
     * Mirrors the last argument given to smallScreenVisible. The live icon click only acts while
     * it is true, and syncOrientation only resizes the inset texture while it is true.
     */
    boolean bSmallScreenVisible = false;
    /**
     * One flag per player tag, set true once that player's onPrepared ran or when player 1 is kept
     * across a reload. playAll, mediaPause and the event branch of mediaPlay skip every player
     * whose flag is still false, so unprepared players never receive start, pause or seek from
     * them.
     */
    private boolean[] mediaplayerSafe = {false, false, false, false, false, false, false, false, false, false, false};
    static public boolean DEBUG = true;
    static public String TAG = "MainActivity";
    /**
     * Obtained and registered once in onResume, because the null check keeps later resumes from
     * registering the listener again; onDestroy unregisters it and clears the field.
     */
    private DisplayManager displayManager;
    /**
     * Non-null only while a presentation display is shown by dualView. Most seek, track, play and
     * pause operations check it and forward the same command, and its players are also covered by
     * reInitPlayerByError through tags 10 and 11.
     */
    private ExternalView externalView;
    /**
     * Built by loadMetadata: each path in videoListKeys maps to a list of event entries for that
     * video. getMainVideoPath uses its size to decide whether any video is known.
     */
    private HashMap<String, ArrayList<FDVideoInfo>> videoList;
    /**
     * Ordered video paths; currentVideoIdx indexes this list, and index 0 is the live recording,
     * which receives a storage fallback in loadMetadata.
     */
    private ArrayList<String> videoListKeys;
    /**
     * One int array per camera position index 0 to 10, the same index changeMovieByTrack receives.
     * Elements 0 and 1 are the first and last track for the live video; elements 2 and 3 are the
     * range for other videos, from which the code subtracts 2 before use.
     */
    private ArrayList<int[]> trackList;
    /**
     * Player slots by index: 0 main picture, 1 inset and live clock, 2 bird view. Each player
     * renders into the surfaceList entry at the same index and carries that index as its tag,
     * which the prepare callbacks use to look up trackList and mediaplayerSafe.
     */
    private ArrayList<CustomMediaPlayer> mediaPlayerList;
    /**
     * Path loaded into players 0 and 1; initMediaPlayer sets it from videoListKeys at
     * currentVideoIdx, and getMainVideoPath defaults it to the first key when still null.
     */
    private String mainPlayerDataSourcePath;
    /**
     * Alias of mediaPlayerList entry 0 once changeMovieByTrack runs; initMediaPlayer nulls it on a
     * reload, and reInitPlayerByError points it at the replacement player when tag 0 fails. Many
     * methods dereference it without a check.
     */
    private CustomMediaPlayer mainMediaPlayer;

    /**
     * Track offset computed by the horizontal drag handler and consumed by AsyncSelectTrack, whose
     * finally block resets it to 0 so a stale offset is never applied twice.
     */
    private int sDir = 0;
    /**
     * Camera position index last passed to changeMovieByTrack; the live icon reuses it to restore
     * that position when leaving event mode.
     */
    private int positionIdx = 0;
    /**
     * Set while an AsyncSelectPosition task runs; the drag handler checks it so at most one seek
     * task is queued at a time.
     */
    private boolean bPositionSelecting = false;
    /**
     * Same role as bPositionSelecting for AsyncSelectTrack; the drag handler skips starting a new
     * track task while it is true.
     */
    private boolean bTrackSelecting = false;
    /**
     * Index into videoListKeys of the video being shown; 0 means the live recording, which changes
     * track ranges, layout branches and which player the clock is read from.
     */
    private int currentVideoIdx = 0;
    /**
     * Track the main player is assumed to show. changeMovieByTrack sets it from trackList, and
     * ACTION_UP refreshes it from the player, so every horizontal drag is measured from the track
     * shown when the finger went down.
     */
    private int currentTrack = 0;
    /**
     * Inclusive bounds from trackList for the selected position; AsyncSelectTrack drops any target
     * outside them, and the drag handler requires maxTrack above minTrack before switching.
     */
    private int minTrack = 1;
    private int maxTrack = 1;
    /**
     * Position in milliseconds most recently pushed to the players by syncCurrentPos,
     * AsyncSelectPosition or gotoMarker; getCurrentPos exposes it to other classes.
     */
    private int currentPos = 0;
    /**
     * Last positive live-clock reading taken by syncCurrentPos when asked to derive the position.
     */
    int liveCurrentPos = 0;
    /**
     * Duration in milliseconds of the first player to finish preparing after a load; -1 marks a
     * reload in progress. AsyncSelectPosition refuses any target above it, so a seek attempted
     * while it is -1 is rejected.
     */
    private int mainDuration = 0;
    /**
     * Counts surface-available callbacks from the texture listeners and the SurfaceHolder
     * callback; initSurface runs when the count equals exactly 3, so later callbacks that push it
     * beyond 3 do not reinitialise.
     */
    private int preparedSurfaceCount = 0;
    /**
     * Counts prepared players. On first launch it starts at 0, so the second onPrepared of players
     * 0 and 1 reaches 2; a reload sets it to 1 because only player 0 is prepared again, so its
     * single callback reaches 2.
     */
    private int preparedPlayerCount = 0;
    /**
     * True between ACTION_DOWN and ACTION_UP while the finger stays inside the view bounds
     * captured at ACTION_DOWN; moves outside clear it and stop further seeks or track changes for
     * that gesture.
     */
    private boolean dragStart = false;
    /**
     * One flag per texture index, set on the first frame update of that view.
     */
    boolean[] surfaceUpdated = {false, false, false, false, false, false, false, false, false, false, false};
    /**
     * One flag per texture index, set the first time that view's SurfaceTexture becomes available.
     */
    boolean[] surfaceAvailable = {false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Event replay mode entered through gotoMarker: mediaPlay seeks to the event start, tickAction
     * pauses after the event window, and markers use the raw event times instead of the later view
     * times.
     */
    private boolean bEventMode = false;
    /**
     * Set when the user pauses during event mode, so the next play resumes all players where they
     * stopped instead of jumping back to the event start.
     */
    private boolean isbEventModePause = false;
    /**
     * Which event (1 to 3) gotoMarker selected; mediaPlay and tickAction pick the start time and
     * end second from it.
     */
    private int eventNo = 0;
    /**
     * Position captured at ACTION_DOWN when the main player was paused, or -1 otherwise;
     * AsyncSelectTrack seeks the new track to it so a paused frame stays in place across a track
     * change.
     */
    private int pausePos = -1;
    /**
     * Event start times in milliseconds checked against the live clock; gotoMarker only jumps to
     * an event after the clock has passed its start.
     */
    private int event1Time = 62000;
    private int event2Time = 202000;
    private int event3Time = 242000;
    /**
     * Marker times 10000 ms after each event start, so event 1's view time is 72000; outside event
     * mode the icons appear only after these times, and in event mode tickAction pauses once the
     * whole seconds exceed the same values divided by 1000.
     */
    private int event1ViewTime = event1Time+10000;
    private int event2ViewTime = event2Time+10000;
    private int event3ViewTime = event3Time+10000;
    /**
     * Page index last reported by onPageSelected; -1 until the first selection.
     */
    private int mCurrentPosition = -1;
    /**
     * Read from a boolean resource in onCreate; the tablet path uses fewer layout overrides in
     * syncOrientation and different play and pause icons.
     */
    private boolean bIsTablet = true;
    /**
     * True while the info panel covers the bird view; goPhoneMoreInfo and goPhoneMoreInfo2 set it,
     * the goCameraMore variants clear it, and hideBirdview and syncOrientation read it.
     */
    private boolean bVisibleInfoView = false;

    View content;
    /**
     * Receives the current playback second from tickAction once a positive playback position is
     * known.
     */
    Signboard signboard;

    //UI Component
    protected CoordinatorLayout rlMainArea;
    private RelativeLayout rlTop, rlBottomBg, rlBirdView, rlBirdViewGroup, rlInfo, rlProgressBar, rlProgress, rlProgress2,  rlCameraTitle, rlMainTextureView, rlTexture;
    private RelativeLayout rlMarkerThum1, rlMarkerThum2, rlMarkerThum3; // Video media marker
    ImageButton btnMoreCameras;
    /**
     * textureView shows player 0 and handles gestures; smallTextureView shows player 1; their
     * z-order is swapped by smallScreenVisible.
     */
    private CustomTextureView textureView, smallTextureView;
    private TextureView birdTextureView;
    /**
     * Holds the three TextureViews in player order, so list index, view tag, surfaceList index and
     * player index all match.
     */
    private ArrayList<TextureView> textureViewList;
    private ImageView ivCameraImg;
    private ImageView ivEvent1, ivEvent2, ivEvent3;
    private Button btn_textureview1, btn_textureview2, btn_textureview3, btn_textureview4, btn_textureview5, btn_textureview8, btn_textureview9;
    private Button btnBirdView;
    private ImageButton btnBirdViewClose;
    private Button btnBirdViewOpen;
    private ImageButton btnMoreInformation;
    private ImageButton btnReplayImg1, btnReplayImg2, btnReplayImg3, btnReplayImg4, btnReplayImg5, btnReplayImg6, btnReplayImg7;
    private TextView tvNYMR, tvNYMH, tvNYMScore8, tvCameraLogo;
    private View vTextureview1, vTextureview2, vTextureview3, vTextureview4, vTextureview5, vTextureview6, vTextureview7, vTextureview8, vTextureview9, vPagerCircle1, vPagerCircle2;
    private ViewPager vp;
    /**
     * Position buttons in the order that gives them tags 3 to 9, which are the camera position
     * indexes passed to changeMovieByTrack.
     */
    private ArrayList<Button> positionButtonList;
    private TextView tvDuration;
    private ImageView ivLive;
    private Button btnPlay;
    private ImageView ivPlay;
    private SeekBar seekBar;

    /**
     * Event kinds attached to FDVideoInfo entries in loadMetadata.
     */
    public enum EnumEventType {Live, Hit, HomeOut, DoublePlay, StrikeOut, BatFlip, SecondSliding};
    public enum EnumInningBottomTop {Bottom, Top, All};
    /**
     * Mutable record describing one event entry of a video, filled field by field with setters in
     * loadMetadata and grouped per video path in videoList; no field is validated.
     */
    public class FDVideoInfo {
        private EnumEventType event;
        private int inning;
        private EnumInningBottomTop inningBottomTop;
        private int startTime;
        private int duration;
        private String player;
        private String hotSpot;

        public EnumEventType getEvent() {
            return event;
        }

        public void setEvent(EnumEventType event) {
            this.event = event;
        }

        public int getInning() {
            return inning;
        }

        public void setInning(int inning) {
            this.inning = inning;
        }

        public EnumInningBottomTop getInningBottomTop() {
            return inningBottomTop;
        }

        public void setInningBottomTop(EnumInningBottomTop inningBottomTop) {
            this.inningBottomTop = inningBottomTop;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getPlayer() {
            return player;
        }

        public void setPlayer(String player) {
            this.player = player;
        }

        public String getHotSpot() {
            return hotSpot;
        }

        public void setHotSpot(String hotSpot) {
            this.hotSpot = hotSpot;
        }
    }

    /**
     * On API levels from O_MR1 up, startApp runs at once if every permission in the permissions
     * array is granted; otherwise the request result callback starts it. Below that level neither
     * call is made here, so startApp is not reached from onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
        content = findViewById(android.R.id.content);
        signboard = new Signboard();
        signboard.setMainView(content);
        bIsTablet = getResources().getBoolean(R.bool.isTablet);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            if(checkPermissions()){
                startApp();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fetches the DisplayManager and registers displayListener only while the field is null, so
     * resuming again does not add a second registration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(displayManager == null) {
            displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            //regsit display change event
            displayManager.registerDisplayListener(displayListener, null);
        }
    }

    /**
     * Releases players first, then cancels both timers so no more tickAction or position updates
     * are posted, and finally unregisters the display listener before the base class tears the
     * activity down.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        clearMedia();
        if(playInformationTimer != null) {
            playInformationTimer.cancel();
            playInformationTimer = null;
        }
        if(playBackPositionTimer != null) {
            playBackPositionTimer.cancel();
            playBackPositionTimer = null;
        }
        if(displayManager != null) {
            displayManager.unregisterDisplayListener(displayListener);
            displayManager = null;
        }
        super.onDestroy();
    }

    /**
     * A showHide of 2 slides the bird-view layout 1354 pixels upward, shows the panel, hides the
     * reopen button and schedules the automatic hide; any other value slides the layout back to
     * translation 0 without touching visibility.
     */
    private void goBirdViewMove(int showHide) {
        if(showHide == 2) {
            findViewById(R.id.layout_bird_view).animate().translationY(- 1354);
            rlBirdView.setVisibility(View.VISIBLE);
            btnBirdView.setVisibility(View.GONE);
            asynHideBirdViewButton();
        } else {
            findViewById(R.id.layout_bird_view).animate().translationY(0);
        }
    }

    /**
     * Shows the info panel by raising rlInfo's elevation slightly above its siblings instead of
     * moving the bird view; goCameraMore2 undoes it by dropping the elevation back to 0.
     */
    private void goPhoneMoreInfo2() {
        bVisibleInfoView = true;
        btnMoreInformation.setVisibility(View.GONE);
        rlBirdView.setVisibility(View.GONE);
        btnBirdView.setVisibility(View.GONE);
        rlInfo.setElevation(0.1f);
    }

    /**
     * Restores the bird-view panel and info button, keeps the reopen button hidden but enabled,
     * and restarts the five-second auto-hide.
     */
    public void goCameraMore2() {
        bVisibleInfoView = false;
        rlInfo.setElevation(0f);
        btnMoreInformation.setVisibility(View.VISIBLE);
        rlBirdView.setVisibility(View.VISIBLE);
        btnBirdView.setVisibility(View.GONE);
        btnBirdView.setEnabled(true);
        asynHideBirdViewButton();
    }

    /**
     * Slides the bird-view layout down by its own current height and, once that animation ends,
     * posts bringToFront for rlInfo so the panel is raised only after the slide finishes. It also
     * reveals the camera button and layout and lets the collapsing toolbar scroll.
     */
    void goPhoneMoreInfo() {
        bVisibleInfoView = true;
        btnMoreInformation.setVisibility(View.GONE);
        rlBirdView.setVisibility(View.GONE);
        btnBirdView.setVisibility(View.GONE);
        View v = findViewById(R.id.layout_bird_view);
        // The listener stays attached to the view's animator after this call, which is why
        // goCameraMore replaces it with null before animating back.
        v.animate().translationY(v.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rlInfo.post(new Runnable() {
                    @Override
                    public void run() {
                        rlInfo.bringToFront();
                    }
                });
            }
        });
        btnMoreCameras.setVisibility(View.VISIBLE);
        findViewById(R.id.layout_camera).setVisibility(View.VISIBLE);
        // SCROLL together with EXIT_UNTIL_COLLAPSED lets the toolbar scroll away until it reaches
        // its collapsed height.
        CollapsingToolbarLayout a = (CollapsingToolbarLayout) findViewById(R.id.layout_collapsing_toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) a.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        a.setLayoutParams(params);
        enableCollapse();
    }

    /**
     * Reverses goPhoneMoreInfo: brings the bird-view layout to the front, slides it back to 0,
     * hides the camera controls, pins the toolbar and restarts the auto-hide.
     */
    public void goCameraMore() {
        bVisibleInfoView = false;
        btnMoreInformation.setVisibility(View.VISIBLE);
        rlBirdView.setVisibility(View.VISIBLE);
        btnBirdView.setVisibility(View.GONE);
        btnBirdView.setEnabled(true);
        asynHideBirdViewButton();
        findViewById(R.id.layout_bird_view).bringToFront();
        // Clearing the listener stops the end callback set in goPhoneMoreInfo from raising rlInfo
        // above the bird view when this slide completes.
        findViewById(R.id.layout_bird_view).animate().translationY(0).setListener(null);
        btnMoreCameras.setVisibility(View.GONE);
        findViewById(R.id.layout_camera).setVisibility(View.GONE);
        disableCollapse();
    }

    /**
     * Scroll flags of 0 pin the collapsing toolbar so it no longer reacts to scrolling, and the
     * fragment instance is told to stop its own scrolling as well.
     */
    private void disableCollapse() {
        CollapsingToolbarLayout a = (CollapsingToolbarLayout) findViewById(R.id.layout_collapsing_toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) a.getLayoutParams();
        params.setScrollFlags(0);
        a.setLayoutParams(params);

        FirstFragment.getInstance().disableScroll();
    }

    /**
     * Restores the collapsing scroll flags and re-enables scrolling in the fragment instance;
     * disableCollapse is its counterpart.
     */
    private void enableCollapse() {
        CollapsingToolbarLayout a = (CollapsingToolbarLayout) findViewById(R.id.layout_collapsing_toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) a.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        a.setLayoutParams(params);

        FirstFragment.getInstance().enableScroll();
    }

    /**
     * for reINIT app event
     */
    private void clearMedia() {
        // Walks the list from the end so removing entry i never shifts an entry not yet visited,
        // resetting and releasing each player first. The list is then nulled, which makes later
        // null checks treat the activity as having no players until initMediaPlayer rebuilds them.
        if(mediaPlayerList != null && mediaPlayerList.size() > 0) {
            for(int i=mediaPlayerList.size()-1;i >= 0; i--) {
                mediaPlayerList.get(i).reset();
                mediaPlayerList.get(i).release();
                mediaPlayerList.remove(i);
                if(DEBUG) { Log.d(TAG, "remove:" + i); }
            }
            mediaPlayerList.clear();
            mediaPlayerList = null;
            // Blocks the calling thread for 100 ms after the release loop; this only happens when
            // players existed.
            try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
        }
        // The external view releases its own players through its clearMedia before it is hidden
        // and dismissed, and the field is nulled so mirroring stops.
        if(externalView != null) {
            externalView.clearMedia();
            externalView.hide();
            externalView.dismiss();
            externalView = null;
        }
    }

    /**
     * received Android device broadcast event
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the screen off releases every player and the external view; the screen-on
            // branch is empty, so nothing reloads here when the screen comes back.
            String action = intent.getAction();
            if (DEBUG) { Log.d(TAG, "[BroadcastReceiver]action:" + action); }
            if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                clearMedia();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            }
        }
    };

    /**
     * Registers mReceiver for the two screen actions from makeUpdateIntentFilter; startApp calls
     * it last.
     */
    private void registReceiver() {
        /* BroadcastReceiver Adding IntentFilter */
        registerReceiver(mReceiver, makeUpdateIntentFilter());
    }
    /**
     * Filter with only the screen-off and screen-on actions that mReceiver tests.
     */
    private static IntentFilter makeUpdateIntentFilter() {
        final IntentFilter itF = new IntentFilter();
        itF.addAction(Intent.ACTION_SCREEN_OFF);
        itF.addAction(Intent.ACTION_SCREEN_ON);
        return itF;
    }

    /**
     * DisplayListener for detect dual view Connection
     */
    DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener () {
        // Any added display triggers dualView, which only acts when a presentation-category
        // display exists; changes are ignored, and a removal dismisses and drops the external
        // view.
        @Override
        public void onDisplayAdded(int i) {
            dualView();
        }
        @Override
        public void onDisplayChanged(int i) {}
        @Override
        public void onDisplayRemoved(int i) {
            if(externalView != null) {
                externalView.hide();
                externalView.dismiss();
                externalView = null;
            }
        }
    };

    /**
     * Finishing whenever the activity stops means leaving the foreground ends it, so onDestroy
     * releases players and timers instead of keeping them across a stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult.
     */
    private static final int MULTIPLE_PERMISSIONS = 1;
    /**
     * Permissions required before startApp; onRequestPermissionsResult compares returned names to
     * this array by position.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Collects every permission not yet granted; if the list is empty it returns true so the
     * caller starts at once, otherwise it sets bInstalling, asks for the missing ones and returns
     * false so startup waits for the result callback.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = checkSelfPermission(p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            bInstalling = true;
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Only answers for MULTIPLE_PERMISSIONS. A denial of any permission that matches
     * this.permissions at the same position finishes the activity; if none is denied, startApp
     * runs. An empty result array only produces a log entry, so neither finish nor startApp
     * happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == MULTIPLE_PERMISSIONS) {
            if(grantResults.length > 0) {
                for(int i=0;i<permissions.length;i++) {
                    if (permissions[i].equals(this.permissions[i])) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (DEBUG) {
                                Log.d(TAG, "?\uFFFD\uC0C1 ?\uFFFD\uC0DD???\uFFFD\uD574 ?\uFFFD\uC77C ?\uFFFD\uADFC \uAD8C\uD55C???\uFFFD\uC694?\uFFFD\uB2C8??" + i);
                            }
                            finish();
                            return;
                        }
                    }
                }
                if (DEBUG) { Log.d(TAG, "\uAD8C\uD55C ?\uFFFD\uC778 ?\uFFFD\uB8CC"); }
                startApp();
            } else {
                if (DEBUG) { Log.d(TAG, "?\uFFFD\uC0C1 ?\uFFFD\uC0DD???\uFFFD\uD574 ?\uFFFD\uC77C ?\uFFFD\uADFC \uAD8C\uD55C???\uFFFD\uC694?\uFFFD\uB2C8?? -1"); }
            }
        }
    }

    /**
     * Relays the new orientation to syncOrientation, which rewrites layout parameters in place for
     * that orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.d(TAG, "onConfigurationChanged .... ");
        syncOrientation(config.orientation);
    }

    /**
     * Rewrites hard-coded pixel sizes and margins for the current orientation and device class.
     * Tablets only change the texture height, the resolution field and marker margins; phones also
     * move progress controls, event icons, and the seven camera buttons on the bird view, with
     * separate coordinates for the live video and for other videos. Every view field read here
     * must already be bound, so it requires startApp to have run.
     */
    void syncOrientation(int orientation) {
        RelativeLayout.LayoutParams marker1Params = (RelativeLayout.LayoutParams) rlMarkerThum1.getLayoutParams();
        RelativeLayout.LayoutParams marker2Params = (RelativeLayout.LayoutParams) rlMarkerThum2.getLayoutParams();
        RelativeLayout.LayoutParams marker3Params = (RelativeLayout.LayoutParams) rlMarkerThum3.getLayoutParams();
        RelativeLayout.LayoutParams mainTextureParams = (RelativeLayout.LayoutParams) rlMainTextureView.getLayoutParams();
        RelativeLayout.LayoutParams smallTextureParams = (RelativeLayout.LayoutParams) smallTextureView.getLayoutParams();
        RelativeLayout.LayoutParams birdTextureViewParams = (RelativeLayout.LayoutParams) birdTextureView.getLayoutParams();
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) rlProgress.getLayoutParams();
        RelativeLayout.LayoutParams progressParams2 = (RelativeLayout.LayoutParams) rlProgress2.getLayoutParams();
        RelativeLayout.LayoutParams progressParamsBar = (RelativeLayout.LayoutParams) rlProgressBar.getLayoutParams();
        RelativeLayout.LayoutParams event1Params = (RelativeLayout.LayoutParams) ivEvent1.getLayoutParams();
        RelativeLayout.LayoutParams event2Params = (RelativeLayout.LayoutParams) ivEvent2.getLayoutParams();
        RelativeLayout.LayoutParams event3Params = (RelativeLayout.LayoutParams) ivEvent3.getLayoutParams();
        RelativeLayout.LayoutParams tvDurationParams = (RelativeLayout.LayoutParams) tvDuration.getLayoutParams();
        RelativeLayout.LayoutParams ivLiveParams = (RelativeLayout.LayoutParams) ivLive.getLayoutParams();
        RelativeLayout.LayoutParams rlBirdViewGroupParams = (RelativeLayout.LayoutParams) rlBirdViewGroup.getLayoutParams();
        FrameLayout.LayoutParams rlMainAreaParams = (FrameLayout.LayoutParams) rlMainArea.getLayoutParams();
        RelativeLayout.LayoutParams rlBottomBgParams = (RelativeLayout.LayoutParams) rlBottomBg.getLayoutParams();
        RelativeLayout.LayoutParams btnBirdViewParams = (RelativeLayout.LayoutParams) btnBirdView.getLayoutParams();
        RelativeLayout.LayoutParams rlBirdViewParams = (RelativeLayout.LayoutParams) rlBirdView.getLayoutParams();
        RelativeLayout.LayoutParams btnBirdViewParams1 = (RelativeLayout.LayoutParams) btn_textureview1.getLayoutParams();
        RelativeLayout.LayoutParams btnBirdViewParams2 = (RelativeLayout.LayoutParams) btn_textureview2.getLayoutParams();
        RelativeLayout.LayoutParams btnBirdViewParams3 = (RelativeLayout.LayoutParams) btn_textureview3.getLayoutParams();
        RelativeLayout.LayoutParams btnBirdViewParams4 = (RelativeLayout.LayoutParams) btn_textureview4.getLayoutParams();
        RelativeLayout.LayoutParams btnBirdViewParams5 = (RelativeLayout.LayoutParams) btn_textureview5.getLayoutParams();
        RelativeLayout.LayoutParams btnBirdViewParams8 = (RelativeLayout.LayoutParams) btn_textureview8.getLayoutParams();
        RelativeLayout.LayoutParams btnBirdViewParams9 = (RelativeLayout.LayoutParams) btn_textureview9.getLayoutParams();

        // Any orientation other than landscape, including an undefined one, takes the portrait
        // branch.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlTop.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rlTextureParams = (RelativeLayout.LayoutParams) rlTexture.getLayoutParams();
            if(bIsTablet) {
                // Feeds the horizontal drag conversion, so a full-width swipe in landscape spans
                // 2560 pixels.
                mainScreenResolutionX = 2560;
                rlTextureParams.height = 1600;
                marker1Params.setMarginStart(734);
                marker2Params.setMarginStart(1229);
                marker3Params.setMarginStart(1399);
                Log.d(TAG, "[onConfigurationChanged] ORIENTATION_LANDSCAPE-Tablet");
            } else {
                mainScreenResolutionX = 2560;
                rlTextureParams.height = 1440;
                rlMainAreaParams.height = 2790;
                // The inset is resized only while it is visible, to 826 by 464 pixels in phone
                // landscape.
                if(bSmallScreenVisible) {
                    smallTextureParams.width = 826;
                    smallTextureParams.height = 464;
                }
                event1Params.setMarginStart(360);
                marker1Params.setMargins(237, 0, 0, 157);
                event2Params.setMarginStart(1090);
                marker2Params.setMargins(965, 0, 0, 157);
                event3Params.setMarginStart(1313);
                marker3Params.setMargins(1185, 0, 0, 157);
                mainTextureParams.width = 2560;
                progressParams.width = 2400;
                progressParams.height = 739;
                progressParams.setMargins(81, 0, 79, 81);
                progressParams2.width = 2400;
                rlProgress2.setBackgroundResource(R.drawable.p_progress_bar_bg2);
                progressParamsBar.width = 1700;
                tvDurationParams.setMargins(0, 0, 430, 0);
                ivLiveParams.setMargins(0, 0, 240, 48);
                // For the live video the bird-view layout gets brand-new 2400 by 1350 parameters
                // placed 320 pixels from the left and 1399 from the top, and its translation is
                // reset; other videos keep their existing bird-view layout parameters and only
                // reposition the camera buttons.
                if(currentVideoIdx == 0) {
                    rlBottomBgParams.removeRule(RelativeLayout.BELOW);
                    rlBottomBgParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlBottomBgParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlBottomBgParams.setMargins(0, 0, 0, 0);
                    // A freshly constructed RelativeLayout.LayoutParams carries no layout rules,
                    // so any rules the layout previously had are dropped when it is applied.
                    RelativeLayout.LayoutParams rlBirdViewParams2 = new RelativeLayout.LayoutParams(2400, 1350);
                    rlBirdViewParams2.setMargins(320, 1399, 0, 0);
                    View layout = findViewById(R.id.layout_bird_view);
                    layout.animate().translationY(0);
                    layout.setLayoutParams(rlBirdViewParams2);
                    rlInfo.setVisibility(View.INVISIBLE);
                    btnBirdViewClose.setVisibility(View.VISIBLE);
                    btnBirdViewOpen.setVisibility(View.VISIBLE);
                    rlBirdViewGroupParams.height = 1350;
                    rlBirdViewGroupParams.setMargins(0, 0, 0, 0);
                    btnBirdViewParams.height = 1350;
                    btnBirdViewParams.setMargins(0, 0, 0, 0);
                    rlBirdViewParams.height = 1350;
                    btnBirdViewParams2.width = 320;
                    btnBirdViewParams2.height = 180;
                    btnBirdViewParams2.setMargins(1230, 812, 0, 0);
                    btnBirdViewParams1.width = 320;
                    btnBirdViewParams1.height = 180;
                    btnBirdViewParams1.setMargins(1200, 620, 0, 0);
                    btnBirdViewParams3.width = 320;
                    btnBirdViewParams3.height = 180;
                    btnBirdViewParams3.setMargins(1808, 620, 0, 0);
                    btnBirdViewParams9.width = 320;
                    btnBirdViewParams9.height = 180;
                    btnBirdViewParams9.setMargins(1496, 442, 0, 0);
                    btnBirdViewParams4.width = 320;
                    btnBirdViewParams4.height = 180;
                    btnBirdViewParams4.setMargins(1164, 442, 0, 0);
                    btnBirdViewParams8.width = 320;
                    btnBirdViewParams8.height = 180;
                    btnBirdViewParams8.setMargins(830, 442, 0, 0);
                    btnBirdViewParams5.width = 320;
                    btnBirdViewParams5.height = 180;
                    btnBirdViewParams5.setMargins(580, 620, 0, 0);
                } else {
                    rlBottomBgParams.removeRule(RelativeLayout.BELOW);
                    rlInfo.setVisibility(View.INVISIBLE);
                    btnBirdViewClose.setVisibility(View.VISIBLE);
                    btnBirdViewOpen.setVisibility(View.VISIBLE);
                    rlBirdViewGroupParams.height = 1350;
                    rlBirdViewGroupParams.setMargins(0, 0, 0, 0);
                    btnBirdViewParams.height = 1350;
                    btnBirdViewParams.setMargins(0, 0, 0, 0);
                    rlBirdViewParams.height = 1350;
                    btnBirdViewParams2.width = 320;
                    btnBirdViewParams2.height = 180;
                    btnBirdViewParams2.setMargins(1120, 890, 0, 0);
                    btnBirdViewParams1.width = 320;
                    btnBirdViewParams1.height = 180;
                    btnBirdViewParams1.setMargins(1040, 657, 0, 0);
                    btnBirdViewParams3.width = 320;
                    btnBirdViewParams3.height = 180;
                    btnBirdViewParams3.setMargins(1840, 657, 0, 0);
                    btnBirdViewParams9.width = 320;
                    btnBirdViewParams9.height = 180;
                    btnBirdViewParams9.setMargins(1560, 447, 0, 0);
                    btnBirdViewParams4.width = 320;
                    btnBirdViewParams4.height = 180;
                    btnBirdViewParams4.setMargins(1000, 517, 0, 0);
                    btnBirdViewParams8.width = 320;
                    btnBirdViewParams8.height = 180;
                    btnBirdViewParams8.setMargins(520, 447, 0, 0);
                    btnBirdViewParams5.width = 320;
                    btnBirdViewParams5.height = 180;
                    btnBirdViewParams5.setMargins(240, 657, 0, 0);
                }
                // In phone landscape the info button is always hidden, whatever bVisibleInfoView
                // holds.
                btnMoreInformation.setVisibility(View.INVISIBLE);
                Log.d(TAG, "[onConfigurationChanged] ORIENTATION_LANDSCAPE-Phone");
            }
        } else {
            // Portrait shows the top bar again; the rest mirrors the landscape branch with
            // portrait coordinates.
            rlTop.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rlTextureParams = (RelativeLayout.LayoutParams) rlTexture.getLayoutParams();
            if(bIsTablet) {
                mainScreenResolutionX = 1600;
                rlTextureParams.height = 900;
                marker1Params.setMarginStart(254);
                marker2Params.setMarginStart(749);
                marker3Params.setMarginStart(899);
                Log.d(TAG, "[onConfigurationChanged] ORIENTATION_PORTRAIT-Tablet");
            } else {
                // If the info panel is open when the phone turns to portrait, the bird-view panel
                // is hidden at once instead of waiting for the timed hide.
                mainScreenResolutionX = 1440;
                if(bVisibleInfoView) {
                    hideBirdview();
                }
                rlTextureParams.height = 810;
                rlMainAreaParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                if(bSmallScreenVisible) {
                    // Portrait scales the landscape inset size by 0.58 and truncates: 826 times
                    // 0.58 is 479.08, giving 479, and 464 times 0.58 is 269.12, giving 269.
                    smallTextureParams.width = (int)(826*0.58f);
                    smallTextureParams.height = (int)(464*0.58f);
                }
                event1Params.setMarginStart(210);
                marker1Params.setMargins(38, 0, 0, 112);
                event2Params.setMarginStart(595);
                marker2Params.setMargins(423, 0, 0, 112);
                event3Params.setMarginStart(710);
                marker3Params.setMargins(535, 0, 0, 112);
                // The second assignment overrides the first, so the main texture ends 1440 pixels
                // wide.
                mainTextureParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                mainTextureParams.width = 1440;
                progressParams.width = 1375;
                progressParams.height = 473;
                progressParams.setMargins(32, 0, 33, 32);
                progressParams2.width = 1375;
                rlProgress2.setBackgroundResource(R.drawable.p_progress_bar_bg);
                progressParamsBar.width = 1000;
                tvDurationParams.setMargins(0, 0, 204, 0);
                ivLiveParams.setMargins(0, 0, 49, 48);
                // For the live video the bottom area is placed below the info layout and the
                // bird-view layout gets full width with 810 pixels of height.
                if(currentVideoIdx == 0) {
                    rlBottomBgParams.width = 1440;
                    rlBottomBgParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    rlBottomBgParams.setMargins(0, 0, 0, 0);
                    rlBottomBgParams.addRule(RelativeLayout.BELOW, R.id.layout_info);
                    RelativeLayout.LayoutParams rlBirdViewParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 810);
                    View layout = findViewById(R.id.layout_bird_view);
                    layout.setLayoutParams(rlBirdViewParams2);
                    // With the info panel open, the bird view stays slid down by its measured
                    // height; otherwise it returns to translation 0.
                    if(bVisibleInfoView) {
                        layout.animate().translationY(layout.getHeight());
                    } else {
                        layout.animate().translationY(0);
                    }

                    rlInfo.setVisibility(View.VISIBLE);
                    btnBirdViewClose.setVisibility(View.INVISIBLE);
                    btnBirdViewOpen.setVisibility(View.INVISIBLE);
                    rlBirdViewGroupParams.height = 810;
                    rlBirdViewGroupParams.setMargins(0, 0, 0, 0);
                    btnBirdViewParams.height = 700;
                    btnBirdViewParams.setMargins(0, 110, 0, 0);
                    rlBirdViewParams.height = 810;
                    btnBirdViewParams2.width = 192;
                    btnBirdViewParams2.height = 108;
                    btnBirdViewParams2.setMargins(740, 490, 0, 0);
                    btnBirdViewParams1.width = 192;
                    btnBirdViewParams1.height = 108;
                    btnBirdViewParams1.setMargins(720, 380, 0, 0);
                    btnBirdViewParams3.width = 192;
                    btnBirdViewParams3.height = 108;
                    btnBirdViewParams3.setMargins(1080, 380, 0, 0);
                    btnBirdViewParams9.width = 192;
                    btnBirdViewParams9.height = 108;
                    btnBirdViewParams9.setMargins(906, 270, 0, 0);
                    btnBirdViewParams4.width = 192;
                    btnBirdViewParams4.height = 108;
                    btnBirdViewParams4.setMargins(700, 270, 0, 0);
                    btnBirdViewParams8.width = 192;
                    btnBirdViewParams8.height = 108;
                    btnBirdViewParams8.setMargins(490, 270, 0, 0);
                    btnBirdViewParams5.width = 192;
                    btnBirdViewParams5.height = 108;
                    btnBirdViewParams5.setMargins(350, 380, 0, 0);
                } else {
                    // For other videos the bird-view texture itself is reset to full width and 810
                    // pixels of height with no margins, instead of replacing the whole layout's
                    // parameters.
                    rlBottomBgParams.width = 1440;
                    rlBottomBgParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    rlBottomBgParams.setMargins(0, 0, 0, 0);
                    rlBottomBgParams.addRule(RelativeLayout.BELOW, R.id.layout_info);

                    birdTextureViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    birdTextureViewParams.height = 810;
                    birdTextureViewParams.setMargins(0, 0, 0, 0);

                    rlInfo.setVisibility(View.VISIBLE);
                    btnBirdViewClose.setVisibility(View.INVISIBLE);
                    btnBirdViewOpen.setVisibility(View.INVISIBLE);
                    rlBirdViewGroupParams.height = 810;
                    rlBirdViewGroupParams.setMargins(0, 0, 0, 0);
                    btnBirdViewParams.height = 700;
                    btnBirdViewParams.setMargins(0, 110, 0, 0);
                    rlBirdViewParams.height = 810;
                    btnBirdViewParams2.width = 192;
                    btnBirdViewParams2.height = 108;
                    btnBirdViewParams2.setMargins(672, 534, 0, 0);
                    btnBirdViewParams1.width = 192;
                    btnBirdViewParams1.height = 108;
                    btnBirdViewParams1.setMargins(624, 394, 0, 0);
                    btnBirdViewParams3.width = 192;
                    btnBirdViewParams3.height = 108;
                    btnBirdViewParams3.setMargins(1104, 394, 0, 0);
                    btnBirdViewParams9.width = 192;
                    btnBirdViewParams9.height = 108;
                    btnBirdViewParams9.setMargins(936, 268, 0, 0);
                    btnBirdViewParams4.width = 192;
                    btnBirdViewParams4.height = 108;
                    btnBirdViewParams4.setMargins(600, 310, 0, 0);
                    btnBirdViewParams8.width = 192;
                    btnBirdViewParams8.height = 108;
                    btnBirdViewParams8.setMargins(312, 268, 0, 0);
                    btnBirdViewParams5.width = 192;
                    btnBirdViewParams5.height = 108;
                    btnBirdViewParams5.setMargins(144, 394, 0, 0);
                }

                // In portrait the info button is shown only while the info panel is closed.
                if(!bVisibleInfoView) {
                    btnMoreInformation.setVisibility(View.VISIBLE);
                } else {
                    btnMoreInformation.setVisibility(View.INVISIBLE);
                }
                Log.d(TAG, "[onConfigurationChanged] ORIENTATION_PORTRAIT-Phone");
            }
        }
    }

    /**
     * Detection of external view, shown on the first presentation display
     */
    private void dualView() {
        // Uses the first display in the presentation category; with none, nothing happens. The
        // ExternalView is built only once per attachment, and at creation the local inset player
        // is muted when at least two players exist, while show is called on every invocation.
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            Display[] displays = displayManager.getDisplays(
                    DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
            if (displays.length > 0) {
                Display display = displays[0];
                Log.d(TAG, "Service using display:" + display.getName());
                if(externalView == null) {
                    externalView = new ExternalView(this, display);
                    if (mediaPlayerList != null && mediaPlayerList.size() > 1) {
                        mediaPlayerList.get(1).setVolume(0, 0);
                    }
                }
                externalView.show();
            }
        }
    }

    /**
     * Returns null until loadMetadata has filled videoList; otherwise it lazily defaults the main
     * path to the first key and returns the stored path.
     */
    public String getMainVideoPath() {
        if(videoList != null && videoList.size() > 0) {
            if(mainPlayerDataSourcePath == null)
                mainPlayerDataSourcePath = videoListKeys.get(0);
            return mainPlayerDataSourcePath;
        }
        return null;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public CustomMediaPlayer getMainMediaPlayer() {
        return mainMediaPlayer;
    }

    public ArrayList<int[]> getTrackList() {
        return trackList;
    }

    public int getCurrentTrack() {
        return currentTrack;
    }

    public CustomTextureView getTextureView() {
        return textureView;
    }

    /**
     * Seeks the main player by a delta in milliseconds taken from the vertical drag. A drag step
     * of 15 pixels moves 15 ms. The flag blocks the touch handler from queueing another seek while
     * this one runs, and the finally block clears it even when the player throws.
     */
    public class AsyncSelectPosition extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            int delta = params[0];
            bPositionSelecting = true;
            try {
                int cPos = mainMediaPlayer.getCurrentPosition();
                // A negative reading means the player gave no usable position, so nothing is
                // moved.
                if (cPos < 0) {
                    return null;
                }
                cPos = cPos + delta;
                // Targets before 0 or past mainDuration are dropped: at 1000 ms a delta of -1500
                // gives -500 and no seek happens.
                if (cPos < 0 || cPos > mainDuration) {
                    return null;
                }

                currentPos = cPos;
                mainMediaPlayer.seekTo(currentPos);
                // Only the main player and the external view are moved here; the other local
                // players are left where they are.
                if(externalView != null) {
                    externalView.syncCurrentPos(currentPos);
                }
                if(DEBUG) Log.d(TAG, "change pos:" + currentPos);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                bPositionSelecting = false;
            }
            return null;
        }
    }
    /**
     * Switches the main player to currentTrack plus sDir. Because sDir is measured from where the
     * drag began and currentTrack only changes at ACTION_UP, each move re-targets relative to the
     * gesture's starting track. Targets outside minTrack to maxTrack are dropped, and the finally
     * block resets sDir and the busy flag in every case.
     */
    public class AsyncSelectTrack extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(sDir == 0) {
                    bTrackSelecting = false;
                    return null;
                }
                // Example: on position 5 of the live video the range is 2 to 47; with currentTrack
                // 2 and sDir 17 the target is 19, which is inside the range and gets selected.
                int targetTrack = currentTrack + sDir;
                if(targetTrack < minTrack){
                    bTrackSelecting = false;
                    return null;
                } else if(targetTrack > maxTrack) {
                    bTrackSelecting = false;
                    return null;
                } else {
                    int starttime = 0;
                    // For the live video a playing player is paused, switched, sought to the live
                    // clock and restarted so the new angle lines up with the inset's position; a
                    // paused player is switched and moved to pausePos only when one was captured.
                    if(currentVideoIdx == 0) {
                        if(mainMediaPlayer.getState() == CustomMediaPlayer.EnumMediaState.Started) {
                            if(DEBUG) { Log.d(TAG, "change track in play:" + targetTrack + " = " + minTrack + ", " + maxTrack + ", sDir:" + sDir); }
                            mainMediaPlayer.pause();
                            mainMediaPlayer.selectTrack(targetTrack);
                            mainMediaPlayer.seekTo(currentLivePosition());
                            mainMediaPlayer.start();
                            starttime = currentLivePosition();
                        } else {
                            Log.i(TAG, String.format("[%d] selectTrack#%d", mainMediaPlayer.getTag(), targetTrack));
                            mainMediaPlayer.selectTrack(targetTrack);
                            if(DEBUG) { Log.d(TAG, "change track in pause: " + pausePos); }
                            if(pausePos > 0) {
                                mainMediaPlayer.seekTo(pausePos);
                                starttime = pausePos;
                            }
                        }
                    } else {
                        if(DEBUG) { Log.d(TAG, "change track in play:" + targetTrack + " = " + minTrack + ", " + maxTrack + ", sDir:" + sDir); }
                        // For other videos the alignment reference is the bird-view player at
                        // index 2 instead of the live clock.
                        if(mainMediaPlayer.getState() == CustomMediaPlayer.EnumMediaState.Started) {
                            mainMediaPlayer.pause();
                            mainMediaPlayer.selectTrack(targetTrack);
                            mainMediaPlayer.seekTo(mediaPlayerList.get(2).getCurrentPosition());
                            mainMediaPlayer.start();
                            starttime = mediaPlayerList.get(2).getCurrentPosition();
                        } else {
                            mainMediaPlayer.selectTrack(targetTrack);
                            if(pausePos > 0) {
                                mainMediaPlayer.seekTo(pausePos);
                                starttime = pausePos;
                            }
                        }
                    }
                    // The external view receives the same track and start time; starttime stays 0
                    // when the player was paused and no position was captured.
                    if(externalView != null) {
                        externalView.selectTrack(targetTrack, starttime);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Resetting here means an exception mid-switch still unblocks the next track drag.
                sDir = 0;
                bTrackSelecting = false;
            }
            return null;
        }
    }

    /**
     * Binds the views and their listeners, loads the video list and starts the playback timers.
     */
    int playBackPosition;
    /**
     * Must run once before any other method touches views: it binds views and listeners, applies
     * the layout for the current orientation, registers the three surface listeners whose count
     * drives initSurface, loads metadata, and starts both timers. The listeners are set before
     * loadMetadata, but player startup waits until three surfaces are available or bInstalling
     * forces initSurface.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startApp() {
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        rlTexture = (RelativeLayout) findViewById(R.id.rlTexture);
        smallTextureView = (CustomTextureView) findViewById(R.id.id_textureview_small);
        birdTextureView = (TextureView) findViewById(R.id.id_textureview6);
        rlMainTextureView = (RelativeLayout) findViewById(R.id.rlMainTextureView);
        rlBirdViewGroup = (RelativeLayout) findViewById(R.id.rlBirdViewGroup);
        rlMainArea = (CoordinatorLayout) findViewById(R.id.rlMainArea);
        rlBottomBg = (RelativeLayout) findViewById(R.id.rlBottomBg);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        btn_textureview1 = (Button) findViewById(R.id.btn_textureview1);
        btn_textureview2 = (Button) findViewById(R.id.btn_textureview2);
        btn_textureview3 = (Button) findViewById(R.id.btn_textureview3);
        btn_textureview4 = (Button) findViewById(R.id.btn_textureview4);
        btn_textureview5 = (Button) findViewById(R.id.btn_textureview5);
        btn_textureview8 = (Button) findViewById(R.id.btn_textureview8);
        btn_textureview9 = (Button) findViewById(R.id.btn_textureview9);
        btnBirdViewClose = (ImageButton) findViewById(R.id.btnBirdViewClose);
        btnBirdViewOpen = (Button) findViewById(R.id.btnBirdViewOpen);
        rlProgress2 = (RelativeLayout) findViewById(R.id.rlProgress2);
        rlProgressBar = (RelativeLayout) findViewById(R.id.rlProgressBar);
        rlMarkerThum1 = (RelativeLayout) findViewById(R.id.rlMarkerThum1);
        // Each marker jumps to its event on any touch event delivered, not only a tap, and returns
        // false so the touch is not consumed.
        rlMarkerThum1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gotoMarker(0);
                return false;
            }
        });
        rlMarkerThum2 = (RelativeLayout) findViewById(R.id.rlMarkerThum2);
        rlMarkerThum2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gotoMarker(1);
                return false;
            }
        });
        rlMarkerThum3 = (RelativeLayout) findViewById(R.id.rlMarkerThum3);
        rlMarkerThum3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gotoMarker(2);
                return false;
            }
        });
        ivEvent1 = (ImageView) findViewById(R.id.ivEvent1);
        ivEvent2 = (ImageView) findViewById(R.id.ivEvent2);
        ivEvent3 = (ImageView) findViewById(R.id.ivEvent3);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);
        rlProgress.setVisibility(View.GONE);
        tvDuration = (TextView) findViewById(R.id.tvDuration);
        ivLive = (ImageView) findViewById(R.id.ivLive);
        // Acts only while the inset is visible on the live video. In event mode it leaves the mode
        // and reselects the last camera position; otherwise it restarts every prepared player,
        // moves the main player to the live clock and resumes playback.
        ivLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bSmallScreenVisible) {
                    if(currentVideoIdx == 0) {
                        if(bEventMode) {
                            bEventMode = false;
                            changeMovieByTrack(positionIdx);
                            clearGroundSelection();
                        } else {
                            playAll();
                            mainMediaPlayer.seekTo(currentLivePosition());
                            mediaPlay();
                        }
                    }
                }
            }
        });
        btnMoreInformation = (ImageButton) findViewById(R.id.btnMoreInformation);
        btnMoreInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPhoneMoreInfo();
            }
        });
        btnBirdViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBirdViewMove(1);
            }
        });
        btnBirdViewOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBirdViewMove(2);
            }
        });
        rlBirdView = (RelativeLayout) findViewById(R.id.rlBirdView);
        rlBirdView.setVisibility(View.VISIBLE);
        btnBirdView = (Button) findViewById(R.id.btnBirdView);
        btnBirdView.setVisibility(View.GONE);
        btnBirdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlBirdView.setVisibility(View.VISIBLE);
                btnBirdView.setVisibility(View.GONE);
                asynHideBirdViewButton();
            }
        });
        syncOrientation(getResources().getConfiguration().orientation);
        vp = (ViewPager) findViewById(R.id.vpInfo);
        InfoPagerAdapter infoPagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
        // Phones show a single info page.
        if(!bIsTablet) {
            infoPagerAdapter.setPagerCount(1);
        }
        vp.setAdapter(infoPagerAdapter);
        vp.setCurrentItem(0);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "[onPageScrolled] position:" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "[onPageSelected] position:" + position);
                mCurrentPosition = position;
                // Page 1 highlights the second indicator dot; every other page highlights the
                // first.
                if(mCurrentPosition == 1) {
                    vPagerCircle1.setBackgroundResource(R.drawable.pager_circle);
                    vPagerCircle2.setBackgroundResource(R.drawable.pager_circle_select);
                } else {
                    vPagerCircle1.setBackgroundResource(R.drawable.pager_circle_select);
                    vPagerCircle2.setBackgroundResource(R.drawable.pager_circle);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "[onPageScrollStateChanged] state:" + state + ", mCurrentPosition:" + mCurrentPosition);
            }
        });
        ivCameraImg = (ImageView) findViewById(R.id.ivCameraImg);
        rlCameraTitle = (RelativeLayout) findViewById(R.id.rlCameraTitle);
        tvNYMR = (TextView) findViewById(R.id.tvNYMR);
        tvNYMH = (TextView) findViewById(R.id.tvNYMH);
        tvNYMScore8 = (TextView) findViewById(R.id.tvNYMScore8);
        vPagerCircle1 = findViewById(R.id.vPagerCircle1);
        vPagerCircle2 = findViewById(R.id.vPagerCircle2);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        btnPlay = (Button) findViewById(R.id.btnPlay);
        // Toggles on the main player's state. Pausing outside event mode first syncs every player
        // to the live clock; pausing in event mode only records the pause. Playing resyncs first
        // unless it is resuming a paused event.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mainMediaPlayer != null) {
                    //pause
                    if(mainMediaPlayer.getState() == CustomMediaPlayer.EnumMediaState.Started) {
                        if(bEventMode) {
                            isbEventModePause = true;
                        } else {
                            syncCurrentPos(-1);
                        }
                        mediaPause();
                    } else { //play
                        if(!bEventMode || !isbEventModePause) {
                            syncCurrentPos(-1);
                        }
                        mediaPlay();
                    }
                }
            }
        });
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the live video snaps: releasing within two units of 22, 68 or 81, the
                // progress values gotoMarker sets, jumps to the matching event; other positions
                // are ignored.
                if(currentVideoIdx == 0) {
                    int p = seekBar.getProgress();
                    if (p >= 20 && p <= 24) {
                        gotoMarker(0);
                    } else if (p >= 66 && p <= 70) {
                        gotoMarker(1);
                    } else if (p >= 79 && p <= 83) {
                        gotoMarker(2);
                    }
                }
            }
        });
        tvCameraLogo = (TextView) findViewById(R.id.tvCameraLogo);
        clearGroundSelection();

        //Main TextureView Initialize
        textureView = (CustomTextureView) findViewById(R.id.id_textureview);
        // Multi-finger touches go to the view's own handler and then nudge the players;
        // single-finger touches are forwarded when the view is scaled above 1, and otherwise
        // become tap, seek or track gestures.
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.w(TAG, "onTouch#" + motionEvent.getPointerCount() + "@" + ((CustomTextureView) view).getScaleFactor());
                if(motionEvent.getPointerCount() > 1) {
                    textureView.onTouch(view, motionEvent);
                    if(mainMediaPlayer != null) {
                        int livePos = currentLivePosition();
                        if(livePos > 0) {
                            // While playing, pause, start and seek to the live clock; while
                            // paused, start, seek and pause again, so the paused picture is moved
                            // to the live position. The external main player receives the same
                            // sequence.
                            if(mainMediaPlayer.getState() == CustomMediaPlayer.EnumMediaState.Started) {
                                mainMediaPlayer.pause();
                                mainMediaPlayer.start();
                                mainMediaPlayer.seekTo(livePos);

                                if(externalView != null && externalView.mainMediaPlayer != null) {
                                    externalView.mainMediaPlayer.pause();
                                    externalView.mainMediaPlayer.start();
                                    externalView.mainMediaPlayer.seekTo(livePos);
                                }
                            } else {
                                mainMediaPlayer.start();
                                mainMediaPlayer.seekTo(livePos);
                                mainMediaPlayer.pause();

                                if(externalView != null && externalView.mainMediaPlayer != null) {
                                    externalView.mainMediaPlayer.start();
                                    externalView.mainMediaPlayer.seekTo(livePos);
                                    externalView.mainMediaPlayer.pause();
                                }
                            }
                        } else {
                            // With no positive live position the player is only started and paused
                            // again, without a seek.
                            mainMediaPlayer.start();
                            mainMediaPlayer.pause();
                            if(externalView != null && externalView.mainMediaPlayer != null) {
                                externalView.mainMediaPlayer.start();
                                externalView.mainMediaPlayer.pause();
                            }
                        }
                    }
                } else if(motionEvent.getPointerCount() == 1) {
                    if (textureView.getScaleFactor() > 1f) {
                        textureView.onTouch(view, motionEvent);
                    } else {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Stores the view's bounds in parent coordinates at touch-down;
                                // later moves are tested against this rectangle.
                                touchRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                                dragStart = true;

                                // Captures the paused position so a track switch during this
                                // gesture can return to the same frame; any other state clears it
                                // to -1.
                                if(mainMediaPlayer != null && mainMediaPlayer.getState() == CustomMediaPlayer.EnumMediaState.Paused) {
                                    int pos = mainMediaPlayer.getCurrentPosition();
                                    if (pos > 0) {
                                        pausePos = pos;
                                    }
                                } else {
                                    pausePos = -1;
                                }

                                startX = x1 = motionEvent.getX();
                                startY = y1 = motionEvent.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Move coordinates are relative to the view, so the view's left
                                // and top are added to compare them with the parent-based
                                // rectangle.
                                if (touchRect.contains(view.getLeft() + (int) motionEvent.getX(), view.getTop() + (int) motionEvent.getY())) {
                                    if (dragStart) {
                                        y2 = motionEvent.getY();
                                        float deltaY = y2 - y1;
                                        x2 = motionEvent.getX();
                                        float deltaX = x2 - x1;
                                        // The dominant axis of this move step decides the action:
                                        // larger vertical movement seeks, otherwise the track is
                                        // changed.
                                        if (Math.abs(deltaY) > Math.abs(deltaX)) {
                                            if (!bPositionSelecting && Math.abs(deltaY) > 0) {
                                                if (DEBUG) {
                                                    Log.d(TAG, "[onTouch]ACTION_MOVE deltaY:" + deltaY);
                                                }
                                                // deltaY is the step since the previous move,
                                                // because y1 is advanced below, so each step seeks
                                                // by its own pixel count in milliseconds.
                                                new AsyncSelectPosition().execute((int) deltaY);
                                            }
                                        } else {
                                            // Positions whose range holds a single track, where
                                            // maxTrack equals minTrack, never switch.
                                            if (!bTrackSelecting && Math.abs(deltaX) > 0 && (maxTrack - minTrack) > 0) {
                                                // The offset comes from the total drag since
                                                // touch-down: on position 5 of the live video with
                                                // 46 tracks and a 1440-pixel width, a 560-pixel drag
                                                // gives factor 0.3889 and 46 times 0.3889 is 17.89,
                                                // truncated to 17.
                                                float factor = (motionEvent.getX() - startX) / mainScreenResolutionX;
                                                int tDiff = (int) ((maxTrack - minTrack + 1) * factor);
                                                if (DEBUG) {
                                                    Log.d(TAG, "[onTouch]ACTION_MOVE addTrackCnt" + tDiff + ", factor:" + factor);
                                                }
                                                sDir = tDiff;
                                                new AsyncSelectTrack().execute();
                                            }
                                        }
                                        // Advancing the previous point makes the next step's delta
                                        // relative to this move rather than to touch-down.
                                        y1 = y2;
                                        x1 = x2;
                                    }
                                } else {
                                    dragStart = false;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // Total displacement from touch-down to the last recorded move
                                // point decides whether the gesture was a tap.
                                float deltaY = y2 - startY;
                                float deltaX = x2 - startX;
                                if (DEBUG) {
                                    Log.d(TAG, "[onTouch]ACTION_UP deltaY:" + deltaY + ", deltaX:" + deltaX);
                                }
                                try {
                                    // Refreshing the track from the player makes the next drag
                                    // start from the track actually shown.
                                    currentTrack = mainMediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                                //Screen Single Click Event
                                if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                                    // Movement under 10 pixels on both axes counts as a tap and
                                    // toggles the progress controls.
                                    mediaControllerVisible();
                                }
                                dragStart = false;
                                break;
                        }
                    }
                }
                return true;
            }
        });

        //Extra TextureView registration in List.
        textureViewList = new ArrayList<TextureView>();
        // Insertion order assigns tags 0, 1 and 2, matching the player and surface indexes.
        textureViewList.add(textureView);
        textureViewList.add(smallTextureView);
        textureViewList.add((TextureView) findViewById(R.id.id_textureview6));
        // Tablets start the five-second bird-view auto-hide here; startApp calls it again at the
        // end for every device.
        if(bIsTablet) {
            asynHideBirdViewButton();
        }
        // Tags come from the loop below: btn_textureview8 gets 3, btn_textureview9 gets 4,
        // btn_textureview1 gets 5, and so on to btn_textureview5 with 9, so btn_textureview1
        // selects position 5.
        positionButtonList = new ArrayList<Button>();
        positionButtonList.add(btn_textureview8);
        positionButtonList.add(btn_textureview9);
        positionButtonList.add(btn_textureview1);
        positionButtonList.add(btn_textureview2);
        positionButtonList.add(btn_textureview3);
        positionButtonList.add(btn_textureview4);
        positionButtonList.add(btn_textureview5);
        final int size = textureViewList.size();
        // Runs ten times: the first three indexes get surface listeners, the first two texture
        // views get click handlers, and indexes 3 to 9 tag and wire the seven position buttons.
        for(int i=0;i<10;i++) {
            if(i < size) {
                textureViewList.get(i).setTag(i);
                final int viewIndex = i;
                textureViewList.get(i).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                        // When the third surface becomes available, initSurface wraps all three
                        // textures and starts the players; the count is shared with the
                        // SurfaceHolder callback below.
                        preparedSurfaceCount++;
                        if (preparedSurfaceCount == 3) {
                            initSurface();
                        }
                        if (DEBUG) { Log.d(TAG, "onSurfaceTexture - available:" + viewIndex+ " / " + Runtime.getRuntime().availableProcessors()); }
                        if (surfaceAvailable[viewIndex] == false) {
                            surfaceAvailable[viewIndex] = true;
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) { }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                        // Returning false tells TextureView not to release the SurfaceTexture
                        // itself when the view's surface is destroyed.
                        return  false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                        if(!surfaceUpdated[viewIndex]) {
                            surfaceUpdated[viewIndex] = true;
                        }
                    }
                });
            }
            if(i < 2) {
                textureViewList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag 0 is the main picture and tag 1 the inset; tapping the inset also
                        // ends event mode before the position change.
                        int p = (int) v.getTag(); //0 : Live / 1 : Live(small)
                        if (p == 1) {
                            //Event mode 를 종료합니다.
                            bEventMode = false;
                        }
                        if (DEBUG) { Log.d(TAG, "[textureViewList] onClick i:" + p); }
                        changeMovieByTrack(p);
                        playAll();
                    }
                });
            }
            if(i > 2 && i < 10) {
                // Storing the loop index as the tag lets one listener shape serve all seven
                // buttons.
                positionButtonList.get(i - 3).setTag(i);
                positionButtonList.get(i - 3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = (int) v.getTag();
                        if (DEBUG) { Log.d(TAG, "[positionButtonList] onClick i:" + p); }
                        changeMovieByTrack(p);
                        playAll();
                        // Scene 전환
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !bIsTablet) {
                            // On a phone in landscape, choosing a camera slides the bird-view
                            // panel back down.
                            goBirdViewMove(1);
                        }
                        asynHideBirdViewButton();
                    }
                });
            }
        }

        loadMetadata();
        // After a runtime permission grant the surfaces may already be available, so the players
        // are set up here directly.
        if(bInstalling) {
            initSurface();
        }

        // Timer tasks run on the timer's own thread, so the one-second tick is posted to the
        // content view to run tickAction on the UI thread.
        playInformationTimer = new Timer();
        playInformationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                findViewById(android.R.id.content).post(new Runnable() {
                    public void run() {
                        tickAction();
                    }
                });
            }
        }, 0, 1000L);
        // Samples the live clock every 100 ms on the UI thread into playBackPosition.
        playBackPositionTimer = new Timer();
        playBackPositionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                findViewById(android.R.id.content).post(new Runnable() {
                    public void run() {
                        playBackPosition = currentLivePosition();
                    }
                });
            }
        }, 0, 100L);
        btnMoreCameras = (ImageButton) findViewById(R.id.btn_cameras);
        btnMoreCameras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCameraMore();
            }
        });
        // Starts with the camera layout hidden and the toolbar pinned, matching the state
        // goCameraMore leaves.
        findViewById(R.id.layout_camera).setVisibility(View.GONE);
        disableCollapse();
        asynHideBirdViewButton();
        registReceiver();
    }

    /**
     * Handler used for the delayed bird-view hide, created on first use on the calling thread's
     * looper.
     */
    private Handler hideBirdviewButtonHandler = null;
    private Runnable hideBirdviewButtonRunnable = null;
    /**
     * True while a hide is pending; it lets the next request cancel that pending hide before
     * scheduling a new one.
     */
    private boolean bHideBirdviewButton = false;
    /**
     * Debounces the bird-view hide: every call cancels any pending hide and schedules hideBirdview
     * 5000 ms later, so the panel disappears five seconds after the last call. If posting throws,
     * the self-repeating tick loop is started instead.
     */
    private void asynHideBirdViewButton() {
        if(hideBirdviewButtonHandler == null) {
            hideBirdviewButtonHandler = new Handler();
        }
        if(bHideBirdviewButton && hideBirdviewButtonRunnable != null) {
            hideBirdviewButtonHandler.removeCallbacks(hideBirdviewButtonRunnable);
        }
        bHideBirdviewButton = true;
        hideBirdviewButtonRunnable = new Runnable() {
            public void run() { hideBirdview(); }
        };
        try { hideBirdviewButtonHandler.postDelayed(hideBirdviewButtonRunnable, 5000); }
        catch (IllegalStateException e) { e.printStackTrace(); tick();}
        catch (RuntimeException e) { e.printStackTrace(); tick(); }
    }
    /**
     * Hides the bird-view panel and clears the pending flag, then shows the reopen button on
     * tablets always, and on phones when the info panel is closed or the screen is in landscape.
     */
    private void hideBirdview() {
        bHideBirdviewButton = false;
        rlBirdView.setVisibility(View.GONE);

        int orientation = getResources().getConfiguration().orientation;
        if(!bIsTablet && (!bVisibleInfoView || orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            btnBirdView.setVisibility(View.VISIBLE);
        } else if(bIsTablet) {
            btnBirdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Jumps to one of three events only after the live clock has passed its start: index 0 needs
     * more than 62000 ms. It sets the seek bar to that event's progress value, seeks every player
     * except the inset, shows the inset, enters event mode and plays.
     */
    private void gotoMarker(int idx) {
        if(idx == 0) {
            if(currentLivePosition() > event1Time) {
                seekBar.setProgress(22);
                currentPos = event1Time;
                syncCurrentPos(currentPos);
                smallScreenVisible(true);
                bEventMode = true;
                eventNo = 1;
                mediaPlay();
            }
        } else if(idx == 1) {
            if(currentLivePosition() > event2Time) {
                seekBar.setProgress(68);
                currentPos = event2Time;
                syncCurrentPos(currentPos);
                smallScreenVisible(true);
                bEventMode = true;
                eventNo = 2;
                mediaPlay();
            }
        } else if(idx == 2) {
            if(currentLivePosition() > event3Time) {
                seekBar.setProgress(81);
                currentPos = event3Time;
                syncCurrentPos(currentPos);
                smallScreenVisible(true);
                bEventMode = true;
                eventNo = 3;
                mediaPlay();
            }
        }
    }

    /**
     * Loads the camera track ranges and the video list with the event metadata of each video.
     */
    protected void loadMetadata() {
        // Positions 0 to 10 in the same order as the camera labels in changeMovieByTrack; every
        // row is read through element 0 for the live video and element 2 for other videos.
        trackList = new ArrayList<int[]>();
        trackList.add(new int[] {1, 1});                                //Broad cast
        trackList.add(new int[] {1, 1});                                //Broad cast
        trackList.add(new int[] {126, 126, 132, 132});                   //Bird view, Special
        trackList.add(new int[] {128, 128, 134, 134});                   //Second - Third
        trackList.add(new int[] {129, 129, 135, 135});                   //First - Second
        trackList.add(new int[] {2, 47, 2, 52});                            //Pitcher
        trackList.add(new int[] {48, 96, 53, 102});                         //Hitter
        trackList.add(new int[] {97, 105, 103, 112});                       //First
        trackList.add(new int[] {106, 115, 113, 121});                       //Second
        trackList.add(new int[] {116, 125, 122, 131});                       //Third
        trackList.add(new int[] {127, 127, 133, 133});                   //Pitcher Hitter

        // Index 0 is the live recording and indexes 1 to 7 are the event clips; the event paths
        // are added without an existence check.
        videoListKeys = new ArrayList<String>();

        //Live
        String f = Environment.getExternalStorageDirectory().getPath() + "/4DLive/live/HD.mp4";
        // If the primary-storage live file is missing, a second app-specific external directory is
        // tried with a different file name; with no second directory a toast is shown, but the
        // missing path is still added as index 0.
        if(!new File(f).exists()) {
            File[] externalPaths = getExternalFilesDirs(null);
            if (externalPaths.length > 1 && externalPaths[1] != null) {
                f = externalPaths[1].getAbsolutePath() + "/4DLive/live/live.mp4";
            } else {
                alertMsg("?\uFFFD\uC0DD ?\uFFFD\uC77C??\uC874\uC7AC?\uFFFD\uFFFD? ?\uFFFD\uC2B5?\uFFFD\uB2E4");
            }
        }
        videoListKeys.add(f);
        videoListKeys.add(Environment.getExternalStorageDirectory().getPath() + "/4DLive/event/1.mp4");
        videoListKeys.add(Environment.getExternalStorageDirectory().getPath() + "/4DLive/event/2.mp4");
        videoListKeys.add(Environment.getExternalStorageDirectory().getPath() + "/4DLive/event/3.mp4");
        videoListKeys.add(Environment.getExternalStorageDirectory().getPath() + "/4DLive/event/4.mp4");
        videoListKeys.add(Environment.getExternalStorageDirectory().getPath() + "/4DLive/event/5.mp4");
        videoListKeys.add(Environment.getExternalStorageDirectory().getPath() + "/4DLive/event/6.mp4");
        videoListKeys.add(Environment.getExternalStorageDirectory().getPath() + "/4DLive/event/7.mp4");

        // Keyed by the same path strings as videoListKeys, so each lookup must use exactly those
        // strings.
        videoList = new HashMap<String, ArrayList<FDVideoInfo>>();

        ArrayList<FDVideoInfo> li;
        FDVideoInfo item;

        //Live
        li = new ArrayList<FDVideoInfo>();
        // The live video gets four entries and each event clip gets one, each with its event type,
        // inning, start time, duration, player text and hot spot.
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.Live);
        item.setInning(6);
        item.setInningBottomTop(EnumInningBottomTop.All);
        item.setStartTime(0);
        item.setDuration(430);
        item.setPlayer("ALL");
        item.setHotSpot("Bird View");
        li.add(item);
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.Hit);
        item.setInning(6);
        item.setInningBottomTop(EnumInningBottomTop.Top);
        item.setStartTime(49);
        item.setDuration(5);
        item.setPlayer("AZD, #44 Paul Goldschmidt");
        item.setHotSpot("C");
        li.add(item);
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.Hit);
        item.setInning(6);
        item.setInningBottomTop(EnumInningBottomTop.Top);
        item.setStartTime(297);
        item.setDuration(5);
        item.setPlayer("AZD, #13 Nick Ahmed");
        item.setHotSpot("C");
        li.add(item);
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.HomeOut);
        item.setInning(6);
        item.setInningBottomTop(EnumInningBottomTop.Top);
        item.setStartTime(359);
        item.setDuration(5);
        item.setPlayer("AZD, #44 Paul Goldschmidt");
        item.setHotSpot("C");
        li.add(item);
        videoList.put(videoListKeys.get(0), li);

        //Position 1
        li = new ArrayList<FDVideoInfo>();
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.Hit);
        item.setInning(1);
        item.setInningBottomTop(EnumInningBottomTop.Bottom);
        item.setStartTime(0);
        item.setDuration(10);
        item.setPlayer("SFG, #22 McCutchen");
        item.setHotSpot("C");
        li.add(item);
        videoList.put(videoListKeys.get(1), li);

        //Position 2
        li = new ArrayList<FDVideoInfo>();
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.DoublePlay);
        item.setInning(1);
        item.setInningBottomTop(EnumInningBottomTop.Bottom);
        item.setStartTime(0);
        item.setDuration(10);
        item.setPlayer("AZD, #13 Nick Ahmed");
        item.setHotSpot("C -> 2B -> 1B");
        li.add(item);
        videoList.put(videoListKeys.get(2), li);

        //Position 3
        li = new ArrayList<FDVideoInfo>();
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.Hit);
        item.setInning(2);
        item.setInningBottomTop(EnumInningBottomTop.Top);
        item.setStartTime(0);
        item.setDuration(10);
        item.setPlayer("AZD, #14 Eduardo Escobar");
        item.setHotSpot("C");
        li.add(item);
        videoList.put(videoListKeys.get(3), li);

        //Position 4
        li = new ArrayList<FDVideoInfo>();
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.StrikeOut);
        item.setInning(2);
        item.setInningBottomTop(EnumInningBottomTop.Top);
        item.setStartTime(0);
        item.setDuration(10);
        item.setPlayer("SFG, #40 Madison Bumgarner");
        item.setHotSpot("C");
        li.add(item);
        videoList.put(videoListKeys.get(4), li);

        //Position 5
        li = new ArrayList<FDVideoInfo>();
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.DoublePlay);
        item.setInning(2);
        item.setInningBottomTop(EnumInningBottomTop.Bottom);
        item.setStartTime(0);
        item.setDuration(10);
        item.setPlayer("AZD, #4 Ketel Marte");
        item.setHotSpot("C -> 2B -> 1B ");
        li.add(item);
        videoList.put(videoListKeys.get(5), li);

        //Position 6
        li = new ArrayList<FDVideoInfo>();
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.BatFlip);
        item.setInning(3);
        item.setInningBottomTop(EnumInningBottomTop.Bottom);
        item.setStartTime(0);
        item.setDuration(10);
        item.setPlayer("SFG, #40 Madison Bumgarner");
        item.setHotSpot("C");
        li.add(item);
        videoList.put(videoListKeys.get(6), li);

        //Position 7
        li = new ArrayList<FDVideoInfo>();
        item = new FDVideoInfo();
        item.setEvent(EnumEventType.SecondSliding);
        item.setInning(3);
        item.setInningBottomTop(EnumInningBottomTop.Bottom);
        item.setStartTime(0);
        item.setDuration(10);
        item.setPlayer("SFG, #12 Joe Panik");
        item.setHotSpot("2B");
        li.add(item);
        videoList.put(videoListKeys.get(7), li);
    }

    /**
     * Posts tickAction every 1000 ms and reschedules itself each time, so once started it repeats
     * until the process ends; it is only reached from the exception paths of
     * asynHideBirdViewButton or its own catch blocks.
     */
    private void tick() {
        try {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    tickAction();
                    tick();
                }
            }, 1000);//the number of milliseconds you want to wait
        } catch(IllegalStateException e) { e.printStackTrace(); tick(); }
        catch (RuntimeException e) { e.printStackTrace(); tick(); }
    }

    /**
     * Reports the main player's position, not the inset's live clock used by currentLivePosition,
     * and 0 when no main player exists.
     */
    public int getLivePosition() {
        return mainMediaPlayer == null ? 0 : mainMediaPlayer.getCurrentPosition();
    }

    /**
     * Refreshes markers, seek bar and time text from the main player once per tick, then feeds the
     * signboard. Outside event mode on the live video at 75000 ms, the first event icon is visible
     * because it is past 72000, and its thumbnail stays visible while the controls are shown
     * because it is still within the 5000 ms window.
     */
    private void tickAction() {
        if(mainMediaPlayer != null) {
            int curPlayTime = 0;
            if(currentVideoIdx == 0) {      //Live Curernt Time Notice.
                int i = mainMediaPlayer.getCurrentPosition();
                // Before the first event time every icon and thumbnail is hidden; later ones
                // appear as the position passes their own thresholds.
                if(i < event1Time) {
                    ivEvent1.setVisibility(View.GONE);
                    ivEvent2.setVisibility(View.GONE);
                    ivEvent3.setVisibility(View.GONE);
                    rlMarkerThum1.setVisibility(View.GONE);
                    rlMarkerThum2.setVisibility(View.GONE);
                    rlMarkerThum3.setVisibility(View.GONE);
                } else {
                    // In event mode the icons follow the raw event times; otherwise they follow
                    // the times 10 seconds later.
                    if(bEventMode) {
                        if(i > event1Time) {
                            ivEvent1.setVisibility(View.VISIBLE);
                            // A thumbnail is hidden 5000 ms after its threshold and is only shown
                            // while the controls are visible; otherwise its visibility is left
                            // unchanged.
                            if(i > event1Time + 5000) {
                                rlMarkerThum1.setVisibility(View.GONE);
                            } else if(bShownMediaController) {
                                rlMarkerThum1.setVisibility(View.VISIBLE);
                            }
                        }
                        if(i > event2Time) {
                            ivEvent2.setVisibility(View.VISIBLE);
                            if(i > event2Time + 5000) {
                                rlMarkerThum2.setVisibility(View.GONE);
                            } else if(bShownMediaController) {
                                rlMarkerThum2.setVisibility(View.VISIBLE);
                            }
                        }
                        if(i > event3Time) {
                            ivEvent3.setVisibility(View.VISIBLE);
                            if(i > event3Time + 5000) {
                                rlMarkerThum3.setVisibility(View.GONE);
                            } else if(bShownMediaController) {
                                rlMarkerThum3.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        if(i > event1ViewTime) {
                            ivEvent1.setVisibility(View.VISIBLE);
                            if(i > event1ViewTime + 5000) {
                                rlMarkerThum1.setVisibility(View.GONE);
                            } else if(bShownMediaController) {
                                rlMarkerThum1.setVisibility(View.VISIBLE);
                            }
                        }
                        if(i > event2ViewTime) {
                            ivEvent2.setVisibility(View.VISIBLE);
                            if(i > event2ViewTime + 5000) {
                                rlMarkerThum2.setVisibility(View.GONE);
                            } else if(bShownMediaController) {
                                rlMarkerThum2.setVisibility(View.VISIBLE);
                            }
                        }
                        if(i > event3ViewTime) {
                            ivEvent3.setVisibility(View.VISIBLE);
                            if(i > event3ViewTime + 5000) {
                                rlMarkerThum3.setVisibility(View.GONE);
                            } else if(bShownMediaController) {
                                rlMarkerThum3.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                if (bEventMode) {
                    // Whole seconds are used here, so the pause triggers at 73 seconds for event
                    // 1, 213 for event 2 and 253 for event 3.
                    curPlayTime = (int) (mainMediaPlayer.getCurrentPosition() / 1000F);
                    if(eventNo == 1) {
                        if (curPlayTime > 72) {
                            mediaPause();
                            if(DEBUG) { Log.d(TAG, "eventMode - pause"); }
                        }
                    } else if(eventNo == 2) {
                        if (curPlayTime > 212) {
                            mediaPause();
                            if(DEBUG) { Log.d(TAG, "eventMode - pause"); }
                        }
                    } else if(eventNo == 3) {
                        if (curPlayTime > 252) {
                            mediaPause();
                            if(DEBUG) { Log.d(TAG, "eventMode - pause"); }
                        }
                    }
                    if(DEBUG) { Log.d(TAG, "eventMode - eventNo:" + eventNo + ", i:" + curPlayTime); }
                    // Progress is a percentage of 302 seconds: 151 seconds gives 50.
                    seekBar.setProgress((int) (((float) curPlayTime / 302) * 100));
                    // Seconds are zero-padded and minutes appended after a fixed prefix: 125
                    // seconds gives "03:12:05".
                    String strSec = curPlayTime % 60 < 10 ? "0" + (curPlayTime % 60) : (curPlayTime % 60) + "";
                    String strMin = (int) Math.floor(curPlayTime / 60) + "";
                    tvDuration.setText("03:1" + strMin + ":" + strSec);
                } else {
                    // Outside event mode the position read at the top of this branch is reused
                    // instead of querying the player again.
                    curPlayTime = (int) (i / 1000F);
                    seekBar.setProgress((int) (((float) curPlayTime / 302) * 100));
                    String strSec = curPlayTime % 60 < 10 ? "0" + (curPlayTime % 60) : (curPlayTime % 60) + "";
                    String strMin = (int) Math.floor(curPlayTime / 60) + "";
                    tvDuration.setText("03:1" + strMin + ":" + strSec);
                }
            } else {
                ivEvent1.setVisibility(View.GONE);
                ivEvent2.setVisibility(View.GONE);
                ivEvent3.setVisibility(View.GONE);
                rlMarkerThum1.setVisibility(View.GONE);
                rlMarkerThum2.setVisibility(View.GONE);
                rlMarkerThum3.setVisibility(View.GONE);
                // For other videos the position is -1 while a load is in progress, which skips the
                // update below.
                curPlayTime = getCurrentPosition(0);

                // Progress counts tenths of a second: 4500 ms becomes 45, and its seconds text is
                // "04".
                if(curPlayTime >= 0) {
                    curPlayTime = (int) (curPlayTime / 100F);
                    seekBar.setProgress(curPlayTime);
                    int m = curPlayTime / 10;
                    String strSec = m < 10 ? "0" + m : m + "";
                    tvDuration.setText("00:00:" + strSec);
                }
            }
            // The signboard is drawn only after the live-clock sample turns positive, in whole
            // seconds.
            if(playBackPosition > 0) {
                int currSec = (int) (playBackPosition / 1000F); // playback Time
                signboard.draw(currSec);
            }
        } else {
            // Without a main player the markers are hidden, and a NullPointerException from
            // unbound views is caught.
            try {
                ivEvent1.setVisibility(View.GONE);
                ivEvent2.setVisibility(View.GONE);
                ivEvent3.setVisibility(View.GONE);
                rlMarkerThum1.setVisibility(View.GONE);
                rlMarkerThum2.setVisibility(View.GONE);
                rlMarkerThum3.setVisibility(View.GONE);
            } catch (NullPointerException e) { e.printStackTrace(); }

        }
    }

    /**
     * Switches to another video index: resets the seek bar and position, shows the live icon only
     * for index 0, then reloads local players and, when present, the external view's players.
     */
    public void changeVideo(int videoIdx) {
        clearGroundSelection();
        currentVideoIdx = videoIdx;
        seekBar.setProgress(0);
        currentPos = 0;
        ivLive.setVisibility(View.GONE);
        if(videoIdx == 0) {
            tvDuration.setText("-00:00:00");
            ivLive.setVisibility(View.VISIBLE);
        }
        initMediaPlayer();
        if(externalView != null) {
            externalView.initMediaPlayer();
        }
    }

    private ArrayList<Surface> surfaceList;
    /**
     * Releases the Surfaces from any earlier call, wraps each of the three SurfaceTextures in a
     * new Surface in player order, and starts player setup; every texture must already be
     * available, which the count of 3 guarantees.
     */
    private void initSurface() {
        if(surfaceList != null)  {
            for(int i=0;i<surfaceList.size();i++) {
                surfaceList.get(i).release();
            }
        }
        surfaceList = new ArrayList<Surface>();
        for(int i=0;i<3;i++) {
            surfaceList.add(new Surface(textureViewList.get(i).getSurfaceTexture()));
        }
        initMediaPlayer();
    }

    /**
     * Loads the current video into the players. The first call creates three players; later calls
     * reset players 0 and 2, keep player 1 running as the live clock, clear the main player and
     * duration, and set both counters to 1. Players 0 and 1 are then prepared in background tasks
     * unless a load is already in progress.
     */
    private void initMediaPlayer() {
        bEventMode = false;
        if(ivPlay != null) {
            if(bIsTablet)
                ivPlay.setImageResource(R.drawable.pause);
            else
                ivPlay.setImageResource(R.drawable.p_pause);
        }
        // The display is refreshed before the load guard, so the play icon and markers update even
        // when the load itself is skipped.
        tickAction();
        if(bLoadFile) return;
        if(mediaPlayerList != null && mediaPlayerList.size() > 0) {
            bFirst = false;
            preparedSurfaceCount = 1;
            preparedPlayerCount = 1;
            mainDuration = -1;
            mainMediaPlayer = null;
            smallScreenVisible(true);
            for(int i=0;i<mediaPlayerList.size();i++) {
                // Index 1 is never reset on reload, so the inset keeps playing and its position
                // remains the reference clock.
                if(i == 1) continue;
                mediaPlayerList.get(i).reset();
            }
        } else {
            mediaPlayerList = new ArrayList<CustomMediaPlayer>();
            mediaPlayerList.add(new CustomMediaPlayer(this));	//Main Mediaplayer
            mediaPlayerList.add(new CustomMediaPlayer(this));	//Small mediaplayer
            mediaPlayerList.add(new CustomMediaPlayer(this));	//TextureView 6
        }
        mainPlayerDataSourcePath = videoListKeys.get(currentVideoIdx);
        // Set before the background tasks start, so any reentrant call returns early and
        // getCurrentPosition(0) reports -1 until loading ends.
        bLoadFile = true;
        for(int i=0;i<2;i++) {
            // On a reload player 1 is marked ready without being reloaded; on the first load both
            // players are prepared.
            if(i == 1 && !bFirst) {
                mediaplayerSafe[i] = true;
            } else {
                if (DEBUG) { Log.d(TAG, "[initMediaPlayer] i:" + i); }
                mediaplayerSafe[i] = false;
                // execute queues tasks on AsyncTask's default serial executor, so the player 0
                // setup runs before the player 1 setup.
                new AsyncInitMediaPlayer().execute(i);
            }
        }
    }

    /**
     * Prepares three consecutive players starting at params[0] from a file descriptor, starting
     * tags 2 to 4 as soon as they are prepared. When the prepared count reaches the start index
     * plus 3 for a start below 6 it calls initGroundMediaPlayer, and at a count of 11 it starts
     * every prepared player and picks a default position on reloads.
     */
    @Deprecated
     public class AsyncInitGroundMediaPlayer extends AsyncTask<Integer, Void, Void> {
         protected Void doInBackground(Integer... params) {
             final int i = params[0];
             if(i == 8) {
                 mediaPlayerList.get(2).release();
                 mediaPlayerList.get(3).release();
                 mediaPlayerList.get(4).release();
             }
             if(DEBUG) {Log.d(TAG, "[initGroundMediaPlayer] startIdx:" + i );}
             for(int j=i;j<i+3;j++) {
                 try {
                     mediaplayerSafe[j] = false;
                     mediaPlayerList.get(j).setOnErrorListener(new MediaPlayer.OnErrorListener() {
                         @Override
                         public boolean onError(MediaPlayer mp, int what, int extra) {
                             ((CustomMediaPlayer)mp).setState(CustomMediaPlayer.EnumMediaState.Error);
                             return false;
                         }
                     });
                     // setDataSource with a FileDescriptor lets the caller close the descriptor
                     // once the call returns, so the stream is closed right after it.
                     FileInputStream fis = new FileInputStream(new File(videoListKeys.get(currentVideoIdx)));
                     mediaPlayerList.get(j).setDataSource(fis.getFD());
                     fis.close();
                     mediaPlayerList.get(j).setLooping(true);
                     mediaPlayerList.get(j).setTag(j);
                     mediaPlayerList.get(j).prepareAsync();
                     mediaPlayerList.get(j).setSurface(surfaceList.get(j));
                     mediaPlayerList.get(j).setOnPreparedListener(new MediaPlayer.OnPreparedListener() { //CustomMediaPlayer listener 적용.
                         @Override
                         public void onPrepared(MediaPlayer mp) {
                             ((CustomMediaPlayer)mp).setState(CustomMediaPlayer.EnumMediaState.Prepared);
                             preparedPlayerCount++;
                             int tag = ((CustomMediaPlayer)mp).getTag();
                             if(DEBUG) {Log.d(TAG, "onSurfaceTexture - onPrepared tag:" + tag + " / " + preparedPlayerCount);}
                             try{
                                 if(currentVideoIdx != 0) {
                                     // Other videos use element 0 of the row minus 2, while the
                                     // live video uses element 0 as it is.
                                     mp.selectTrack(trackList.get(tag)[0] - 2);
                                 } else {
                                     mp.selectTrack(trackList.get(tag)[0]);
                                 }
                                 if (mainDuration == -1 || mainDuration == 0) {
                                     mainDuration = mp.getDuration();
                                     trackInfo = mp.getTrackInfo();
                                 }
                                 if(tag == 2 || tag == 3 || tag == 4) {
                                     mp.start();
                                 }
                                 MainActivity.this.runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         if(i < 6 && preparedPlayerCount == (i + 3)) {
                                             Log.d(TAG, "[onPrepared] new startIdx:" + (i+3));
                                             initGroundMediaPlayer(i+3);
                                         } else if (preparedPlayerCount == 11) {
                                             bLoadFile = false;
                                             for (int i = 0; i < mediaPlayerList.size(); i++) {
                                                 if (DEBUG) { Log.d(TAG, "i:" + mediaPlayerList.get(i).getState()); }
                                                 if (mediaPlayerList.get(i) != null && mediaPlayerList.get(i).getState() == CustomMediaPlayer.EnumMediaState.Prepared) {
                                                     if (i == 1) {
                                                         // Player 1 is moved to 6000 ms before it starts.
                                                         mediaPlayerList.get(i).seekTo(6000);
                                                     }
                                                     mediaPlayerList.get(i).start();
                                                 }
                                             }
                                             if (!bFirst) {
                                                 if(currentVideoIdx != 0) {
                                                     changeMovieByTrack(5);
                                                 } else {
                                                     changeMovieByTrack(0);
                                                 }
                                             }
                                         }
                                     }
                                 });
                                 mediaplayerSafe[tag] = true;
                             } catch(IllegalStateException e) {
                                 bLoadFile = false;
                                 e.printStackTrace();
                             } catch (RuntimeException e) {
                                 bLoadFile = false;
                                 e.printStackTrace();
                             }
                         }
                     });
                 } catch (IOException e) {
                     bLoadFile = false;
                     e.printStackTrace();
                 } catch (IllegalStateException e) {
                     bLoadFile = false;
                     e.printStackTrace();
                 }
             }
             return null;
         }
     }

    /**
     * The index argument is not read: with players present it always prepares the bird-view player
     * at index 2, and with none it only clears the load guard.
     */
    private void initGroundMediaPlayer(int idx) {
        if(mediaPlayerList != null && mediaPlayerList.size() != 0) {
            new AsyncInitGroundMediaPlayerFromBirdView().execute();
        } else {
            bLoadFile = false;
        }
    }

    /**
     * Prepares player 2 on the current video and starts it. Its track is element 0 of row 2, 126,
     * for the live video, or element 2 minus 2, 130, otherwise. Once ready, the UI thread clears
     * the load guard, starts every player still in the Prepared state with player 1 first moved to
     * 6000 ms, and on reloads selects position 5 for other videos or 0 for the live video.
     */
    public class AsyncInitGroundMediaPlayerFromBirdView extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            final int i = 2;
            if(DEBUG) { Log.d(TAG, "[AsyncInitGroundMediaPlayerFromBirdView] i:" + i); }
            try {
                mediaplayerSafe[i] = false;
                mediaPlayerList.get(i).setOnErrorListener(errorListener);
                mediaPlayerList.get(i).setOnInfoListener(infoListener);
                mediaPlayerList.get(i).setDataSource(videoListKeys.get(currentVideoIdx));
                mediaPlayerList.get(i).setLooping(true);
                mediaPlayerList.get(i).setTag(i);
                // The surface and the prepared listener are both attached before prepareAsync
                // below, so the callback cannot be missed.
                mediaPlayerList.get(i).setSurface(surfaceList.get(i));
                mediaPlayerList.get(i).setOnPreparedListener(new MediaPlayer.OnPreparedListener() { //CustomMediaPlayer listener 적용.
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        ((CustomMediaPlayer)mp).setState(CustomMediaPlayer.EnumMediaState.Prepared);
                        preparedPlayerCount++;
                        int tag = ((CustomMediaPlayer)mp).getTag();
                        if(DEBUG) { Log.d(TAG, "onSurfaceTexture - onPrepared tag:" + tag + " / " + preparedPlayerCount); }
                        try{
                            if(currentVideoIdx != 0) {
                                mp.selectTrack(trackList.get(tag)[2]-2);
                            } else {
                                mp.selectTrack(trackList.get(tag)[0]);
                            }
                            // Only the first player to prepare after a load fills mainDuration and
                            // the track info; later players leave them untouched.
                            if (mainDuration == -1 || mainDuration == 0) {
                                mainDuration = mp.getDuration();
                                trackInfo = mp.getTrackInfo();
                            }
                            mp.start();
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This is the point where loading ends, so position queries
                                    // and new loads are allowed again.
                                    bLoadFile = false;
                                    for (int i = 0; i < mediaPlayerList.size(); i++) {
                                        if (DEBUG) { Log.d(TAG, "i:" + mediaPlayerList.get(i).getState()); }
                                        if (mediaPlayerList.get(i) != null && mediaPlayerList.get(i).getState() == CustomMediaPlayer.EnumMediaState.Prepared) {
                                            if (i == 1) {
                                                mediaPlayerList.get(i).seekTo(6000);
                                            }
                                            mediaPlayerList.get(i).start();
                                        }
                                    }
                                    if (!bFirst) {
                                        if (currentVideoIdx != 0) {
                                            changeMovieByTrack(5);
                                        } else {
                                            changeMovieByTrack(0);
                                        }
                                    }
                                }
                            });
                            mediaplayerSafe[tag] = true;
                        } catch(IllegalStateException e) {
                            bLoadFile = false;
                            e.printStackTrace();
                        } catch (RuntimeException e) {
                            bLoadFile = false;
                            e.printStackTrace();
                        }
                    }
                });
                mediaPlayerList.get(i).prepareAsync();
            } catch (IOException e) {
                bLoadFile = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                bLoadFile = false;
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sets up player 0 or 1 with the shared error and info listeners, loads
     * mainPlayerDataSourcePath, attaches the matching surface and prepares it asynchronously. Its
     * callback marks the player ready, selects the first track of its row, and when the prepared
     * count reaches 2 either starts the bird-view player for a non-first load of another video or
     * attaches the external display and selects position 0.
     */
    public class AsyncInitMediaPlayer extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            final int i = params[0];
            mediaPlayerList.get(i).setOnErrorListener(errorListener);
            mediaPlayerList.get(i).setOnInfoListener(infoListener);
            // Player 0 becomes seekable again after each completed seek.
            if(i == 0) {
                mediaPlayerList.get(i).setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        Log.i(TAG, "[0] onSeekComplete");
                        mediaPlayerList.get(0).setSeekable(true);
                    }
                });
            }
            // Player 1 also marks itself seekable on completion and logs timed metadata.
            if(i == 1) {
                mediaPlayerList.get(i).setOnCompletionListener(completionListener);
                mediaPlayerList.get(i).setOnTimedMetaDataAvailableListener(timedMetaDataAvailableListener);
            }
            try {
                mediaPlayerList.get(i).setDataSource(mainPlayerDataSourcePath);
                mediaPlayerList.get(i).setLooping(true);
                mediaPlayerList.get(i).setTag(i);
                mediaPlayerList.get(i).setSurface(surfaceList.get(i));
                mediaPlayerList.get(i).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        preparedPlayerCount++;
                        ((CustomMediaPlayer)mp).setState(CustomMediaPlayer.EnumMediaState.Prepared);
                        int tag = ((CustomMediaPlayer)mp).getTag();
                        if(DEBUG) { Log.d(TAG, "onSurfaceTexture - onPrepared tag:" + tag + " / " + preparedPlayerCount); }
                        try{
                            // Rows 0 and 1 both begin at track 1, so both players start on that
                            // track.
                            mp.selectTrack(trackList.get(tag)[0]);
                            if (mainDuration == -1 || mainDuration == 0) {
                                mainDuration = mp.getDuration();
                                trackInfo = mp.getTrackInfo();
                            }
                        } catch(IllegalStateException e) {
                            bLoadFile = false;
                            e.printStackTrace();
                        }
                        // First launch: the counter goes 0, 1, 2 across the two callbacks. Reload:
                        // it starts at 1, so player 0's single callback reaches 2.
                        if (preparedPlayerCount == 2) {
                            bInit = true;
                            if (!bFirst && currentVideoIdx != 0) {
                                initGroundMediaPlayer(2);
                            } else {
                                dualView();
                                changeMovieByTrack(0);
                            }
                        }
                        // The player only becomes eligible for playAll, mediaPause and event seeks
                        // after this point.
                        mediaplayerSafe[tag] = true;
                        if (externalView != null) { //TV속은 Sound가 들리지 않게
                            mp.setVolume(0, 0);
                        }
                    }
                });
                mediaPlayerList.get(i).prepareAsync();
            } catch (FileNotFoundException e) {
                bLoadFile = false;
                e.printStackTrace();
            } catch (IOException e) {
                bLoadFile = false;
                e.printStackTrace();
            } catch(IllegalStateException e) {
                bLoadFile = false;
                e.printStackTrace();
            }
            return null;
        }
    }

    private MediaPlayer.TrackInfo[] trackInfo;
    /**
     * Selects camera position idx: binds the main player if needed, derives the track range from
     * trackList, updates the camera label and inset visibility, then either starts the bird-view
     * player once after startup or switches the main and external players to the new track and
     * plays. On the live video, idx 6 gives tracks 48 to 96; on another video it gives 51 to 100
     * after subtracting 2.
     */
    private void changeMovieByTrack(int idx) {
        // Every position change resets the main picture's scale to 1.
        textureView.setScaleFactor(1);
        if(mainMediaPlayer == null) {
            currentPos = 0;
            if (currentVideoIdx == 0) {
                mainMediaPlayer = mediaPlayerList.get(0);
            } else {
                mainMediaPlayer = mediaPlayerList.get(0);
            }
        }
        positionIdx = idx;
        tickAction();
        if(currentVideoIdx == 0) {
            minTrack = trackList.get(idx)[0]; // Start Track Index
            maxTrack = trackList.get(idx)[1]; // Max Track Index
            currentTrack = trackList.get(idx)[0];
        } else {
            // From another video, choosing position 1 switches back to the live video and returns
            // without selecting a track.
            if(idx == 1) {
                changeVideo(0);
                return;
            } else {
                minTrack = trackList.get(idx)[2] - 2; // Start Track Index
                maxTrack = trackList.get(idx)[3] - 2; // Max Track Index
                currentTrack = trackList.get(idx)[2] - 2;
            }
        }

        if(DEBUG) { Log.d(TAG, "[changeMovieByTrack] maxTrack:" + maxTrack + ", minTrack:" + minTrack + ", positionIdx:" + positionIdx); }

        if(idx == 0 || idx == 1) {
            // Positions 0 and 1 force track 0 after the range was set; the inset is hidden only on
            // the live video.
            currentTrack = 0;
            if(currentVideoIdx == 0) {
                smallScreenVisible(false);
            } else {
                smallScreenVisible(true);
            }
            tvCameraLogo.setText("Broadcast");
            ivCameraImg.setVisibility(View.INVISIBLE);
        } else {
            smallScreenVisible(true);
            if(DEBUG) { Log.d(TAG, "idx:" + idx); }
            if(idx == 2) {
                tvCameraLogo.setText("Bird view");
                ivCameraImg.setVisibility(View.INVISIBLE);
            } else if(idx == 3) {
                tvCameraLogo.setText("Second - Third");
                ivCameraImg.setVisibility(View.INVISIBLE);
            } else if(idx == 4) {
                tvCameraLogo.setText("First - Second");
                ivCameraImg.setVisibility(View.INVISIBLE);
            } else if(idx == 5) {
                tvCameraLogo.setText("Pitcher");
                ivCameraImg.setVisibility(View.VISIBLE);
            } else if(idx == 6) {
                tvCameraLogo.setText("Hitter");
                ivCameraImg.setVisibility(View.VISIBLE);
            } else if(idx == 7) {
                tvCameraLogo.setText("First base");
                ivCameraImg.setVisibility(View.VISIBLE);
            } else if(idx == 8) {
                tvCameraLogo.setText("Second base");
                ivCameraImg.setVisibility(View.VISIBLE);
            } else if(idx == 9) {
                tvCameraLogo.setText("Third base");
                ivCameraImg.setVisibility(View.VISIBLE);
            } else if(idx == 10) {
                tvCameraLogo.setText("Pitcher Hitter");
                ivCameraImg.setVisibility(View.INVISIBLE);
            }
        }

        if(DEBUG) { Log.d(TAG, "[changeMovieByTrack] idx:" + idx); }
        try {
            // Outside event mode every player is moved to the live clock before the track changes.
            if(!bEventMode) syncCurrentPos(-1);
            // The first call after players 0 and 1 are ready consumes bInit and starts the
            // bird-view player for the live video or the first load, instead of selecting a track;
            // a later load of another video consumes bInit without starting it.
            if(bInit) {
                bInit = false;
                if(!bFirst && currentVideoIdx == 0) {
                    initGroundMediaPlayer(2);
                } else if(bFirst) {
                    initGroundMediaPlayer(2);
                }
            } else {
                // Every later call selects currentTrack on the main player and plays, then mirrors
                // the track and play state to the external view.
                mainMediaPlayer.selectTrack(currentTrack);
                mediaPlay();
                if(externalView != null) {
                    externalView.changeTrack(currentTrack);
                    externalView.mediaPlay();
                }
            }
        } catch (IllegalStateException e) {
            bLoadFile = false;
            e.printStackTrace();
        } catch (RuntimeException e) {
            bLoadFile = false;
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the main player is Started. In event mode on the live video every prepared
     * player except the inset is paused first; otherwise only the main player is paused. The
     * external view follows, and the play icon is shown.
     */
    private void mediaPause() {
        if(mainMediaPlayer.getState() == CustomMediaPlayer.EnumMediaState.Started) {
            if (currentVideoIdx == 0) {
                if(bEventMode) {
                    for(int i=0;i<mediaPlayerList.size();i++) {
                        if(i == 1) continue;
                        if(mediaPlayerList.get(i) != null) {
                            if(mediaplayerSafe[i])
                                mediaPlayerList.get(i).pause();
                        }
                    }
                }
                mainMediaPlayer.pause();
                if (externalView != null) {
                    externalView.mediaPause();
                }
                if(bIsTablet)
                    ivPlay.setImageResource(R.drawable.play); //play.png : pause.png
                else
                    ivPlay.setImageResource(R.drawable.p_play);
            } else {
                mainMediaPlayer.pause();
                if (externalView != null) {
                    externalView.mediaPause();
                }
                if(bIsTablet)
                    ivPlay.setImageResource(R.drawable.play); //play.png : pause.png
                else
                    ivPlay.setImageResource(R.drawable.p_play);
            }
        }
    }

    /**
     * Acts only while the main player is not Started. Resuming a paused event restarts every
     * prepared player; starting an event seeks the main player and every prepared player except
     * the inset to the event start, defaulting to event 1, and starts them. Outside event mode
     * only the main player starts. The inset is never touched, so the live clock keeps running.
     */
    private void mediaPlay() {
        if(mainMediaPlayer.getState() != CustomMediaPlayer.EnumMediaState.Started) {
            if (bEventMode) {
                if(isbEventModePause){ //duplication pause mode play
                    isbEventModePause = false;
                    playAll();
                    if(externalView != null) {
                        externalView.mediaPlay();
                    }
                } else {
                    int startPos = event1Time;
                    if(eventNo == 1) {
                        startPos = event1Time;
                        mainMediaPlayer.seekTo(startPos);
                    } else if(eventNo == 2) {
                        startPos = event2Time;
                        mainMediaPlayer.seekTo(event2Time);
                    } else if(eventNo == 3) {
                        startPos = event3Time;
                        mainMediaPlayer.seekTo(event3Time);
                    }
                    for(int i=0;i<mediaPlayerList.size();i++) {
                        if(i == 1) continue;
                        if(mediaPlayerList.get(i) != null) {
                            if(mediaplayerSafe[i]) {
                                mediaPlayerList.get(i).seekTo(startPos);
                                if (mediaPlayerList.get(i).getState() != CustomMediaPlayer.EnumMediaState.Started) {
                                    mediaPlayerList.get(i).start();
                                }
                            }
                        }
                    }
                    if(externalView != null) {
                        externalView.syncCurrentPos(startPos);
                        externalView.mediaPlay();
                    }
                }
            } else {
                mainMediaPlayer.start();
                if (externalView != null) {
                    externalView.mediaPlay();
                }
            }
            if(bIsTablet)
                ivPlay.setImageResource(R.drawable.pause); //play.png : pause.png
            else
                ivPlay.setImageResource(R.drawable.p_pause);
        }
    }

    /**
     * A p of 1 reads the main player even while loading; any other value returns -1 while a load
     * is in progress. A thrown exception also yields -1.
     */
    public int getCurrentPosition(int p) {
        if(p == 1 || bLoadFile == false) {
            try {
                return mainMediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Throwable e) { }
            return -1;
        }
        return -1;
    }

    /**
     * Prefers the external view's inset player while it is playing, then the local inset player at
     * index 1, and returns -1 when no players exist.
     */
    private int currentLivePosition() {
        if(externalView != null) {
            if(externalView.pipPlayer != null && externalView.pipPlayer.isPlaying()) {
                return externalView.pipPlayer.getCurrentPosition();
            }
        }
        if(mediaPlayerList != null && mediaPlayerList.size() > 0) {
            return mediaPlayerList.get(1).getCurrentPosition();
        }
        return -1;
    }

    /**
     * A pos of -1 derives the position: the live clock for the live video, the main player
     * otherwise, returning early when the live clock is not positive yet. The result is sent to
     * every player except the inset and to the external view, and errors are caught and logged.
     */
    public void syncCurrentPos(int pos) {
        try {
            if (mediaPlayerList != null) {
                if(pos == -1) {
                    int p = currentLivePosition();
                    if (p <= 0) return;
                    liveCurrentPos = p;
                    if (currentVideoIdx == 0) { // Live Position
                        currentPos = liveCurrentPos;
                    } else {        // Partner Video Position
                        p = getCurrentPosition(0); //mainPlayer
                        if (p >= 0) currentPos = p;
                        if(DEBUG) { Log.d(TAG, "[syncCurrentPos] currentPos:" + currentPos + ", p:" + p); }
                    }
                } else {
                    currentPos = pos;
                }
                for (int i = 0; i < mediaPlayerList.size(); i++) {
                    if (i == 1) continue;
                    if (mediaPlayerList.get(i) != null) {
                        mediaPlayerList.get(i).seekTo(currentPos);

                    }
                }
                if (externalView != null) {
                    externalView.syncCurrentPos(currentPos);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts every prepared player except the inset that is not already Started.
     */
    private void playAll() {
        try {
            for (int i = 0; i < mediaPlayerList.size(); i++) {
                if (i == 1) continue;
                if (mediaPlayerList.get(i) != null) {
                    if(mediaplayerSafe[i]) {
                        if (mediaPlayerList.get(i).getState() != CustomMediaPlayer.EnumMediaState.Started) {
                            mediaPlayerList.get(i).start();
                        }
                    }
                }
            }
        } catch (NullPointerException e) { e.printStackTrace(); }
    }

    /**
     * Swaps z-order with bringToFront, so the inset is drawn above the main picture when visible
     * and below it otherwise; the external view receives the same flag.
     */
    private void smallScreenVisible(boolean visible) {
        if(externalView != null) {
            externalView.smallScreenVisible(visible);
        }
        if(visible) {
            bSmallScreenVisible = true;
            smallTextureView.bringToFront();
        } else {
            bSmallScreenVisible = false;
            textureView.bringToFront();
        }
    }

    /**
     * tickAction reads this flag to decide whether event thumbnails may be shown.
     */
    private boolean bShownMediaController = false;
    /**
     * Toggles the progress controls and camera title; hiding also hides the thumbnails, while
     * showing leaves them for tickAction to decide.
     */
    private void mediaControllerVisible() {
        if(rlProgress.getVisibility() == View.VISIBLE) {
            bShownMediaController = false;
            rlProgress.setVisibility(View.GONE);
            rlCameraTitle.setVisibility(View.GONE);
            rlMarkerThum1.setVisibility(View.GONE);
            rlMarkerThum2.setVisibility(View.GONE);
            rlMarkerThum3.setVisibility(View.GONE);
        } else {
            bShownMediaController = true;
            rlProgress.setVisibility(View.VISIBLE);
            rlCameraTitle.setVisibility(View.VISIBLE);
        }
    }

    public void alertMsg(String arg) { Toast.makeText(this, arg, Toast.LENGTH_SHORT).show(); }

    /**
     * Logs the failing player's tag and codes and rebuilds that same player. Returning false lets
     * MediaPlayer call the completion listener afterwards.
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, String.format("[%d] onError#%d(%d)", ((CustomMediaPlayer) mp).getTag(), what, extra));
            reInitPlayer((CustomMediaPlayer) mp);
            return false;
        }
    };

    /**
     * On a new thread, resets the same player, reattaches both listeners, and reloads it with the
     * data source and surface that CustomMediaPlayer reports; when prepared it selects the
     * player's recorded track, starts, and seeks to the latest live-clock sample.
     */
    void reInitPlayer(final CustomMediaPlayer player) {
        Log.w(TAG, String.format("[%d] reInitPlayer", player.getTag()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                player.reset();
                player.setOnErrorListener(errorListener);
                player.setOnInfoListener(infoListener);
                try {
                    player.setDataSource(player.getDataSource());
                    player.setLooping(true);
                    player.setSurface(player.getSurface());
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            player.setState(CustomMediaPlayer.EnumMediaState.Prepared);
                            player.selectTrack(player.getTrack());
                            player.start();
                            player.seekTo(playBackPosition);
                        }
                    });
                    player.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * With an external display every rebuilt player is muted; otherwise only tag 1 gets full
     * volume, and the volume of the other tags is left as it is.
     */
    void setVolume(CustomMediaPlayer player) {
        if(externalView != null) { //TV속은 Sound가 들리지 않게
            player.setVolume(0,0);
        } else {
            if(1 == player.getTag()) {    //Only MainPlayer Sound
                player.setVolume(1,1);
            }
        }
    }

    /**
     * Mutes the local inset player, retrying every 500 ms on a new Handler until at least two
     * players exist.
     */
    void mutePIPPlayer() {
        if (mediaPlayerList != null && mediaPlayerList.size() > 1)
            mediaPlayerList.get(1).setVolume(0, 0);
        else
            new Handler().postDelayed(new Runnable() { @Override public void run() { mutePIPPlayer(); } }, 500);
    }

    /**
     * Only MEDIA_INFO_VIDEO_NOT_PLAYING triggers a full player replacement; every other info code
     * is just logged.
     */
    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, String.format("[%d] onInfo#%d(%d)", ((CustomMediaPlayer) mp).getTag(), what, extra));
            if (MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING == what) {
                reInitPlayerByError((CustomMediaPlayer) mp);
            }
            return false;
        }
    };

    /**
     * Replaces a failing player with a new one: copies its tag, track, source and surface, swaps
     * the new player into the list slot for tags below 3, or into the external view for tags 10
     * and 11, and rebinds the main player for tag 0. A background thread then prepares it, sets
     * volume and track, starts it, and seeks it to the latest live-clock sample.
     */
    void reInitPlayerByError(final CustomMediaPlayer player) {
        Log.w(TAG, String.format("[%d] reInitPlayerByError#", player.getTag(), player.getState()));
        final int tag = player.getTag();
        final int track = player.getTrack();
        final String dataSource = player.getDataSource();
        final Surface surface = player.getSurface();
        final CustomMediaPlayer.EnumMediaState state = player.getState();
        final CustomMediaPlayer finalPlayer = new CustomMediaPlayer(this);

        if (tag < 3) {
            mediaPlayerList.get(tag).reset();
            mediaPlayerList.get(tag).release();
            // Removing and then inserting at the same index keeps every other player's list index,
            // and so its tag mapping, unchanged.
            mediaPlayerList.remove(tag);
            mediaPlayerList.add(tag, finalPlayer);
        } else if (10 == tag) {
            if (externalView != null && externalView.mainMediaPlayer != null) {
                externalView.mainMediaPlayer.reset();
                externalView.mainMediaPlayer.release();
                externalView.mainMediaPlayer = finalPlayer;
            }
        } else if (11 == tag) {
            if (externalView != null && externalView.pipPlayer != null) {
                externalView.pipPlayer.reset();
                externalView.pipPlayer.release();
                externalView.pipPlayer = finalPlayer;
            }
        }
        if(0 == tag) {
            mainMediaPlayer = finalPlayer;
        }

        // For any other tag no reference is swapped, yet the new player is still prepared below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                finalPlayer.reset();
                finalPlayer.setOnErrorListener(errorListener);
                finalPlayer.setOnInfoListener(infoListener);
                try {
                    finalPlayer.setTag(tag);
                    finalPlayer.setDataSource(dataSource);
                    finalPlayer.setLooping(true);
                    finalPlayer.setSurface(surface);
                    finalPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            finalPlayer.setState(CustomMediaPlayer.EnumMediaState.Prepared);
                            setVolume(finalPlayer);
                            finalPlayer.selectTrack(track);
                            finalPlayer.start();
                            // Seeking after start moves the rebuilt player to the position sampled
                            // most recently, at most about 100 ms old.
                            finalPlayer.seekTo(playBackPosition);
                        }
                    });
                    finalPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void clearGroundSelection() {
    }

    /**
     * Only marks the finished player as seekable.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.i(TAG, "onCompletion");
            ((CustomMediaPlayer)mp).setSeekable(true);
        }
    };

    /**
     * Only logs each metadata timestamp.
     */
    MediaPlayer.OnTimedMetaDataAvailableListener timedMetaDataAvailableListener = new MediaPlayer.OnTimedMetaDataAvailableListener() {
        @Override
        public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
            Log.d(TAG, "onTimedMetaDataAvailable#" + data.getTimestamp());
        }
    };

    /**
     * Gesture state kept across touch events: bounds and start point from touch-down, then the
     * previous and current move points.
     */
    private Rect touchRect;
    /**
     * Created in startApp and cancelled in onDestroy.
     */
    Timer playInformationTimer, playBackPositionTimer;
    private float startX, startY;
    private float x1, x2, y1, y2;

    /**
     * Counts created surfaces into the same counter as the texture listeners, so any mix of three
     * surface callbacks triggers initSurface.
     */
    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "surfaceCreated");
            preparedSurfaceCount++;

            if (preparedSurfaceCount == 3) {
                initSurface();
            }
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    };
}
