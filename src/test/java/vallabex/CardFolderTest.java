/*
 * Robolectric tests of the card folder screen AllCardActivity, driven through its views, its
 * WebView client and the results of the screens it starts. Before each test a backend stub is
 * started and a user is signed in through the Run helper, and the stub is stopped afterwards. The
 * tests cover the quick-login page for the current site, toolbar hiding on vertical swipes, the
 * loading bar following page events, and the toolbar buttons with their result codes 8989 and 888.
 * They also cover a download that cannot be saved, link handling by scheme, and a back-key exit
 * that closes every screen and kills the process.
 */
package vallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.evdevik.weecaca.activity.barcode.CaptureActivity;
import com.evdevik.weecaca.activity.setting.Oneself_Activity;
import com.evdevik.weecaca.activity.setting.SettingActivity;
import com.evdevik.zhiguanjia.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import weikaka_static.Constance;

@RunWith(RobolectricTestRunner.class)
public class CardFolderTest {
	/**
	 * The current site's id is appended in the assertions: 11 after sign-in and 12 after switching
	 * to the second site.
	 */
	private static final String QUICK_LOGIN = "http://cards.example/appquicklogin.jsp?uid=1001&siteid=";
	private HttpServer backend;
	private AllCardActivity folder;

	@Before
	public void start() throws Exception {
		backend = Run.backend(1);
		Run.signIn();
		folder = Robolectric.buildActivity(AllCardActivity.class).setup().get();
		// With a back history present, the back button is expected to go back in the WebView
		// rather than close the screen.
		shadowOf(Run.web(folder)).setCanGoBack(true);
	}

	@After
	public void stop() {
		backend.stop(0);
	}

	@Test
	public void opensQuickLoginOnlyForSignedInUser() {
		assertEquals(QUICK_LOGIN + "11", Run.loaded(folder));
		Run.signOut();
		// A screen built with nobody signed in finishes at once.
		assertTrue(Robolectric.buildActivity(AllCardActivity.class).setup().get().isFinishing());
	}

	@Test
	public void swipeShowsAndHidesToolbarAndLoadingBarFollowsPage() {
		View foot = folder.findViewById(R.id.foot);
		// An upward swipe (y 300 to 100) hides the toolbar, and a downward one shows it again.
		swipe(300, 100);
		assertEquals(View.GONE, foot.getVisibility());
		swipe(100, 300);
		assertEquals(View.VISIBLE, foot.getVisibility());

		View loading = folder.findViewById(R.id.original_loadingbar);
		WebViewClient client = shadowOf(Run.web(folder)).getWebViewClient();
		assertEquals(View.VISIBLE, loading.getVisibility());
		// Page finished and load errors hide the loading bar, and each new myloadUrl shows it
		// again.
		client.onPageFinished(Run.web(folder), QUICK_LOGIN + "11");
		assertEquals(View.GONE, loading.getVisibility());
		folder.myloadUrl(Run.web(folder), "http://cards.example/x.jsp");
		assertEquals(View.VISIBLE, loading.getVisibility());
		client.onReceivedError(Run.web(folder), -2, "offline", "http://cards.example/x.jsp");
		assertEquals(View.GONE, loading.getVisibility());
	}

	private void swipe(int fromY, int toY) {
		// The obtain arguments are down time, event time, action, x, y and meta state.
		Run.web(folder).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		Run.web(folder).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		Run.web(folder).dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void toolbar() {
		folder.findViewById(R.id.shuaxing).performClick();
		assertEquals(1, shadowOf(Run.web(folder)).getReloadInvocations());
		assertEquals("刷新", ShadowToast.getTextOfLatestToast());

		folder.findViewById(R.id.fenxiang).performClick();
		IntentForResult setting = shadowOf(folder).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
		// The test makes the site switch itself, as SettingActivity would on a tap, and then
		// delivers result 8989.
		Constance.userInfo_my = Constance.userInfo.get(1);
		shadowOf(folder).receiveResult(setting.intent, 8989, null);
		assertEquals(QUICK_LOGIN + "12", Run.loaded(folder));

		folder.findViewById(R.id.add).performClick();
		IntentForResult scan = shadowOf(folder).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// Delivers 888 with a "result" extra, the same shape CaptureActivity returns.
		shadowOf(folder).receiveResult(scan.intent, 888, new Intent().putExtra("result", "http://scanned.example/b"));
		assertEquals("http://scanned.example/b", Run.loaded(folder));

		folder.findViewById(R.id.back).performClick();
		assertEquals(1, shadowOf(Run.web(folder)).getGoBackInvocations());
		assertFalse(folder.isFinishing());
		// Once the favourites list address has been loaded, back closes the screen instead of
		// going back.
		folder.myloadUrl(Run.web(folder), "http://cards.example/fav/list");
		folder.findViewById(R.id.back).performClick();
		assertTrue(folder.isFinishing());
	}

	@Test
	public void downloadThatCannotBeSavedSaysSo() {
		ShadowToast.reset();
		// A folder that does not exist, so the downloaded file cannot be created there.
		File nowhere = new File(Environment.getExternalStorageDirectory(), "no/such/folder");
		// Request 10 with result 20 and the sdSrc and url extras starts a download into sdSrc.
		folder.onActivityResult(10, 20, new Intent().putExtra("sdSrc", nowhere.getPath())
				.putExtra("url", Constance.server_url + "zhiguanjia.apk"));
		// The toast comes from the background download, so the test waits for it.
		Run.until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("\ufffd\ufffd\ufffd\u04f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\u0523\ufffd",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void homeClosesTheScreen() {
		folder.findViewById(R.id.home).performClick();
		assertTrue(folder.isFinishing());
	}

	@Test
	public void links() {
		Run.link(folder, "http://site.example/index/11");
		assertEquals("http://site.example/index/11", Run.loaded(folder));

		// tel stays as is, sms is rewritten to smsto, and mailto opens a chooser.
		Run.link(folder, "tel:10086");
		assertEquals("tel:10086", Run.started(folder).getDataString());
		Run.link(folder, "sms:10086");
		assertEquals("smsto:10086", Run.started(folder).getDataString());
		Run.link(folder, "mailto:a@b.example");
		assertEquals(Intent.ACTION_CHOOSER, Run.started(folder).getAction());
		Run.link(folder, "qq:12345");
		assertEquals("该用户没有QQ", ShadowToast.getTextOfLatestToast());
		Run.link(folder, "weixin:x");
		// The count of 5 is the total after the five non-web links tel, sms, mailto, qq and
		// weixin.
		assertEquals(5, shadowOf(Run.web(folder)).getGoBackInvocations());

		Run.link(folder, "http://cards.example//me/createcard/159");
		assertEquals(Oneself_Activity.class.getName(), Run.started(folder).getComponent().getClassName());
		// Nothing else was started after the profile screen.
		assertNull(Run.started(folder));
	}

	@Test
	public void backKeyExitClosesEveryScreen() {
		// A second screen is built so the test can check that exit closes it as well, not only the
		// folder.
		firstAllCardActivity portal = Robolectric.buildActivity(firstAllCardActivity.class).setup().get();
		folder.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Run.until(() -> folder.isFinishing());
		assertTrue(portal.isFinishing());
		// ShadowProcess records the killProcess call instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
