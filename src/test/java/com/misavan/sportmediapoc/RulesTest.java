/*
 * Robolectric tests of the rules the player jobs rest on. They cover the state guards of
 * CustomMediaPlayer against media registered with ShadowMediaPlayer, volume by tag, Signboard
 * output at chosen frames, and the CustomTextureView pan clamp. The last test checks
 * MoveGestureDetector focus deltas. Touch events, drawable ids and view translations come from
 * JobsTest helpers.
 */
package com.misavan.sportmediapoc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.misavan.sportmediapoc.video.CustomMediaPlayer;
import com.misavan.sportmediapoc.video.CustomTextureView;
import com.misavan.sportmediapoc.video.zoom.MoveGestureDetector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.misavan.sportmediapoc.JobsTest.event;
import static com.misavan.sportmediapoc.JobsTest.resId;
import static com.misavan.sportmediapoc.JobsTest.translation;
import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.End;
import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.Idle;
import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.Initialized;
import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.Prepared;
import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.Started;
import static com.misavan.sportmediapoc.video.CustomMediaPlayer.EnumMediaState.Stopped;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that the jobs rest on: CustomMediaPlayer's state guards, Signboard's branches,
 * CustomTextureView's clamp and MoveGestureDetector.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the signboard test starts
     * from empty storage.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void customMediaPlayerPassesOnlyCallsValidInItsState() throws IOException {
        // The media info sets a duration of 10000 ms and a preparation delay of 0, so prepare
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/clip.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Setting this path as the data source throws the registered IOException, which the next
        // assert expects to reach the caller.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/locked.mp4"), new IOException("Permission denied"));
        CustomMediaPlayer player = new CustomMediaPlayer(context);
        // EMULATE makes the shadow react to an invalid-state call as the platform does instead of
        // ignoring it.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.setDataSource("/missing.mp4"); // refused by the platform: stays Idle
        assertThrows(IOException.class, () -> player.setDataSource("/locked.mp4"));
        // Start and prepareAsync on an Idle player are refused, so the state assert below still
        // sees Idle.
        player.start();
        player.prepareAsync();
        assertEquals(Idle, player.getState());
        player.setDataSource("/clip.mp4");
        assertEquals(Initialized, player.getState());
        assertEquals(0, player.getDuration()); // not asked of the platform before it is prepared
        player.prepare();
        assertEquals(Prepared, player.getState());
        // A seek before start is dropped rather than queued, so the position below stays 0.
        player.seekTo(5000); // not passed on before start
        assertEquals(0, player.getCurrentPosition());
        player.start();
        // Idling the main looper runs the callbacks the shadow posts, so the start and the later
        // seek have taken effect before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(Started, player.getState());
        assertTrue(player.getCurrentPosition() < 5000);
        player.seekTo(5000);
        ShadowLooper.idleMainLooper();
        assertEquals(5000, player.getCurrentPosition());

        player.selectTrack(3);
        assertEquals(3, player.getTrack());
        assertFalse(player.isSeekable());

        // Pause then stop is an allowed path from Started to Stopped.
        player.pause();
        player.stop();
        assertEquals(Stopped, player.getState());
        player.start(); // a stopped player must be prepared again
        assertEquals(Stopped, player.getState());

        // After release, reset cannot bring the player back to Idle, and the duration reads 0
        // again.
        player.release();
        player.reset(); // a released player stays released
        assertEquals(End, player.getState());
        assertEquals(0, player.getDuration());
    }

    @Test
    public void onlyTheMainAndPipPlayersAreHeard() {
        // Of tags 0, 1, 2, 10 and 11, only 1 and 11 get left volume 1; the delta of 0 makes this
        // an exact match.
        for (int tag : new int[]{0, 1, 2, 10, 11}) {
            CustomMediaPlayer player = new CustomMediaPlayer(context);
            player.setTag(tag);
            assertEquals(tag == 1 || tag == 11 ? 1f : 0f, shadowOf(player).getLeftVolume(), 0);
        }
    }

    @Test
    public void signboardTakesOneBranchByDescendingThresholds() throws IOException {
        Phone.storage(folder.getRoot().toPath()); // no live: no ticks draw meanwhile
        Phone phone = Phone.launch(true);
        Signboard signboard = phone.activity.signboard;
        View content = phone.activity.findViewById(android.R.id.content);

        // At frame 33 the bases assert first and second taken, third empty.
        signboard.draw(33);
        assertEquals("P:00", phone.text(R.id.tvInfoPitching));
        assertEquals("4 2", phone.text(R.id.lad_point) + " " + phone.text(R.id.tvNYMScore3));
        assertEquals("60 Hunter Strickland", phone.text(R.id.tvInfoPersonName1));
        assertEquals("27 Matt Kemp", phone.text(R.id.tvInfoPersonName2));
        assertBases(content, true, true, false);

        // Frame 115 falls under a different threshold from 33, so pitching, line score and strike
        // icon all change together.
        signboard.draw(115);
        assertEquals("P:77", phone.text(R.id.tvInfoPitching));
        assertEquals("2 5 0", phone.text(R.id.tvNYMR) + " " + phone.text(R.id.tvNYMH) + " " + phone.text(R.id.tvNYME));
        assertBases(content, true, false, false);
        assertEquals(R.drawable.ball2_p, resId(content.findViewById(R.id.ivStrike1).getBackground()));

        // Frames 154 and 155 lie on either side of a threshold: only 155 moves the runs from 2 to
        // 4.
        signboard.draw(154);
        assertEquals("2", phone.text(R.id.tvNYMR));
        signboard.draw(155);
        assertEquals("4", phone.text(R.id.tvNYMR));

        signboard.draw(250);
        assertEquals("P:82", phone.text(R.id.tvInfoPitching));
        // The oval is shown and placed by layout margins, here 190 left and 225 top.
        View oval = content.findViewById(R.id.ivOval);
        assertEquals(View.VISIBLE, oval.getVisibility());
        assertEquals(190, ((ViewGroup.MarginLayoutParams) oval.getLayoutParams()).leftMargin);
        assertEquals(225, ((ViewGroup.MarginLayoutParams) oval.getLayoutParams()).topMargin);
        assertEquals(R.drawable.ball1_p, resId(content.findViewById(R.id.ivBall2).getBackground()));

        // After a frame of -1 the views still show frame 250's pitching and runs.
        signboard.draw(-1); // changes nothing
        assertEquals("P:82", phone.text(R.id.tvInfoPitching));
        assertEquals("4", phone.text(R.id.tvNYMR));
        phone.close();
    }

    @Test
    public void zoomedContentAlwaysCoversTheView() {
        CustomTextureView view = new CustomTextureView(context);
        view.layout(0, 0, 1000, 500);
        // Scaling to 1 first, then 2, fixes the start; at scale 2 the 1000-wide view holds 2000 of
        // content, centred at x = (1000 - 2000) / 2 = -500.
        view.setScaleFactor(1);
        view.setScaleFactor(2);
        assertEquals(-500, translation(view)[0], 0.01);
        long down = SystemClock.uptimeMillis();
        view.onTouch(view, event(down, MotionEvent.ACTION_DOWN, 100, 100));
        // A drag of +1000 would put x at +500, but the clamp stops at 0, where the content's left
        // edge meets the view's.
        view.onTouch(view, event(down, MotionEvent.ACTION_MOVE, 1100, 100));
        assertEquals(0, translation(view)[0], 0.01);
        // The drag moves back 100 and x goes straight to -100: the clamped-off 500 is not kept as
        // slack.
        view.onTouch(view, event(down, MotionEvent.ACTION_MOVE, 1000, 100)); // moves back from the edge at once
        assertEquals(-100, translation(view)[0], 0.01);
        // The lower bounds are view size minus content size: 1000 - 2000 = -1000 in x and 500 -
        // 1000 = -500 in y.
        view.onTouch(view, event(down, MotionEvent.ACTION_MOVE, -3000, -3000));
        assertEquals(-1000, translation(view)[0], 0.01);
        assertEquals(-500, translation(view)[1], 0.01);
    }

    @Test
    public void aPointerGoingDownOrUpIsNoMove() {
        List<PointF> moves = new ArrayList<>();
        MoveGestureDetector detector = new MoveGestureDetector(context, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                moves.add(new PointF(detector.getFocusDelta().x, detector.getFocusDelta().y));
                return true;
            }
        });
        long down = SystemClock.uptimeMillis();
        detector.onTouchEvent(event(down, MotionEvent.ACTION_DOWN, 100, 100));
        // Shifting 1 by 8 puts pointer index 1 in the action's index bits; the two-pointer focus
        // is now (200, 100).
        detector.onTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 100, 300, 100));
        // Both pointers move by (10, 20), so the focus goes from (200, 100) to (210, 120) and the
        // first delta is (10, 20).
        detector.onTouchEvent(event(down, MotionEvent.ACTION_MOVE, 110, 120, 310, 120));
        // With no index bits, pointer 0 lifts; this event yields no move, and the focus becomes
        // the remaining pointer at (310, 120).
        detector.onTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP, 110, 120, 310, 120));
        // The one pointer moves from (310, 120) to (330, 110), so the second delta is (20, -10)
        // and not a jump from the old two-pointer focus.
        detector.onTouchEvent(event(down, MotionEvent.ACTION_MOVE, 330, 110));
        assertEquals(List.of(new PointF(10, 20), new PointF(20, -10)), moves);
    }

    /**
     * Each of the three base views must have a ColorDrawable background, orange #FF7F3E if taken
     * and #FEFEFE if not; taken needs at least three entries.
     */
    private static void assertBases(View content, boolean... taken) {
        int[] bases = {R.id.vBase1, R.id.vBase2, R.id.vBase3};
        for (int i = 0; i < bases.length; i++) {
            int color = ((ColorDrawable) content.findViewById(bases[i]).getBackground()).getColor();
            assertEquals(Color.parseColor(taken[i] ? "#FF7F3E" : "#FEFEFE"), color);
        }
    }
}
