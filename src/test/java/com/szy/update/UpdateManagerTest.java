/*
 * Each test points Constance.server_url at a BackendStub started with the version to publish, then
 * builds AllCardActivity and checks what the update check shows. A higher version shows the
 * prompt, and accepting it leads to the installer opening on the downloaded file. An equal version
 * shows neither a dialog nor a toast. An unreachable backend gives a toast. The stub is stopped in
 * finally, so its port is freed even when an assertion fails.
 */
package com.szy.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.evdevik.weecaca.activity.tool.GsonHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendStub;
import vallabex.AllCardActivity;
import weikaka_static.Constance;

/** The update check that the card folder runs at start, against the backend stub. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	@Before
	public void signIn() {
		Constance.userInfo = new GsonHelper().parseStrToUserInfo("[{\"userid\":\"1\",\"siteid\":\"2\"}]");
		Constance.userInfo_my = Constance.userInfo.get(0);
	}

	private static HttpServer backend(int version) throws Exception {
		// Port 0 lets the system pick a free port, which is then read back from the server
		// address.
		HttpServer server = BackendStub.start(0, version);
		Constance.server_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return server;
	}

	@Test
	public void newerVersionDownloadsAndOpensInstaller() throws Exception {
		HttpServer server = backend(2);
		try {
			AllCardActivity folder = Robolectric.buildActivity(AllCardActivity.class).setup().get();
			assertEquals("检测到新版本，立即更新吗？",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = null;
			// The download runs on a worker thread, so the loop alternates running the main
			// looper, where mHandler delivers its messages, with short sleeps. It stops at the
			// first started activity or after 500 rounds of 20 ms, about 10 seconds.
			for (int i = 0; i < 500 && install == null; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
				install = shadowOf(folder).getNextStartedActivity();
			}
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The saved file is read back to confirm that it holds the stub's version 2 payload.
			assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("stand-in APK of versionCode 2"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		HttpServer server = backend(1);
		try {
			Robolectric.buildActivity(AllCardActivity.class).setup();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachableBackendIsSaid() throws Exception {
		// Starting and then stopping the stub yields a port on which nothing listens.
		backend(2).stop(0);
		Robolectric.buildActivity(AllCardActivity.class).setup();
		assertEquals("网络连接有誤", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
