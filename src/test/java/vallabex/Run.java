package vallabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evdevik.weecaca.activity.tool.GsonHelper;
import com.evdevik.zhiguanjia.R;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendStub;
import weikaka_static.Constance;

/** What the tests do as a user or a page would. */
final class Run {
	/** Starts the backend stub on a free port and points the app at it. */
	static HttpServer backend(int version) throws Exception {
		HttpServer server = BackendStub.start(0, version);
		Constance.server_url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return server;
	}

	static void signOut() {
		Constance.userInfo = null;
		Constance.userInfo_my = null;
	}

	/** Signed in as the backend would answer, with sites 11 and 12 of user 1001. */
	static void signIn() {
		Constance.userInfo = new GsonHelper().parseStrToUserInfo(
				"[{\"userid\":\"1001\",\"siteid\":\"11\"},{\"userid\":\"1001\",\"siteid\":\"12\"}]");
		Constance.userInfo_my = Constance.userInfo.get(0);
	}

	/** Runs the main looper until done holds, for up to ten seconds. */
	static void until(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.webview);
	}

	/** The page opens a link. */
	static boolean link(Activity screen, String url) {
		return shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), url);
	}

	static String loaded(Activity screen) {
		return shadowOf(web(screen)).getLastLoadedUrl();
	}

	static Intent started(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
