/*
 * Robolectric tests for PreviewActivity, FirstActivity and GhostView that check the window setup,
 * the timed scare cycle, the ad and pause/resume against wall-clock time. setUp builds the
 * activity, notes the time just before resume and keeps the vibrator shadow; each timed test then
 * calls at() with absolute seconds from that moment. Private state is read by reflection under the
 * names melodyPlayer, laughPlayer, ticks and mode, so renaming those fields breaks these tests.
 * Ads are detected only by the log tags the ad classes write.
 */
package us.minefen.detector.ghost.radar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class GhostRadarTest {

	private ActivityController<PreviewActivity> controller;
	private PreviewActivity activity;
	private ShadowVibrator vibrator;
	private long start;

	@Before
	public void setUp() {
		// Every data source reports a 1000 ms duration and no preparation delay, so the activity's
		// players can be prepared under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(PreviewActivity.class).create().start();
		// Taken between start and resume, this is the zero that the at() offsets count from.
		start = System.currentTimeMillis();
		controller.resume();
		activity = controller.get();
		vibrator = shadowOf(activity.getSystemService(Vibrator.class));
	}

	@After
	public void tearDown() {
		controller.pause();
	}

	// Waits until that second after the timer started, then runs the ticks posted so far.
	private void at(double second) throws InterruptedException {
		// With start = 1000 and now = 5000, at(9.5) sleeps 1000 + 9500 − 5000 = 5500 ms; max(0, …)
		// keeps an overdue time from passing a negative value, which sleep rejects.
		Thread.sleep(Math.max(0, start + (long) (second * 1000) - System.currentTimeMillis()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only in the runtime class itself, not its superclasses, so the
		// field must be declared there.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void launcherOpensPreview() {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
		// Confirms the manifest's launch intent names FirstActivity.
		assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(PreviewActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	@Test
	public void ghostScreenLoopsMelody() throws Exception {
		int flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Masking with both bits passes only if each is set and ignores any other window flags.
		assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		MediaPlayer melody = (MediaPlayer) field(activity, "melodyPlayer");
		assertTrue(melody.isLooping() && melody.isPlaying());
	}

	@Test
	public void scareCycle() throws Exception {
		GhostView ghosts = activity.findViewById(R.id.ghosts);
		// Half-second offsets sample between ticks, so each check sees the state left after a
		// whole second.
		at(8.5);
		assertFalse(vibrator.isVibrating());
		at(9.5);
		// The pattern is no delay, then 500 ms on and 500 ms off; later steps shorten both to 300
		// and then 100.
		assertArrayEquals(new long[] {0, 500, 500}, vibrator.getPattern());
		at(14.5);
		assertArrayEquals(new long[] {0, 300, 300}, vibrator.getPattern());
		at(22.5);
		assertArrayEquals(new long[] {0, 100, 100}, vibrator.getPattern());
		MediaPlayer laugh = (MediaPlayer) field(activity, "laughPlayer");
		assertTrue(laugh.isPlaying());
		assertEquals(1, field(ghosts, "mode"));
		at(24.5);
		assertEquals(2, field(ghosts, "mode"));
		at(28.5);
		assertEquals(3, field(ghosts, "mode"));
		at(29.5);
		assertFalse(vibrator.isVibrating());
		at(50.5);
		// END is the state a shadow player reaches after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(laugh).getState());
	}

	@Test
	public void adShowsOnceAtThirdCycle() throws Exception {
		// Between 56.5 s and 57.5 s exactly one interstitial log appears, and the other ad class
		// logs nothing.
		at(56.5);
		assertTrue(ShadowLog.getLogsForTag("Interstitial").isEmpty());
		at(57.5);
		assertEquals(1, ShadowLog.getLogsForTag("Interstitial").size());
		assertTrue(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
	}

	@Test
	public void pauseStopsAllAndResumeGoesOn() throws Exception {
		at(9.5);
		MediaPlayer melody = (MediaPlayer) field(activity, "melodyPlayer");
		controller.pause();
		assertFalse(melody.isPlaying() || vibrator.isVibrating());
		at(11.5);
		// Still 9 two seconds after pause, so pause stopped the tick counter.
		assertEquals(9, field(activity, "ticks"));
		controller.resume();
		// Shifting start back 9000 ms makes at(13.5) wait about 4.5 s, so 9 + 4 = 13 ticks are
		// expected.
		start = System.currentTimeMillis() - 9000;
		assertTrue(((MediaPlayer) field(activity, "melodyPlayer")).isPlaying());
		at(13.5);
		assertEquals(13, field(activity, "ticks"));
	}

	@Test
	public void ghostViewDrawsOneGhostPerMode() {
		GhostView ghosts = activity.findViewById(R.id.ghosts);
		for (int mode = 0; mode <= 3; mode++) {
			ghosts.setMode(mode);
			// A fresh canvas per mode keeps each circle count separate from the earlier draws.
			Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
			ghosts.draw(canvas);
			assertEquals(mode, shadowOf(canvas).getCirclePaintHistoryCount());
		}
	}
}
