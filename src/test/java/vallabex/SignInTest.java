/*
 * Runs sign-in and site choice against BackendStub version 1, which checks accounts listed in
 * stubs/backend/users.txt, starting from the portal's links. Each test starts the stub on a free
 * port, signs out and builds firstAllCardActivity, and stop() shuts the stub down afterwards.
 * login() fills in user and password on LoginActivity and clicks the button. The outcome arrives
 * later, so each test waits for it with Run.until.
 */
package vallabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evdevik.weecaca.activity.main.LoginActivity;
import com.evdevik.weecaca.activity.setting.SettingActivity;
import com.evdevik.zhiguanjia.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import weikaka_static.Constance;

/** Sign-in and site choice against the backend stub, from the portal's links. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private HttpServer backend;
	private firstAllCardActivity portal;

	@Before
	public void start() throws Exception {
		backend = Run.backend(1);
		Run.signOut();
		portal = Robolectric.buildActivity(firstAllCardActivity.class).setup().get();
	}

	@After
	public void stop() {
		backend.stop(0);
	}

	/**
	 * LoginActivity is built from the given Intent so that its result can be handed back to the
	 * activity that started it.
	 */
	private static LoginActivity login(Intent intent, String user, String pw) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.etUser)).setText(user);
		((EditText) login.findViewById(R.id.etUserPW)).setText(pw);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void signInThenOpenCardFolderAndChooseSite() {
		Run.link(portal, "app://fav");
		Intent toLogin = Run.started(portal);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = login(toLogin, "demo", "demo123");
		// The activity finishes once the stub answers; RESULT_OK with siteid 11 shows that the
		// first site of the answer became userInfo_my.
		Run.until(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("11", Constance.userInfo_my.getSiteid());

		Run.link(portal, "app://fav");
		// AllCardActivity loads a quick-login page built from the uid and siteid.
		AllCardActivity folder = Robolectric.buildActivity(AllCardActivity.class, Run.started(portal)).setup().get();
		assertEquals("http://cards.example/appquicklogin.jsp?uid=1001&siteid=11", Run.loaded(folder));

		folder.findViewById(R.id.fenxiang).performClick();
		IntentForResult toSetting = shadowOf(folder).getNextStartedActivityForResult();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, toSetting.intent).setup().get();
		// SettingActivity lists one row per site from sign-in, two for this account. Clicking row
		// 1 finishes it, and feeding its result code back to the folder reloads the page with
		// siteid 12.
		ListView sites = (ListView) setting.findViewById(android.R.id.list);
		assertEquals(2, sites.getCount());
		shadowOf(sites).performItemClick(1);
		assertTrue(setting.isFinishing());
		shadowOf(folder).receiveResult(toSetting.intent, shadowOf(setting).getResultCode(), null);
		assertEquals("http://cards.example/appquicklogin.jsp?uid=1001&siteid=12", Run.loaded(folder));
	}

	@Test
	public void loginLinkComesBackToSiteIndex() {
		Run.link(portal, "app://login");
		IntentForResult toLogin = shadowOf(portal).getNextStartedActivityForResult();
		LoginActivity login = login(toLogin.intent, "lin", "lin456");
		Run.until(login::isFinishing);
		// The result code and Intent from login go back to the portal, which must then load the
		// portal-b index for site 21.
		shadowOf(portal).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("http://mobile.portal-b.example//index/21", Run.loaded(portal));
	}

	@Test
	public void emptyOrRefusedSignInStays() {
		// An empty password is refused with a toast at once. A wrong password and an unknown user
		// are each refused by the stub with the error toast, and no user is left signed in.
		LoginActivity login = login(new Intent(), "demo", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.etUserPW)).setText("wrong");
		login.findViewById(R.id.btnLogin).performClick();
		Run.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(Constance.userInfo_my);
		login(new Intent(), "nobody", "demo123");
		// By then three toasts have been shown, the empty-field one and two refusals, so counting
		// to 3 waits for the last answer.
		Run.until(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(Constance.userInfo_my);
	}
}
