/*
 * Drives firstAllCardActivity, the portal screen, through its toolbar buttons, the link handling
 * of its WebViewClient, file downloads and the back key, all inside Robolectric. Each test starts
 * signed out with a freshly built activity whose shadow WebView reports that it can go back. Run
 * feeds links as the page would, reads the last loaded URL and takes the next started Intent.
 * Constance.userInfo, userInfo_my and server_url are static and shared with the other test
 * classes, so start() clears the user and the download tests call Run.backend to repoint the
 * server.
 */
package vallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.evdevik.weecaca.activity.barcode.CaptureActivity;
import com.evdevik.weecaca.activity.main.LoginActivity;
import com.evdevik.weecaca.activity.setting.AndroidFileUtil;
import com.evdevik.weecaca.activity.setting.Oneself_Activity;
import com.evdevik.weecaca.activity.setting.SettingActivity;
import com.evdevik.zhiguanjia.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
	/**
	 * The home button is expected to load exactly this URL, and so is a plain portal-a lygj link
	 * while signed out.
	 */
	private static final String INDEX = "http://www.portal-a.example/tjksl/mobile/index.html";
	private firstAllCardActivity portal;

	@Before
	public void start() {
		Run.signOut();
		portal = Robolectric.buildActivity(firstAllCardActivity.class).setup().get();
		// Makes the shadow WebView report history, the state in which the back-button and
		// goBack-count assertions below are made.
		shadowOf(Run.web(portal)).setCanGoBack(true);
	}

	@Test
	public void toolbar() {
		portal.findViewById(R.id.shuaxing).performClick();
		// The shadow counts reload() calls, and a fresh activity has none, so a single click gives
		// exactly 1.
		assertEquals(1, shadowOf(Run.web(portal)).getReloadInvocations());
		assertEquals("刷新", ShadowToast.getTextOfLatestToast());

		// Opens a lygj page and hides the foot bar by hand, so the back click has something to
		// restore.
		Run.link(portal, "http://pages.portal-a.example/page/lygj/20");
		portal.findViewById(R.id.foot).setVisibility(View.GONE);
		// The goBack count is read first because earlier steps may already have called goBack; the
		// click must add exactly one.
		int back = shadowOf(Run.web(portal)).getGoBackInvocations();
		portal.findViewById(R.id.back).performClick();
		assertEquals(back + 1, shadowOf(Run.web(portal)).getGoBackInvocations());
		assertEquals(View.VISIBLE, portal.findViewById(R.id.foot).getVisibility());

		// Loads a foreign address first, so the home check cannot pass merely because INDEX was
		// still the last URL.
		portal.myloadUrl(Run.web(portal), "http://elsewhere.example/");
		portal.findViewById(R.id.home).performClick();
		assertEquals(INDEX, Run.loaded(portal));

		// Signed out, fenxiang opens LoginActivity with a plain start; after signIn it opens
		// SettingActivity for a result with request code 8989.
		portal.findViewById(R.id.fenxiang).performClick();
		assertEquals(LoginActivity.class.getName(), Run.started(portal).getComponent().getClassName());
		Run.signIn();
		portal.findViewById(R.id.fenxiang).performClick();
		IntentForResult setting = shadowOf(portal).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
		assertEquals(8989, setting.requestCode);

		// The add button starts CaptureActivity for a result; delivering code 888 with a result
		// extra must load that scanned URL.
		portal.findViewById(R.id.add).performClick();
		IntentForResult scan = shadowOf(portal).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(portal).receiveResult(scan.intent, 888, new Intent().putExtra("result", "http://scanned.example/a"));
		assertEquals("http://scanned.example/a", Run.loaded(portal));
	}

	@Test
	public void linksHandedToOtherApps() {
		// A numeric and a non-numeric qq: link each give their own toast, and the second one keeps
		// its leading space, so the texts are compared exactly.
		Run.link(portal, "qq:12345");
		assertEquals("该用户没有QQ", ShadowToast.getTextOfLatestToast());
		Run.link(portal, "qq:abc");
		assertEquals(" 无效QQ", ShadowToast.getTextOfLatestToast());

		// tel: is passed on as ACTION_VIEW with the URI unchanged.
		Run.link(portal, "tel:10086");
		Intent tel = Run.started(portal);
		assertEquals(Intent.ACTION_VIEW, tel.getAction());
		assertEquals("tel:10086", tel.getDataString());

		// The started Intent wraps the mail Intent in EXTRA_INTENT; the address after mailto:
		// becomes the first EXTRA_EMAIL entry.
		Run.link(portal, "mailto:a@b.example");
		Intent mail = Run.started(portal).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// sms: is turned into an smsto: URI for ACTION_SENDTO, and the number carries over
		// unchanged.
		Run.link(portal, "sms:13800138000");
		Intent sms = Run.started(portal);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800138000", sms.getDataString());

		// Each of the three schemes must call goBack exactly once, so the count rises by 3 from
		// whatever it was.
		int back = shadowOf(Run.web(portal)).getGoBackInvocations();
		Run.link(portal, "weixin:x");
		Run.link(portal, "laiwang:x");
		Run.link(portal, "yixin:x");
		assertEquals(back + 3, shadowOf(Run.web(portal)).getGoBackInvocations());

		// Signed out, a lygj link starts nothing and lands on INDEX; after sign-in,
		// linksThatNeedSignIn shows such a link loading as given.
		Run.link(portal, "http://pages.portal-a.example/page/lygj/7");
		assertNull(Run.started(portal));
		assertEquals(INDEX, Run.loaded(portal));
	}

	@Test
	public void linksThatNeedSignIn() {
		Run.link(portal, "app://fav");
		assertEquals(LoginActivity.class.getName(), Run.started(portal).getComponent().getClassName());

		Run.link(portal, "app://login");
		IntentForResult login = shadowOf(portal).getNextStartedActivityForResult();
		assertEquals(1, login.requestCode);
		assertEquals("app://login", login.intent.getStringExtra("i"));
		Run.signIn();
		shadowOf(portal).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("i", "app://login"));
		assertEquals("http://mobile.portal-b.example//index/11", Run.loaded(portal));

		Run.link(portal, "http://pages.portal-a.example/page/lygj/22?x");
		assertEquals("http://pages.portal-a.example/page/lygj/22?x", Run.loaded(portal));

		Run.link(portal, "app://fav");
		Intent fav = Run.started(portal);
		assertEquals(AllCardActivity.class.getName(), fav.getComponent().getClassName());
		assertEquals("1001", fav.getStringExtra("uid"));
		assertEquals("11", fav.getStringExtra("siteid"));

		// A portal-b createcard address given to myloadUrl must open Oneself_Activity.
		portal.myloadUrl(Run.web(portal), "http://mobile.portal-b.example/me/createcard/3");
		assertEquals(Oneself_Activity.class.getName(), Run.started(portal).getComponent().getClassName());
	}

	@Test
	public void fileLinkDownloadsThenOffersToOpen() throws Exception {
		// Run.backend starts BackendStub on port 0, so the system picks a free one, and points
		// Constance.server_url at it; the download URL is built from the same port.
		HttpServer server = Run.backend(2);
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/zhiguanjia.apk";
			// Deleting the target first stops a file left by an earlier run from passing the
			// length check.
			File file = new File(Environment.getExternalStorageDirectory(), "zhiguanjia/zhiguanjia.apk");
			file.delete();
			// The first link is expected to show no dialog; only the second link to the same URL
			// leads to the download-finished prompt.
			Run.link(portal, url);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			Run.link(portal, url);
			// The download finishes outside the main looper, so Run.until keeps idling that
			// looper, up to 500 rounds of 20 ms, until the prompt shows.
			Run.until(() -> "下载完成，是否打开".equals(Run.dialogMessage()));
			assertTrue(file.length() > 0);
			// Accepting the prompt must start ACTION_VIEW on the saved file with the APK MIME
			// type; the start is awaited the same way.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Run.until(() -> shadowOf(portal).peekNextStartedActivity() != null);
			Intent open = Run.started(portal);
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("application/vnd.android.package-archive", open.getType());
			assertEquals(file.getPath(), open.getData().getPath());

			// With the dialog record cleared, a second pair of links must reach the prompt again
			// even though the file already exists.
			ShadowAlertDialog.reset();
			Run.link(portal, url);
			Run.link(portal, url);
			Run.until(() -> Run.dialogMessage() != null);
			assertEquals("下载完成，是否打开", Run.dialogMessage());
		} finally {
			server.stop(0);
		}
		assertEquals("*/*", new AndroidFileUtil().openFile("/sdcard/a.unknownext").getType());
	}

	@Test
	public void failedDownloadSaysSoAndTheNextStarts() throws Exception {
		HttpServer server = Run.backend(2);
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// The stub registers no context for this path, so the JDK HttpServer answers 404, and
			// the pair of links must end in the failure toast.
			Run.link(portal, base + "missing.pdf");
			Run.link(portal, base + "missing.pdf");
			Run.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

			// A plain file named zhiguanjia where the folder belongs makes saving fail; the
			// failure toast must appear and the latest dialog must be closed.
			File folder = new File(Environment.getExternalStorageDirectory(), "zhiguanjia");
			new File(folder, "zhiguanjia.apk").delete();
			folder.delete();
			assertTrue(folder.createNewFile());
			ShadowToast.reset();
			Run.link(portal, base + "zhiguanjia.apk");
			Run.link(portal, base + "zhiguanjia.apk");
			Run.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// Once the blocking file is gone, the next download must finish normally, so an
			// earlier failure does not stop later ones.
			folder.delete();
			Run.link(portal, base + "zhiguanjia.apk");
			Run.link(portal, base + "zhiguanjia.apk");
			Run.until(() -> "下载完成，是否打开".equals(Run.dialogMessage()));
			assertEquals("下载完成，是否打开", Run.dialogMessage());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void backKeyAsksToExit() {
		// onKeyDown returns true for BACK, meaning the key is consumed, and shows a confirm-exit
		// dialog.
		assertTrue(portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dismissal after the negative click is awaited through the looper, not assumed to happen
		// at once.
		Run.until(() -> !dialog.isShowing());
		assertFalse(dialog.isShowing());
	}
}
