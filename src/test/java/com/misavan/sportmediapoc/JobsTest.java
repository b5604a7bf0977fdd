package com.misavan.sportmediapoc;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.misavan.sportmediapoc.info.FirstFragment;
import com.misavan.sportmediapoc.video.CustomMediaPlayer;
import com.misavan.sportmediapoc.video.CustomTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.End;
import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.Paused;
import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.Started;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test a job of ../shared/JOBS.md, through MainActivity as the phone starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path storage;
    private Phone phone;

    @Before
    public void videos() throws IOException {
        storage = folder.getRoot().toPath();
        for (String video : new String[]{"live/HD.mp4", "live/4K.mp4", "event/1.mp4", "event/2.mp4",
                "event/3.mp4", "event/4.mp4", "event/5.mp4", "event/6.mp4", "event/7.mp4"}) {
            Path file = storage.resolve("4DLive/" + video);
            Files.createDirectories(file.getParent());
            Files.createFile(file);
        }
    }

    @After
    public void close() {
        if (phone != null) phone.close();
    }

    @Test
    public void j1_startsOnTheMainScreenWhenStorageIsPermitted() throws IOException {
        Phone.storage(storage);
        phone = Phone.launch(true);
        assertTrue(phone.view(R.id.rlMainArea).isShown());
        assertSame(phone.view(R.id.vpInfo), FirstFragment.getInstance().getView().getParent());
    }

    @Test
    public void j1_asksForStorageAndStartsOnceGranted() throws IOException {
        Phone.storage(storage);
        phone = Phone.launch(false);
        assertArrayEquals(Phone.PERMISSIONS, shadowOf(phone.activity).getLastRequestedPermission().requestedPermissions);
        assertNull(((ViewPager) phone.view(R.id.vpInfo)).getAdapter());
        phone.answerPermission(true);
        assertTrue(phone.waitFor(this::livePlays, 5000));
    }

    @Test
    public void j1_closesWhenStorageIsDenied() throws IOException {
        Phone.storage(storage);
        phone = Phone.launch(false);
        phone.answerPermission(false);
        assertTrue(phone.activity.isFinishing());
    }

    @Test
    public void j2_playsTheLiveAndTheClockFollowsIt() throws IOException {
        started();
        for (CustomMediaPlayer player : players()) {
            assertEquals(storage + "/4DLive/live/HD.mp4", player.getDataSource());
        }
        assertEquals("Broadcast", phone.text(R.id.tvCameraLogo));
        ShadowLooper.idleMainLooper(85, SECONDS);
        assertTrue(phone.waitFor(() -> phone.text(R.id.tvDuration).startsWith("03:11:2"), 3000));
        assertEquals(28, ((SeekBar) phone.view(R.id.seekBar)).getProgress(), 1);
    }

    @Test
    @Config(shadows = UnmountedCardSlot.class)
    public void j2_withoutTheLiveFileAToastShowsAndNothingPlays() throws IOException {
        Files.delete(storage.resolve("4DLive/live/HD.mp4"));
        Phone.storage(storage);
        phone = Phone.launch(true);
        phone.run(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        for (CustomMediaPlayer player : players()) {
            assertNotEquals(Started, player.getState());
        }
        View video = phone.view(R.id.id_textureview);
        tap(video);
        long down = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 500, 100));
        video.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 500, 700));
        phone.run(300);
        assertFalse(ReflectionHelpers.<Boolean>getField(phone.activity, "bPositionSelecting")); // later drags still seek
    }

    @Test
    public void j3_playButtonPausesAndPlaysTheMainPlayer() throws IOException {
        started();
        phone.view(R.id.btnPlay).performClick();
        assertEquals(Paused, main().getState());
        assertEquals(R.drawable.p_play, resId(((ImageView) phone.view(R.id.ivPlay)).getDrawable()));
        phone.view(R.id.btnPlay).performClick();
        assertEquals(Started, main().getState());
        assertEquals(R.drawable.p_pause, resId(((ImageView) phone.view(R.id.ivPlay)).getDrawable()));
    }

    @Test
    public void j4_cameraButtonsSwitchTrackAndTitleAndTheSmallScreenGoesBack() throws IOException {
        started();
        int[] buttons = {R.id.btn_textureview8, R.id.btn_textureview9, R.id.btn_textureview1, R.id.btn_textureview2,
                R.id.btn_textureview3, R.id.btn_textureview4, R.id.btn_textureview5};
        String[] titles = {"Second - Third", "First - Second", "Pitcher", "Hitter", "First base", "Second base", "Third base"};
        int[] firstTracks = {128, 129, 2, 48, 97, 106, 116};
        for (int i = 0; i < buttons.length; i++) {
            phone.view(buttons[i]).performClick();
            assertEquals(titles[i], phone.text(R.id.tvCameraLogo));
            assertEquals(firstTracks[i], main().getTrack());
        }
        phone.view(R.id.id_textureview_small).performClick();
        assertEquals("Broadcast", phone.text(R.id.tvCameraLogo));
        assertEquals(0, main().getTrack());
    }

    @Test
    public void j5_dragsSeekAndStepTracksAndATapTogglesTheController() throws IOException {
        started();
        phone.view(R.id.btn_textureview1).performClick(); // Pitcher: tracks 2 to 47
        View video = phone.view(R.id.id_textureview);
        drag(video, 500, 100, 500, 700,
                () -> main().getCurrentPosition() - players().get(1).getCurrentPosition() > 500);
        drag(video, 100, 400, 1100, 400, () -> main().getTrack() == 33); // 1000 of 1440 px: 31 of 46 tracks

        tap(video);
        assertEquals(View.VISIBLE, phone.view(R.id.rlProgress).getVisibility());
        assertEquals(View.VISIBLE, phone.view(R.id.rlCameraTitle).getVisibility());
        tap(video);
        assertEquals(View.GONE, phone.view(R.id.rlProgress).getVisibility());
    }

    @Test
    public void j5_replayDragReturnsToTheCameraItStartedOn() throws IOException {
        replayStarted();
        View video = phone.view(R.id.id_textureview);
        int first = 2 - 2; // the Pitcher cameras' start track in a replay
        drag(video, 100, 400, 800, 400, () -> main().getTrack() == first + 24); // 700 of 1440 px: 24 of 51 tracks
        drag(video, 800, 400, 100, 400, () -> main().getTrack() == first);
    }

    @Test
    public void j6_pinchZoomsAndADragMovesTheZoomedVideo() throws IOException {
        started();
        CustomTextureView video = phone.view(R.id.id_textureview);
        long down = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 520, 400));
        video.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 520, 400, 920, 400));
        for (int d = 400; d <= 600; d += 100) {
            video.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 720 - d, 400, 720 + d, 400));
        }
        video.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << 8), 120, 400, 1320, 400));
        float scale = video.getScaleFactor();
        assertEquals(1.5, scale, 0.01);
        float[] before = translation(video);
        video.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 20, 350));
        float[] after = translation(video);
        assertEquals(before[0] - 100, after[0], 0.01);
        assertEquals(before[1] - 50, after[1], 0.01);
        assertTrue(after[0] >= (1 - scale) * video.getWidth() && after[0] <= 0);
        assertTrue(after[1] >= (1 - scale) * video.getHeight() && after[1] <= 0);
    }

    @Test
    public void j7_markerReplaysTheEventThenLiveReturns() throws IOException {
        started();
        ShadowLooper.idleMainLooper(74, SECONDS);
        tap(phone.view(R.id.id_textureview)); // shows the controller
        assertTrue(phone.waitFor(() -> phone.view(R.id.rlMarkerThum1).isShown(), 3000));
        phone.view(R.id.rlMarkerThum1).dispatchTouchEvent(event(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10));
        assertTrue(phone.waitFor(() -> main().getCurrentPosition() >= 62000 && main().getCurrentPosition() < 64000, 3000));
        assertEquals(Started, main().getState());
        ShadowLooper.idleMainLooper(10, SECONDS);
        assertTrue(phone.waitFor(() -> main().getState() == Paused, 3000));
        assertEquals(73000, main().getCurrentPosition(), 1000);

        phone.view(R.id.ivLive).performClick();
        assertTrue(phone.waitFor(() -> main().getState() == Started
                && Math.abs(main().getCurrentPosition() - players().get(1).getCurrentPosition()) < 1000, 3000));
    }

    @Test
    public void j7_lettingGoOfTheSeekBarOnAMarkerReplaysItsEvent() throws IOException {
        started();
        ShadowLooper.idleMainLooper(85, SECONDS);
        tap(phone.view(R.id.id_textureview)); // shows the controller
        phone.run(0);
        SeekBar seekBar = phone.view(R.id.seekBar);
        float track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        long down = SystemClock.uptimeMillis();
        for (int progress : new int[]{50, 22}) { // off the markers, then on the first one
            float x = seekBar.getPaddingLeft() + track * (progress + 0.5f) / seekBar.getMax();
            seekBar.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, 10));
            seekBar.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, 10));
            assertEquals(progress, seekBar.getProgress());
            phone.run(100);
            assertEquals(progress == 22, main().getCurrentPosition() < 64000);
        }
    }

    @Test
    public void j8_replayButtonsPlayTheReplayVideosAndInfoReturns() throws IOException {
        replayStarted();
        assertEquals(View.GONE, phone.view(R.id.rlPhoneInfo).getVisibility());
        assertEquals(storage + "/4DLive/event/7.mp4", main().getDataSource());
        assertTrue(phone.waitFor(() -> phone.text(R.id.tvDuration).matches("00:00:0[1-9]"), 3000));
        phone.view(R.id.btnInfo2).performClick();
        assertEquals(View.VISIBLE, phone.view(R.id.rlPhoneInfo).getVisibility());
        assertEquals(View.GONE, phone.view(R.id.rlPhoneReplay).getVisibility());
    }

    @Test
    public void j9_scoreboardAndPlayerCardsFollowTheScriptedSeconds() throws IOException {
        started();
        ShadowLooper.idleMainLooper(76, SECONDS);
        assertTrue(phone.waitFor(() -> phone.text(R.id.tvInfoPitching).equals("P:75"), 3000));
        assertEquals("1", phone.text(R.id.tvNYMScore3));
        assertEquals("2 5 0", phone.text(R.id.tvNYMR) + " " + phone.text(R.id.tvNYMH) + " " + phone.text(R.id.tvNYME));
        int[] lit = {R.drawable.ball1_p, R.drawable.ball2_p, R.drawable.ball2_p, R.drawable.ball1_p,
                R.drawable.ball1_p, R.drawable.ball1_p, R.drawable.ball2_p};
        int[] lights = {R.id.ivBall1, R.id.ivBall2, R.id.ivBall3, R.id.ivStrike1, R.id.ivStrike2, R.id.ivOut1, R.id.ivOut2};
        for (int i = 0; i < lights.length; i++) {
            assertEquals(lit[i], resId(phone.view(lights[i]).getBackground()));
        }
        assertEquals(View.GONE, phone.view(R.id.ivOval).getVisibility());
        assertEquals("40 Madison Bumgarner", phone.text(R.id.tvInfoPersonName1));
        assertEquals("14 Enrique Hernandez", phone.text(R.id.tvInfoPersonName2));
    }

    @Test
    public void j10_onePageOnAPhone() throws IOException {
        started();
        assertEquals(1, ((ViewPager) phone.view(R.id.vpInfo)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void j10_twoPagesOnATabletWithDotsFollowing() throws IOException {
        started();
        ViewPager pager = phone.view(R.id.vpInfo);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(R.drawable.pager_circle, resId(phone.view(R.id.vPagerCircle1).getBackground()));
        assertEquals(R.drawable.pager_circle_select, resId(phone.view(R.id.vPagerCircle2).getBackground()));
    }

    @Test
    public void j11_birdViewInfoViewAndRotation() throws IOException {
        started();
        phone.run(200);
        ShadowLooper.idleMainLooper(5, SECONDS);
        assertEquals(View.GONE, phone.view(R.id.rlBirdView).getVisibility());
        phone.view(R.id.btnBirdView).performClick();
        assertEquals(View.VISIBLE, phone.view(R.id.rlBirdView).getVisibility());
        ShadowLooper.idleMainLooper(5, SECONDS);
        assertEquals(View.GONE, phone.view(R.id.rlBirdView).getVisibility());
        assertEquals(View.VISIBLE, phone.view(R.id.btnBirdView).getVisibility());

        phone.view(R.id.btnMoreInformation).performClick();
        assertEquals(View.VISIBLE, phone.view(R.id.layout_camera).getVisibility());
        assertEquals(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED,
                scrollFlags());
        phone.view(R.id.btn_cameras).performClick();
        assertEquals(View.GONE, phone.view(R.id.layout_camera).getVisibility());
        assertEquals(0, scrollFlags());

        RuntimeEnvironment.setQualifiers("+land");
        phone.controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(View.GONE, phone.view(R.id.rlTop).getVisibility());
        assertEquals(1440, phone.view(R.id.rlTexture).getLayoutParams().height);
        assertEquals(View.VISIBLE, phone.view(R.id.btnBirdViewOpen).getVisibility());
    }

    @Test
    @Config(shadows = UnmountedCardSlot.class)
    public void j12_externalDisplayMirrorsTheVideoUntilRemoved() throws IOException {
        started();
        DisplayManager displays = phone.activity.getSystemService(DisplayManager.class);
        VirtualDisplay display = displays.createVirtualDisplay("tv", 1920, 1080, 320,
                new Surface(new SurfaceTexture(0)), DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
        phone.run(0);
        ExternalView tv = ReflectionHelpers.getField(phone.activity, "externalView");
        for (int id : new int[]{R.id.id_textureview, R.id.tv_pip, R.id.tv_pip}) { // the pip surface comes again
            SurfaceView view = tv.findViewById(id);
            CustomMediaPlayer pip = tv.pipPlayer;
            for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(view.getHolder());
            }
            assertTrue(pip == null || pip.getState() == End);
        }
        assertTrue(phone.waitFor(() -> tv.mainMediaPlayer.getState() == Started && tv.pipPlayer.getState() == Started, 3000));
        assertEquals(storage + "/4DLive/live/4K.mp4", tv.mainMediaPlayer.getDataSource());
        assertEquals(storage + "/4DLive/live/4K.mp4", tv.pipPlayer.getDataSource());

        phone.view(R.id.btnPlay).performClick();
        assertEquals(Paused, tv.mainMediaPlayer.getState());
        phone.view(R.id.btnPlay).performClick();
        assertEquals(Started, tv.mainMediaPlayer.getState());
        phone.view(R.id.btn_textureview2).performClick(); // Hitter
        assertEquals(48, tv.mainMediaPlayer.getTrack());
        drag(phone.view(R.id.id_textureview), 500, 100, 500, 700, () -> main().getCurrentPosition()
                - players().get(1).getCurrentPosition() > 500
                && Math.abs(tv.mainMediaPlayer.getCurrentPosition() - main().getCurrentPosition()) < 100);

        display.release();
        phone.run(0);
        assertNull(ReflectionHelpers.getField(phone.activity, "externalView"));
        assertFalse(tv.isShowing());
    }

    @Test
    public void j13_aFailingPlayerIsPreparedAgainOnItsSourceAndTrack() throws IOException {
        started();
        CustomMediaPlayer player = main();
        int track = player.getTrack();
        shadowOf(player).invokeErrorListener(1, 0);
        assertTrue(phone.waitFor(() -> shadowOf(player).isReallyPlaying() && player.getState() == Started, 3000));
        assertEquals(storage + "/4DLive/live/HD.mp4", player.getDataSource());
        assertEquals(track, player.getTrack());

        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING, 0);
        assertNotSame(player, main());
        assertSame(main(), players().get(0));
        assertTrue(phone.waitFor(() -> main().getState() == Started, 3000));
        assertEquals(End, player.getState());
        assertEquals(storage + "/4DLive/live/HD.mp4", main().getDataSource());
        assertEquals(track, main().getTrack());
    }

    @Test
    public void j14_screenOffReleasesAllPlayers() throws IOException {
        started();
        List<CustomMediaPlayer> players = List.copyOf(players());
        phone.activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        phone.run(0);
        for (CustomMediaPlayer player : players) {
            assertEquals(End, player.getState());
        }
    }

    @Test
    public void j15_drawInfoScoreShowsTheScriptedHitter() throws IOException {
        started();
        FirstFragment.getInstance().drawInfoScore(15);
        assertEquals("1. Amed Rosario", phone.text(R.id.tvInfoPersonName2));
        assertEquals("GROUNDOUT, SINGLE", phone.text(R.id.tvInfoHitterInfo2));
        assertEquals("1 FOR 3", phone.text(R.id.tvInfoHitterInfo3));
        assertEquals(R.drawable.player_02_amedrosario, resId(((ImageView) phone.view(R.id.ivPersonImg2)).getDrawable()));
        FirstFragment.getInstance().drawInfoScore(16); // not a scripted point
        assertEquals("1. Amed Rosario", phone.text(R.id.tvInfoPersonName2));
    }

    /** A phone whose card slot is empty: its second storage volume is listed but not mounted. */
    @Implements(className = "android.app.ContextImpl")
    public static class UnmountedCardSlot extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            return new File[]{super.getExternalFilesDirs(type)[0], null};
        }
    }

    /** Launches the app and waits until the live plays on its three players. */
    private void started() throws IOException {
        Phone.storage(storage);
        phone = Phone.launch(true);
        assertTrue(phone.waitFor(this::livePlays, 5000));
    }

    /** The first replay button on the info page's Replay tab: 4DLive/event/7.mp4 on the Pitcher cameras. */
    private void replayStarted() throws IOException {
        started();
        phone.view(R.id.btnReplay1).performClick();
        assertEquals(View.VISIBLE, phone.view(R.id.rlPhoneReplay).getVisibility());
        phone.view(R.id.btnReplayImg1).performClick();
        assertTrue(phone.waitFor(() -> main() != null && main().getState() == Started
                && "Pitcher".equals(phone.text(R.id.tvCameraLogo)), 5000));
    }

    private boolean livePlays() {
        List<CustomMediaPlayer> players = players();
        return players != null && players.size() == 3 && players.stream().allMatch(p -> p.getState() == Started);
    }

    private List<CustomMediaPlayer> players() {
        return ReflectionHelpers.getField(phone.activity, "mediaPlayerList");
    }

    private CustomMediaPlayer main() {
        return phone.activity.getMainMediaPlayer();
    }

    private int scrollFlags() {
        return ((AppBarLayout.LayoutParams) phone.view(R.id.layout_collapsing_toolbar).getLayoutParams()).getScrollFlags();
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static float[] translation(CustomTextureView view) {
        float[] values = new float[9];
        view.getTransform(new Matrix()).getValues(values);
        return new float[]{values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    /** One finger down at the first point, moved to the second, and lifted there once moved holds. */
    private void drag(View view, float x1, float y1, float x2, float y2, BooleanSupplier moved) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x1, y1));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x2, y2));
        assertTrue(phone.waitFor(moved, 3000));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x2, y2));
    }

    private void tap(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 300, 300));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 300, 300));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 300, 300));
    }

    /** A touch event with one pointer a pair of coordinates. */
    static MotionEvent event(long downTime, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }
}
