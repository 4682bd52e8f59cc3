/*
 * Hosts a WebView card portal that loads a quick-login URL built from Constance.userInfo_my, after
 * an update check and after initialization wires the views. Navigation goes through myloadUrl,
 * which shows the loading bar, rebinds the back and share buttons, and then either loads the URL
 * or opens Oneself_Activity. The WebViewClient turns special URL schemes into intents and hides
 * the loading bar when a page finishes. Pages call back through the "imagelistner" JavaScript
 * bridge: openImage fills the shared get_ShareContent g and opens a SelectPicPopupWindow, whose
 * itemsOnClick sends that content to the chosen target. onActivityResult handles the results of
 * the scanner, settings, download and file-chooser screens, and DownloaderTask saves files into
 * sdSrc through writeToSDCard.
 */
package vallabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevik.weecaca.activity.barcode.CaptureActivity;
import com.evdevik.weecaca.activity.setting.Oneself_Activity;
import com.evdevik.weecaca.activity.setting.SettingActivity;
import com.evdevik.zhiguanjia.R;
import com.nrs.utils.CrashApplication;
import com.renn.rennsdk.RennClient;
import com.szy.update.UpdateManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import beldenix.qq_shouquan_Activity;
import beldenix.share_qqwb;

import weikaka_myview.SelectPicPopupWindow;

import weikaka_share_class.to_Share;

import weikaka_static.Constance;
import weikaka_static.get_ShareContent;

import weixing.share_weixing;

import telmerel.WBShareActivity;

public class AllCardActivity extends Activity {
	TextView webtitle = null;
	WebView webView = null;
	final Activity activity = this;
	ProgressDialog mDialog;
	private TextView fanhui;
	private RelativeLayout fenxiang;
	private TextView fenxiangbg;
	private boolean is_teshu;
	private LinearLayout shuaxing;
	private to_Share share;
	private RelativeLayout add;
	private Bundle savedInstanceState;
	private PackageManager pm;
	/**
	 * Replaced on every onCreate; message 1 shows the footer, 2 adjusts the back and share buttons
	 * after a back press, and 3 reloads the quick-login page.
	 */
	public static Handler myHandler;
	public static final String u_r_l = null;
	private String openid;
	private RennClient rennClient;
	private String accessToken;
	private LinearLayout mLoading1;
	private get_ShareContent g;
	private String erweima_url;
	private String clip_url;
	private Toast toast;
	private AllCardActivity content;
	/**
	 * Y coordinates of the last touch-down and of the latest move or lift, compared by the swipe
	 * listener to show or hide the footer.
	 */
	private int up, down;
	private Intent intent_fromLogin;
	private RelativeLayout foot;
	private ProgressDialog mProgressDialog;
	private LinearLayout home;
	private View view;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_main);
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					foot.setVisibility(View.VISIBLE);
					break;
				case 2:
					// Case 2: on a fav-main page the back button is hidden, and on the fav-main
					// variant with ing=mp.weixin the share button is restyled and made to open
					// SettingActivity with request 8989.
					if (webView.getUrl().toString()
							.startsWith("http://panel.example/fav-main")) {
						fanhui.setVisibility(View.GONE);
						if (webView
								.getUrl()
								.toString()
								.startsWith(
										"http://panel.example/fav-main.html?ing=mp.weixin")) {
							fenxiangbg.setBackgroundResource(R.drawable.set);
							fenxiang.setOnClickListener(new OnClickListener() {
								private Intent intent1;
								public void onClick(View v) {
									intent1 = new Intent();
									intent1.setClass(AllCardActivity.this,
											SettingActivity.class);
									startActivityForResult(intent1, 8989);

								}

							});
						}
					}
					break;
				case 3:
					// Builds the same login URL as onCreate, so a message 3 returns the view to
					// the start page and shows the footer.
					myloadUrl(webView,
							"http://cards.example/appquicklogin.jsp?uid="
									+ Constance.userInfo_my.getUserid()
									+ "&siteid="
									+ Constance.userInfo_my.getSiteid());
					foot.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		intent_fromLogin = getIntent();
		// Any exception in this block is swallowed, so startup continues even when the check on
		// openid fails.
		try {
			CrashApplication.getInstance().addActivity(this);// 设置所有活动的集合 它将在后台关闭所有的activity
			if (openid.equals("null")) {
				toast = Toast.makeText(this, "请先登陆微信，进行帐号绑定", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} catch (Exception e1) {
		}
		// A failing update check only shows a network-error toast; startup still goes on.
		try {
			UpdateManager manager = new UpdateManager(this);
			boolean update = manager.isUpdate();
			if (update) {
				manager.checkUpdate();
			}
		} catch (Exception e1) {
			Toast.makeText(this, "网络连接有誤", Toast.LENGTH_SHORT).show();
		}
		this.savedInstanceState = savedInstanceState;

		// Must run before the listeners below, because initialization assigns webView, foot and
		// the other views they use.
		initialization();

		// Swipe detection, for example: down at y=300 and a move to y=350 gives up-down=50>20,
		// which shows the footer; a move to y=250 gives down-up=50, which hides it. Returning
		// false lets the WebView still scroll and click normally.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down = (int) event.getY(); // 点击屏幕的y坐标
					break;
				case MotionEvent.ACTION_UP:
					up = (int) event.getY(); // 手指抬起来的y坐标
					is_teshu = true;
					break;
				case MotionEvent.ACTION_MOVE:
					up = (int) event.getY();
					is_teshu = true;
					break;
				}
				if (is_teshu) {
					if (up - down > 20) {
						foot.setVisibility(View.VISIBLE);
						is_teshu = false;
					} else if (down - up > 20) {
						foot.setVisibility(View.GONE);
						is_teshu = false;
					}
				}
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Counts finished loads of site.example/index pages; only even counts hide the loading
			// bar and inject the bridge script. For example, the first finish (i=1) is skipped and
			// the second (i=2) acts.
			int i = 0;
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadData("您当前网络有问题,无法加载数据!", "text/html ;charset=UTF-8", null);
				mLoading1.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if(url.startsWith("http://site.example/index/")){
					i++;
					if(i%2==0){
						mLoading1.setVisibility(View.GONE);
						addImageClickListner();						
					}
				}else{
					mLoading1.setVisibility(View.GONE);
					addImageClickListner();					
				}
				// Every finished page, whatever its URL, posts message 1 so the footer is shown
				// again.
				Message m = myHandler.obtainMessage();
				m.what = 1;
				myHandler.sendMessage(m);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Index pages go through myloadUrl so the loading bar and buttons are reset; the
				// method returns false for every URL, so the WebView also carries on with its own
				// navigation.
				if (url.startsWith("http://site.example/index/")) {
					myloadUrl(webView, url);
				} else if (url.startsWith("qq:")) {
					// For "qq:12345", r[1] is "12345"; a nonzero return code gives an "invalid QQ"
					// toast, and an exception gives a different toast.
					String[] r = url.split(":");
					try {
						int ret = Tencent.startWPAConversation(
								AllCardActivity.this, r[1], "");
						if (ret != 0) {
							Toast.makeText(AllCardActivity.this, " 无效QQ", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(AllCardActivity.this, "该用户没有QQ", Toast.LENGTH_SHORT).show();
					}

					// Each handled scheme calls goBack afterwards, returning the view to the page
					// that held the link.
					webView.goBack();
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					webView.goBack();
				} else if (url.startsWith("mailto:")) {
					// The address is the text between the first and second colon; subject and body
					// are sent empty.
					String email = url.split(":")[1];
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { email });
					final String mySubject = "";
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							mySubject);
					final String myBodyText = "";
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							myBodyText);
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
					webView.goBack();
				} else if (url.startsWith("weixin:")) {
					webView.goBack();
				} else if (url.startsWith("laiwang:")) {
					webView.goBack();
				} else if (url.startsWith("yixin:")) {
					webView.goBack();
				} else if (url.startsWith("sms:")) {
					// 短信
					String[] r = url.split(":");
					try {
						// The number is moved onto an smsto: URI. A bare "sms:" splits into one
						// element, so r[1] throws and the "invalid phone" toast is shown instead.
						Uri uri = Uri.parse("smsto:" + r[1]);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						activity.startActivity(it);
					} catch (Exception e) {
						Toast.makeText(AllCardActivity.this, "无效电话", Toast.LENGTH_SHORT).show();
					}
					webView.goBack();
				} else if (url
						.startsWith("http://cards.example//me/createcard/159")) {
					Intent intent = new Intent();
					intent.setClass(AllCardActivity.this,
							Oneself_Activity.class);
					startActivity(intent);
					webView.goBack();
				}
				return false;
			}
		});

		// If the user info cannot be read here, the activity finishes, because there is no page to
		// show.
		try {
			myloadUrl(webView,
					"http://cards.example/appquicklogin.jsp?uid="
							+ Constance.userInfo_my.getUserid() + "&siteid="
							+ Constance.userInfo_my.getSiteid());
		} catch (Exception e1) {
			this.finish();
		}

	}
	/**
	 * Injects two scripts into the current page. The first makes the element with id
	 * mobilesharelisten pass contentModel's img, link, title and desc to the bridge's openImage.
	 * The second rewrites the href of the last anchor under hotkey to call the bridge's exit. It
	 * only works after initialization has registered the bridge under "imagelistner".
	 */
	private void addImageClickListner() {
		// 给id为mobilesharelisten的元素添加onclick函数，点击时调用本地接口的openImage方法传递分享内容
		webView.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementById(\"mobilesharelisten\"); " 						
						+ "    objs.onclick=function()  " 
						+ "    {  "
						+ "        window.imagelistner.openImage(contentModel.img,contentModel.link,contentModel.title,contentModel.desc);  "
						+ "    }  " 
						+ "})()");
		webView.loadUrl("javascript:(function(){" 
						+ "var objs =  document.getElementById(\"hotkey\").getElementsByTagName(\"a\")；" 
						+ "objs=objs[objs.length-1];" 
						+ "   objs.setAttribute(\"href\",\"window.imagelistner.exit()\");" 
						+ "})");
	}

	/**
	 * Downloads params[0] into sdSrc. The file name is the URL-decoded last path segment, so
	 * ".../a%20b.pdf" becomes "a b.pdf". An existing file is not fetched again and its name is
	 * returned. A non-200 status, a failed write or any exception returns null. onPreExecute and
	 * onPostExecute show and close the progress dialog around the download.
	 */
	class DownloaderTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String fileName = url.substring(url.lastIndexOf("/") + 1);
			fileName = URLDecoder.decode(fileName);

			// sdSrc is read on the background thread; onActivityResult sets it just before
			// execute, so it must not be null here.
			File directory = new File(sdSrc);
			File file = new File(directory, fileName);
			if (!file.exists()) {
				// 下载函数
				try {
					// 网络下载
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					if (HttpStatus.SC_OK == response.getStatusLine()
							.getStatusCode()) {
						HttpEntity entity = response.getEntity();
						InputStream input = entity.getContent();

						if (!writeToSDCard(fileName, input)) {
							fileName = null;
						}

						input.close();
					} else {
						fileName = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					fileName = null;
				}
			}
			return fileName;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			closeProgressDialog();
			// The toast text depends only on whether result is null, that is, on whether the
			// download or the existing file gave a name.
			if (result == null) {
				Toast t = Toast.makeText(activity, "\ufffd\ufffd\ufffd\u04f4\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\u0523\ufffd", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			} else {
				Toast t = Toast
						.makeText(activity, "\ufffd\ufffd\ufffd\u0633\u0279\ufffd", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Binds the views, turns on JavaScript, plugins and zoom, and sets up the home (finish),
	 * shuaxing (reload) and add (barcode scanner) buttons.
	 */
	public void initialization() {// 初始化method
		content = this;
		g= new get_ShareContent(); //初始化分享
		webtitle = (TextView) findViewById(R.id.title);
		webtitle.setText(
				getResources().getString(R.string.app_name));
		webView = (WebView) findViewById(R.id.webview);
		home = (LinearLayout) findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		// The name "imagelistner" must match window.imagelistner in the scripts that
		// addImageClickListner injects.
		webView.addJavascriptInterface(new AllCardActivity.JavascriptInterface(this), "imagelistner");
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(PluginState.ON);
		WebSettings set = webView.getSettings();
		// Appends a fixed suffix to the WebView's default user agent for every request.
		set.setUserAgentString(set.getUserAgentString() + "suibian");
		webView.getSettings().setSupportZoom(true);
		fenxiang = (RelativeLayout) findViewById(R.id.fenxiang);
		fenxiangbg = (TextView) findViewById(R.id.fenxiang_bg);

		foot = (RelativeLayout) findViewById(R.id.foot);
		fanhui = (TextView) findViewById(R.id.back);

		shuaxing = (LinearLayout) findViewById(R.id.shuaxing);
		shuaxing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				webView.reload();
				Toast.makeText(AllCardActivity.this, "刷新", Toast.LENGTH_SHORT).show();
			}
		});

		add = (RelativeLayout) findViewById(R.id.add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View clickedView) {
				intent = new Intent();
				intent.setClass(AllCardActivity.this, CaptureActivity.class);
				// Request 888. onActivityResult tests resultCode==888, not the request code, so
				// the scanner must also return 888 as its result code.
				startActivityForResult(intent, 888);
			}
		});
	}

	private boolean isFileExist(String picPath) {
		File file = new File(picPath);
		return file.exists();
	}

	/**
	 * Used as the request code of the file chooser whose answer goes to mUploadMessage.
	 */
	static final int FILECHOOSER_RESULTCODE = 1;
	ValueCallback<Uri> mUploadMessage;
	boolean menuShowed;
	/**
	 * Runs when a popup button is tapped: it dismisses the popup, registers the share API and
	 * sends g's image, link, title and text to the target for the tapped id. btn_1 and btn_2
	 * differ only in the boolean passed to to_weixing_Share, and btn_3 and btn_7 make the same
	 * call.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			final IWXAPI api = WXAPIFactory.createWXAPI(AllCardActivity.this, "YOUR_WX_APP_ID", false);
			api.registerApp("YOUR_WX_APP_ID");
			share=new to_Share(AllCardActivity.this, AllCardActivity.this);
			switch (v.getId()) {
			case R.id.btn_1:
				share_weixing share_pengyou_weixing=new share_weixing(AllCardActivity.this);
				share_pengyou_weixing.to_weixing_Share(false, g.getImg_url(), g.getWeb_url(), g.getTitle(), g.getContent());
				break;
			case R.id.btn_2:
				Toast.makeText(AllCardActivity.this, "正在分享", Toast.LENGTH_SHORT).show();
				share_weixing share_wxq = new share_weixing(AllCardActivity.this);
				share_wxq.to_weixing_Share(true, g.getImg_url(),
						g.getWeb_url(), g.getTitle(), g.getContent());
				break;
				//qq及qq空间
			case R.id.btn_3:
				share.to_qqandqqhome_Share(g.getImg_url(),
						g.getWeb_url(), g.getTitle(), g.getContent());
				break;
				//腾讯微博分享
			case R.id.btn_4:
					// A null or empty stored ACCESS_TOKEN starts authorization (request 999,
					// is_login "false"); otherwise a dialog offers to share now or to authorize
					// again.
					accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
					if((accessToken==null)||"".equals(accessToken)){
						Intent to_qqwb = g.toIntent(content,qq_shouquan_Activity.class);
						to_qqwb.putExtra("is_login", "false");
						startActivityForResult(to_qqwb, 999);
					}else{
						new AlertDialog.Builder(content).setTitle("分享到腾讯微博").setMessage("请选择账号")
						.setPositiveButton("去分享", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								//分享
								new share_qqwb(AllCardActivity.this,g.getImg_url(), 
										g.getWeb_url(), g.getTitle(), g.getContent());
							}
						})
						.setNegativeButton("去授权", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent to_qqwb = g.toIntent(content,qq_shouquan_Activity.class);
								startActivityForResult(to_qqwb, 999);
							}
						}).show();					
					}
					break;
				//新浪微博分享
				case R.id.btn_5:
					Intent to_telmerel = new Intent(content, WBShareActivity.class);
					to_telmerel.putExtra("getImg_url", g.getImg_url());
					to_telmerel.putExtra("getWeb_url", g.getWeb_url());
					to_telmerel.putExtra("getTitle", g.getTitle());
					to_telmerel.putExtra("getContent", g.getContent());
					startActivity(to_telmerel);
					break;
				//浏览器内打开
			case R.id.btn_6:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					// Opens g's link in an outside browser; the link comes from the last openImage
					// call.
					Uri content_url = Uri.parse(g.getWeb_url());
					intent.setData(content_url);
					startActivity(intent);
					break;
			case R.id.btn_7:
					share.to_qqandqqhome_Share(g.getImg_url(),
							g.getWeb_url(), g.getTitle(), g.getContent());
					break;
			case R.id.btn_8:
					// getText's value is discarded; only setText, which copies the link, has an
					// effect.
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
					clip.getText(); // 粘贴
					clip.setText(g.getWeb_url()); // 复制
					Toast.makeText(AllCardActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}

		}

	};

	/**
	 * The checks are separate ifs rather than else-ifs, so one result can match more than one.
	 * 200/300 loads the returned url, 10/20 sets sdSrc and starts a download, 30/40 hands the data
	 * URI to mUploadMessage, result 888 loads the scanned text, result 8989 reloads the login
	 * page, and request 1 answers the file chooser.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 200) && (resultCode == 300)) {
			String reurl = data.getStringExtra("url");
			webView.loadUrl(reurl);
		}
		if ((requestCode == 10) && (resultCode == 20)) {
			sdSrc = data.getStringExtra("sdSrc");
			String url = data.getStringExtra("url");
			final DownloaderTask task = new DownloaderTask();
			task.execute(url);
		}
		if ((requestCode == 30) && (resultCode == 40)) {
			data.getStringExtra("sdsrc");

			Uri uri = data.getData();
			System.out.println(uri);

			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;

		}
		// A missing "result" extra throws inside the try and is ignored; otherwise the scanned
		// text is loaded and the footer is hidden.
		if (resultCode == 888) {
			try {
				erweima_url = data.getStringExtra("result").toString();
				myloadUrl(webView, erweima_url);
				foot.setVisibility(View.GONE);
			} catch (Exception e) {
			}
		}
		if (resultCode == 8989) {
			try {
				myloadUrl(webView,"http://cards.example/appquicklogin.jsp?uid="
								+ Constance.userInfo_my.getUserid() + "&siteid="
								+ Constance.userInfo_my.getSiteid());
			} catch (Exception e) {
			}
		}

		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage){
				return;
			}
			// When the intent is null or the result is not RESULT_OK, the callback still receives
			// null rather than being left unanswered, and it is then cleared.
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			System.out.println(result);
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	public void forward(View view) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	public void PlayPhone(String phoneNum) {
		if (phoneNum != null && !phoneNum.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
					+ phoneNum));
			startActivity(intent);
			webView.setFocusable(false);
		}

	}

	/**
	 * A view keeps only one OnTouchListener, so calling this replaces the swipe listener set in
	 * onCreate. A touch-down on a phone-number hit passes the number to PlayPhone.
	 */
	public void addTelListener() {

		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					webView.requestFocus();
					WebView.HitTestResult result = webView.getHitTestResult();
					if (result.getType() == WebView.HitTestResult.PHONE_TYPE) {
						String hitText = result.getExtra();
						System.out.println("hitText1:" + hitText);
						PlayPhone(hitText);
					}
				}
				return false;
			}
		});
	}

	String sdSrc = null;

	/**
	 * A dialog is only built while mDialog is null, so repeated calls don't stack dialogs. The
	 * dismiss listener clears the field when the user cancels, so a later call can show a new one.
	 */
	private void showProgressDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(activity);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\u0234\ufffd...");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					mDialog = null;
				}
			});
			mDialog.show();
		}
	}

	private void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/** Saves the stream as fileName in sdSrc; false when it could not be saved. */
	public boolean writeToSDCard(String fileName, InputStream input) {
		// Copies the stream in 2048-byte chunks. On an IOException the stream is closed and the
		// partial file deleted. If the file cannot be opened, or storage is not mounted, the
		// result is false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File directory = new File(sdSrc);
			File file = new File(directory, fileName);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				byte[] b = new byte[2048];
				int j = 0;
				while ((j = input.read(b)) != -1) {
					fos.write(b, 0, j);
				}
				fos.flush();
				fos.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fos.close();
				} catch (IOException e1) {
				}
				file.delete();
			}
		} else {
			Log.i("tag", "NO SDCard.");
		}
		return false;
	}

	/**
	 * Every navigation path resets the UI here: it marks menuShowed, shows the loading bar (looked
	 * up again on each call) and records clip_url. It then rebinds share to open SettingActivity
	 * (request 8989) and back to finish on cards.example/fav/ pages or step back otherwise. A
	 * create-card URL opens Oneself_Activity instead of loading.
	 */
	public void myloadUrl(WebView v, String url) {
		menuShowed = true;
		view = findViewById(R.id.layout1);
		mLoading1 = (LinearLayout) view.findViewById(R.id.original_loadingbar);
		mLoading1.setVisibility(View.VISIBLE);
		clip_url=url;
		fanhui.setVisibility(View.VISIBLE);
		fenxiang.setOnClickListener(new OnClickListener() {
			private Intent intent1;
			public void onClick(View v) {
				intent1 = new Intent();
				intent1.setClass(AllCardActivity.this, SettingActivity.class);
				startActivityForResult(intent1, 8989);

			}

		});

		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.getUrl().startsWith("http://cards.example/fav/")) {
					finish();
				} else {
					webView.goBack();
				}
				foot.setVisibility(View.VISIBLE);
				// Message 2 is handled after this click returns, and it restyles the buttons for
				// the page reached by going back.
				Message m = myHandler.obtainMessage();
				m.what = 2;
				myHandler.sendMessage(m);
			}
		});
		if (url.startsWith("http://site.example/me/createcard/")) {
			Intent intent1 = new Intent();
			intent1.setClass(AllCardActivity.this, Oneself_Activity.class);
			startActivity(intent1);

		} else {
			v.loadUrl(url);

		}

	}

	public void removeUrl() {
		if (menuShowed) {
			menuShowed = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Flips menuShowed: true goes to false through removeUrl, and false becomes true.
	 */
	public void showserach(View view) {
		if (menuShowed) {
			removeUrl();
		} else {
			menuShowed = true;
		}
	}

	/**
	 * Reloads the original URL, the one requested before any redirects.
	 */
	public void refresh(View view) {
		String url = webView.getOriginalUrl();
		menuShowed = true;
		webView.loadUrl(url);
	}

	/**
	 * Home kills the process. Back asks for confirmation, and on confirm clears the cache,
	 * destroys the WebView and exits the app through CrashApplication. Both return true, so the
	 * default back handling never runs; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (KeyEvent.KEYCODE_HOME == keyCode) {

			Process.killProcess(Process.myPid());

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("退出");
			builder.setMessage("确定退出吗?");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							webView.clearCache(true);
							webView.destroy();
							CrashApplication.getInstance().exitApp();
						}
					});
			builder.create();
			builder.show();

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Exposed to page scripts as "imagelistner"; it relies on the enclosing activity's g,
	 * itemsOnClick and menuWindow.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Bridge calls arrive off the UI thread, so the popup is built through runOnUiThread. g is
		 * filled first, so itemsOnClick later reads this call's values.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img,String link,String title,String desc) {
			System.out.println(img);
			g.setTitle(title);
			g.setImg_url(img);
			g.setContent(desc);
			g.setWeb_url(link);
			runOnUiThread(new Runnable() {
				public void run() {
			menuWindow = new SelectPicPopupWindow(AllCardActivity.this,
					itemsOnClick);
			menuWindow.showAtLocation(
					(View) findViewById(R.id.main), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});

		}

		/**
		 * Exposed to the rewritten hotkey link; its body is empty, so the call has no effect.
		 */
		@android.webkit.JavascriptInterface
		public void exit() {
		}
	}
	
	/**
	 * Created in openImage for each share request and dismissed by itemsOnClick before a target is
	 * handled.
	 */
	private SelectPicPopupWindow menuWindow;

}
