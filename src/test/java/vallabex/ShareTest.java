/*
 * Tests the share menu that a page opens through the imagelistner JavaScript bridge, on both
 * firstAllCardActivity and AllCardActivity. Each test signs in, points Constance.server_url at a
 * local port, and builds both screens; tap() calls openImage with fixed image, link, title and
 * description values and then clicks one menu button. The share SDK classes are checked through
 * static fields they record, such as WXAPI.lastReq, Tencent.lastQQShare, WeiboAPI.lastContent,
 * WeiboShareAPI.lastMessage, WeiboAuth.lastListener and AuthHelper.listener. Several tests null
 * these before tapping so that a value left by another run cannot pass. Follow-up activities are
 * built from the Intents the screens start.
 */
package vallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import beldenix.ReAddActivity;
import beldenix.qq_shouquan_Activity;

import com.evdevik.zhiguanjia.R;
import com.sina.weibo.sdk.api.share.WeiboMessage;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPI;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import telmerel.AccessTokenKeeper;
import telmerel.WBShareActivity;
import telmerel.share_xinglan_WB;

import weikaka_static.Constance;

/** The share menu that a page opens through the imagelistner bridge, on both screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * These values are passed to openImage, and the assertions check that they reach the share
	 * requests unchanged.
	 */
	private static final String IMG = "http://img.example/a.png";
	private static final String LINK = "http://cards.example/card/7";
	private Activity[] screens;

	@Before
	public void start() {
		Run.signIn();
		// Points the app at a local port on which no test here starts a server.
		Constance.server_url = "http://127.0.0.1:1/";
		// Both screens are expected to register the same bridge and menu, and every test repeats
		// its checks on each.
		screens = new Activity[] { Robolectric.buildActivity(firstAllCardActivity.class).setup().get(),
				Robolectric.buildActivity(AllCardActivity.class).setup().get() };
	}

	/** The page's share element calls openImage; then the user taps a button of the menu. */
	private static PopupWindow tap(Activity screen, int button) throws Exception {
		// The bridge is fetched by name from the shadow WebView and invoked by reflection, as page
		// script would call it, with image, link, title and description in that order.
		Object bridge = shadowOf(Run.web(screen)).getJavascriptInterface("imagelistner");
		bridge.getClass().getMethod("openImage", String.class, String.class, String.class, String.class)
				.invoke(bridge, IMG, LINK, "T", "D");
		// The menu is read as the application's latest PopupWindow, so it must be showing before
		// its button is clicked.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(button).performClick();
		return menu;
	}

	/** A page's script calls the bridge on the WebView's own thread; only annotated methods are exposed. */
	@Test
	public void bridgeCalledFromPageThreadOpensMenu() throws Exception {
		for (Activity screen : screens) {
			// From targetSdkVersion 17, page script can reach only methods annotated with
			// JavascriptInterface, so both the target and the annotation are checked.
			assertTrue(screen.getApplicationInfo().targetSdkVersion >= 17);
			Object bridge = shadowOf(Run.web(screen)).getJavascriptInterface("imagelistner");
			Method openImage = bridge.getClass().getMethod("openImage", String.class, String.class, String.class, String.class);
			assertTrue(openImage.isAnnotationPresent(android.webkit.JavascriptInterface.class));
			// The one-slot array lets the lambda pass an exception back to the test thread.
			Throwable[] failure = new Throwable[1];
			// openImage is called from a separate thread, as the WebView's own thread would call
			// it; it must not throw there, and the menu is awaited by idling the main looper.
			Thread page = new Thread(() -> {
				try {
					openImage.invoke(bridge, IMG, LINK, "T", "D");
				} catch (Throwable e) {
					failure[0] = e;
				}
			});
			page.start();
			page.join();
			assertNull(failure[0]);
			Run.until(() -> {
				PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return shown != null && shown.isShowing();
			});
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			// The menu is dismissed so the next screen starts with none showing.
			menu.dismiss();
		}
	}

	@Test
	public void wechatFriendAndMoments() throws Exception {
		for (Activity screen : screens) {
			// btn_1 sends a WXAPI request to WXSceneSession carrying link, title and description,
			// and it closes the menu; btn_2 sends to WXSceneTimeline and shows the sharing toast.
			assertFalse(tap(screen, R.id.btn_1).isShowing());
			assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPI.lastReq.scene);
			assertEquals(LINK, WXAPI.lastReq.message.mediaObject.webpageUrl);
			assertEquals("T", WXAPI.lastReq.message.title);
			assertEquals("D", WXAPI.lastReq.message.description);
			tap(screen, R.id.btn_2);
			assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPI.lastReq.scene);
			assertEquals("正在分享", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void qqAndPrivateMessage() throws Exception {
		for (Activity screen : screens) {
			// btn_3 and btn_7 must behave alike: a QQ share with link, title and summary, and a
			// Qzone share whose first imageUrl is IMG. Both recorders are nulled first so each
			// button proves its own calls, and the failure toast includes the SDK's own message.
			for (int button : new int[] { R.id.btn_3, R.id.btn_7 }) {
				Tencent.lastQQShare = Tencent.lastQzoneShare = null;
				tap(screen, button);
				assertEquals(LINK, Tencent.lastQQShare.getString("targetUrl"));
				assertEquals("T", Tencent.lastQQShare.getString("title"));
				assertEquals("D", Tencent.lastQQShare.getString("summary"));
				assertEquals(IMG, Tencent.lastQzoneShare.getStringArrayList("imageUrl").get(0));
				assertEquals("分享失败：QQ is not installed", ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void tencentWeiboWithoutTokenSignsInFirst() throws Exception {
		for (Activity screen : screens) {
			// With no ACCESS_TOKEN saved, btn_4 starts qq_shouquan_Activity for a result with code
			// 999 and the link in getWeb_url; that activity starts Authorize and finishes.
			tap(screen, R.id.btn_4);
			IntentForResult toSignIn = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(999, toSignIn.requestCode);
			assertEquals(LINK, toSignIn.intent.getStringExtra("getWeb_url"));
			qq_shouquan_Activity signIn = Robolectric.buildActivity(qq_shouquan_Activity.class, toSignIn.intent).setup().get();
			assertEquals(Authorize.class.getName(), Run.started(signIn).getComponent().getClassName());
			assertTrue(signIn.isFinishing());
		}
	}

	@Test
	public void tencentWeiboWithTokenSharesOrSignsInAgain() throws Exception {
		// A saved ACCESS_TOKEN makes btn_4 show a confirm dialog instead of going to sign-in.
		Util.saveSharePersistent(RuntimeEnvironment.getApplication(), "ACCESS_TOKEN", "tok");
		for (Activity screen : screens) {
			WeiboAPI.lastContent = null;
			tap(screen, R.id.btn_4);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The positive button sends 【T】D followed by the link, with IMG as the picture; the
			// send is awaited, and the recorded result is the service-unavailable toast.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Run.until(() -> WeiboAPI.lastContent != null);
			assertEquals("【T】D" + LINK, WeiboAPI.lastContent);
			assertEquals(IMG, WeiboAPI.lastPicUrl);
			assertEquals("腾讯微博服务不可用，未发送", ShadowToast.getTextOfLatestToast());

			// The negative button goes back to sign-in, starting qq_shouquan_Activity for a
			// result.
			tap(screen, R.id.btn_4);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Run.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
			assertEquals(qq_shouquan_Activity.class.getName(),
					shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}

	@Test
	public void tencentWeiboSignInPassedRebroadcasts() throws Exception {
		// Runs on the first screen only. Passing auth through AuthHelper.listener must save the
		// token and open ID and start ReAddActivity. Building ReAddActivity must send the tapped
		// content and finish it.
		tap(screens[0], R.id.btn_4);
		Intent toSignIn = shadowOf(screens[0]).getNextStartedActivityForResult().intent;
		qq_shouquan_Activity signIn = Robolectric.buildActivity(qq_shouquan_Activity.class, toSignIn).setup().get();
		WeiboToken token = new WeiboToken();
		token.accessToken = "tok2";
		token.expiresIn = 3600;
		token.openID = "oid";
		AuthHelper.listener.onAuthPassed("name", token);
		assertEquals("tok2", Util.getSharePersistent(signIn, "ACCESS_TOKEN"));
		assertEquals("oid", Util.getSharePersistent(signIn, "OPEN_ID"));
		Intent toReAdd = Run.started(signIn);
		assertEquals(ReAddActivity.class.getName(), toReAdd.getComponent().getClassName());
		ReAddActivity reAdd = Robolectric.buildActivity(ReAddActivity.class, toReAdd).setup().get();
		assertEquals("【T】D" + LINK, WeiboAPI.lastContent);
		assertTrue(reAdd.isFinishing());
	}

	@Test
	public void sinaWeibo() throws Exception {
		for (Activity screen : screens) {
			WeiboShareAPI.lastMessage = null;
			// btn_5 starts WBShareActivity. Building it from that Intent sends a WeiboMessage with
			// link, image, title and description, shows the install-client toast and finishes.
			tap(screen, R.id.btn_5);
			WBShareActivity share = Robolectric.buildActivity(WBShareActivity.class, Run.started(screen)).setup().get();
			WeiboMessage sent = WeiboShareAPI.lastMessage;
			assertEquals(LINK, sent.actionUrl);
			assertEquals(IMG, sent.imageUrl);
			assertEquals("T", sent.title);
			assertEquals("D", sent.description);
			assertEquals("请先安装新浪微博客户端", ShadowToast.getTextOfLatestToast());
			assertTrue(share.isFinishing());
		}
	}

	@Test
	public void sinaSignInKeepsOnlyValidToken() {
		Activity screen = screens[0];
		// Constructing share_xinglan_WB without a valid token records a WeiboAuth listener, and
		// the test then plays auth results through it by hand.
		new share_xinglan_WB(screen, screen, null);
		Bundle refused = new Bundle();
		refused.putString("code", "c1");
		// A bundle holding only a code counts as a refusal: the toast shows the code and no valid
		// token is kept.
		WeiboAuth.lastListener.onComplete(refused);
		assertEquals("授权失败\nObtained the code: c1", ShadowToast.getTextOfLatestToast());
		assertFalse(AccessTokenKeeper.readAccessToken(screen).isSessionValid());

		// With the client package installed and a uid, token and expiry supplied, the token is
		// kept and WBShareActivity starts.
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(screen.getPackageManager()).installPackage(weibo);
		Bundle valid = new Bundle();
		valid.putString("uid", "u1");
		valid.putString("access_token", "sina-tok");
		valid.putString("expires_in", "3600");
		WeiboAuth.lastListener.onComplete(valid);
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AccessTokenKeeper.readAccessToken(screen).isSessionValid());
		assertEquals(WBShareActivity.class.getName(), Run.started(screen).getComponent().getClassName());

		// Once a valid token is stored, a new share_xinglan_WB records no listener and goes
		// straight to WBShareActivity.
		WeiboAuth.lastListener = null;
		new share_xinglan_WB(screen, screen, null);
		assertNull(WeiboAuth.lastListener);
		assertEquals(WBShareActivity.class.getName(), Run.started(screen).getComponent().getClassName());
	}

	@Test
	public void browserCopyAndCancel() throws Exception {
		for (Activity screen : screens) {
			// btn_6 opens the link with ACTION_VIEW; btn_8 puts it as the clipboard's first item
			// and shows a success toast; btn_cancel only closes the menu.
			tap(screen, R.id.btn_6);
			Intent browser = Run.started(screen);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(LINK, browser.getDataString());

			tap(screen, R.id.btn_8);
			ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals(LINK, clip.getPrimaryClip().getItemAt(0).getText().toString());
			assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

			assertFalse(tap(screen, R.id.btn_cancel).isShowing());
		}
	}
}
