package com.quanenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import appserver.AppServer;
import com.baidu.location.LocationClient;
import com.iflytek.speech.SynthesizerPlayer;
import com.quanenia.activity.ActionActivity;
import com.quanenia.chat.MessageAdapter;
import com.quanenia.common.AppInfo;
import com.quanenia.data.AppSettings;
import com.quanenia.service.NetService;
import com.quanenia.service.PlayerService;
import com.quanenia.ui.ShortcutView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Shared set-up for the app's tests: Robolectric plays the phone, the server stand-in answers the
 * network, and the app's process-wide statics are reset as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static {
		// StopServiceCallback (after the "end" tag) ends the process; keep the test JVM alive.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
				// Only exits requested from app code are refused, so the test runner can still end
				// the JVM.
				if (perm.getName().startsWith("exitVM") && calledFromApp()) {
					throw new SecurityException("app asked to exit");
				}
			}
		});
	}

	static boolean calledFromApp() {
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			// Any frame in the app's package counts, except frames of AppTestBase itself and its
			// nested classes.
			if (e.getClassName().startsWith("com.quanenia.") && !e.getClassName().startsWith(AppTestBase.class.getName())) {
				return true;
			}
		}
		return false;
	}

	protected Application app;
	protected AppServer server;
	protected ServiceController<NetService> netService;
	protected ServiceController<PlayerService> playerService;
	private int startId;

	@Before
	public void setUpPhone() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A fixed device id, so every run sends the same value.
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(app).grantPermissions("android.permission.READ_PRIVILEGED_PHONE_STATE");
		// These statics outlive a test in the shared JVM. Each is reset to what a new process
		// starts with.
		AppSettings.preferences = PreferenceManager.getDefaultSharedPreferences(app);
		MessageAdapter.clearMessages();
		((List) field(NetService.class, "pendingRequests").get(null)).clear();
		QuaneniaApplication.activities.clear();
		// true skips the start request and update check. ChatStart sets it back to false to get
		// them.
		QuaneniaApplication.started = true;
		ActionActivity.returnedToChat = false;
		AppInfo.speechType = 0;
		PlayerService.serviceRunning = false;
		PlayerService.playing = false;
		SynthesizerPlayer.spoken.clear();
		LocationClient.clearPlace();
		// Each test gets its own server, and the app is pointed at it before anything runs.
		server = AppServer.start();
		server.pointApp();
	}

	/** NetService's worker is ended with its test, so that no request of one test is answered in another. */
	@After
	public void tearDownServer() throws Exception {
		if (netService != null) {
			// The worker is read before destroy so it can be joined after. join waits until its
			// last request is done.
			Thread worker = (Thread) read(netService.get(), "worker");
			netService.destroy();
			worker.join();
		}
		if (playerService != null) {
			playerService.destroy();
		}
		// The server stops last, after the services that use it.
		server.stop();
	}

	/** Starts NetService as the phone would after the chat screen's startService. */
	protected NetService startNetService() {
		netService = Robolectric.buildService(NetService.class).create();
		return netService.get();
	}

	/** Hands the PlayerService intents the app sent on to the service, as the phone would. */
	protected PlayerService runPlayerIntents() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Intents for other services are taken off the queue and dropped.
			if (!PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
				continue;
			}
			if (playerService == null) {
				// Built once from the first intent. Later intents reach the same instance as start
				// commands with rising ids.
				playerService = Robolectric.buildService(PlayerService.class, intent).create();
			}
			playerService.withIntent(intent).startCommand(0, ++startId);
		}
		return playerService == null ? null : playerService.get();
	}

	/** Runs the main looper until the condition holds, while NetService and the server work. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// Capped at 10 s. The 20 ms sleep gives the worker and server threads time between looper
		// runs.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	protected static Object read(Object target, String name) throws Exception {
		// Searches only the runtime class, so a field declared on a superclass is not found.
		return field(target.getClass(), name).get(target);
	}

	/** Opens a side panel of the chat screen and lays its list out. */
	protected static ListView openPanel(ActionActivity chat, int button, Class<?> panel) {
		chat.findViewById(button).performClick();
		View view = ((LinearLayout) chat.findViewById(R.id.behind)).getChildAt(0);
		assertEquals(panel, view.getClass());
		// ShortcutView keeps its list under a different id from the other panels.
		ListView list = view.findViewById(panel == ShortcutView.class ? R.id.shortcut_listView : R.id.listview);
		// Makes the list create its row views, so getChildAt returns them.
		shadowOf(list).populateItems();
		return list;
	}

	/** Taps a panel row; the screen it opens, if any. */
	protected Intent tap(ListView list, int row) {
		// The row index is used as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		return shadowOf(app).getNextStartedActivity();
	}

	protected Intent nextActivity(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}
}
