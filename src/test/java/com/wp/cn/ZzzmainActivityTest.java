/*
 * Robolectric tests for the launcher activity's gate in front of the game: the coin balance, the
 * daily charge, the Back dialog and usage statistics. Before each test, the static coin balance is
 * reset through reflection and the cached AppConnect instance is dropped, so no test inherits
 * another's state. Each test sets the balance before `launch()`, because the activity reads it
 * while starting. The `launch()`, `tap()` and `press()` helpers idle the main looper, so posted
 * callbacks, dialogs and started intents can be seen. Results are read from the started intents,
 * the latest dialog, the "score" preferences and the StatService log.
 */
package com.wp.cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.waps.AppConnect;

import com.unity3d.player.UnityPlayerProxyActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZzzmainActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * The activity stores the last charged day under "LastTime" as a yyyy-MM-dd string, which is
	 * the same format as `format`.
	 */
	private final SharedPreferences score = app.getSharedPreferences("score", Context.MODE_PRIVATE);

	@Before
	public void unpaid() throws Exception {
		// `points` is static and outlives each test, so it must be zeroed here.
		setPoints(0);
		AppConnect.getInstance(app).close();
	}

	/**
	 * Reads and writes the private static balance; `null` is the target because the field is
	 * static.
	 */
	private static Field points() throws Exception {
		Field field = AppConnect.class.getDeclaredField("points");
		field.setAccessible(true);
		return field;
	}

	private static void setPoints(int value) throws Exception {
		points().setInt(null, value);
	}

	/**
	 * Checks that the launch intent resolves to ZzzmainActivity, then creates, starts and resumes
	 * it.
	 */
	private ActivityController<ZzzmainActivity> launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage("com.wp.cn");
		assertEquals(ZzzmainActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<ZzzmainActivity> controller = Robolectric.buildActivity(ZzzmainActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/**
	 * `R.id.main2` is the start button, whose label is checked in the first test.
	 */
	private static void tap(ZzzmainActivity activity) {
		activity.findViewById(R.id.main2).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void assertGameStarted(ZzzmainActivity activity) {
		// `getNextStartedActivity` consumes the intent, so a second call returns the next one or
		// null.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnityPlayerProxyActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static AlertDialog dialog() {
		// Returns null if no dialog has been shown yet.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void launcherOpensTheStartScreen() {
		ZzzmainActivity activity = launch().get();
		assertEquals("开始游戏", ((TextView) activity.findViewById(R.id.main2)).getText().toString());
		assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()));
	}

	@Test
	public void offlineTapStartsTheGameAndTheGameReadsNationCode() {
		// A null active network means offline; here a zero balance still starts the game, unlike
		// the online test that follows.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso("cn");
		shadowOf(tm).setDeviceId("86012345");
		ZzzmainActivity activity = launch().get();
		tap(activity);
		// Peeked first, because `assertGameStarted` consumes the intent that the game activity is
		// then built from.
		Intent started = shadowOf(activity).peekNextStartedActivity();
		assertGameStarted(activity);
		UnityPlayerProxyActivity game = Robolectric.buildActivity(UnityPlayerProxyActivity.class, started).setup().get();
		TextView shown = (TextView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		// The stub game shows the country ISO and the device id, joined by a space.
		assertEquals("cn 86012345", shown.getText().toString());
	}

	@Test
	public void unpaidTapShowsTheActivationDialogAndStartsNothing() {
		ZzzmainActivity activity = launch().get();
		// At launch, a zero balance shows no dialog; only a tap raises the activation dialog.
		assertNull("a zero balance is ignored", dialog());
		tap(activity);
		assertEquals("[请先激活游戏]", shadowOf(dialog()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void balanceUnder100AsksForTheRest() throws Exception {
		setPoints(40);
		ZzzmainActivity activity = launch().get();
		// The message asks for the shortfall: 100 − 40 = 60.
		assertEquals("您已经获得40金币,您还需要获得60金币,继续加油!", shadowOf(dialog()).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void balanceOf100StartsTheGameWithoutATap() throws Exception {
		// A balance of 100 meets the threshold, so launching alone starts the game.
		setPoints(100);
		assertGameStarted(launch().get());
	}

	@Test
	public void dailyChargeSpendsSevenAWholeDay() throws Exception {
		String today = format.format(new Date());
		launch();
		assertEquals("the first run only records today", today, score.getString("LastTime", null));
		assertEquals(0, points().getInt(null));

		setPoints(50);
		// Back-dating two days should charge 7 per whole day: 50 − 2×7 = 36.
		score.edit().putString("LastTime", format.format(new Date(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L))).commit();
		launch();
		assertEquals(36, points().getInt(null));
		assertEquals(today, score.getString("LastTime", null));

		launch();
		assertEquals("the same day spends nothing", 36, points().getInt(null));
	}

	@Test
	public void backAsksBeforeLeaving() {
		ZzzmainActivity activity = launch().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A repeat count of 1 marks this event as a held key, which the activity ignores.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, 0, 1));
		assertNull("a held Back opens nothing", dialog());

		// A first press is consumed (returns true) and asks for confirmation.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("您确定离开吗?", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlineStatisticsAreReportedAndAppConnectClosed() {
		ActivityController<ZzzmainActivity> controller = launch();
		AppConnect connect = AppConnect.getInstance(app);
		// Pausing logs the activity's class name through StatService.onPause.
		controller.pause();
		assertTrue(ShadowLog.getLogsForTag("StatService").get(0).msg.startsWith(ZzzmainActivity.class.getName()));
		controller.stop().destroy();
		// Destroying the activity closes AppConnect, so `getInstance` builds a new object.
		assertNotSame(connect, AppConnect.getInstance(app));
	}
}
