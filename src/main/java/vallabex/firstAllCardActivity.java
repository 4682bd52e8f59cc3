/*
 * Hosts an in-app browser that loads a fixed portal home page, sends custom link schemes such as
 * app, qq, tel, mailto and sms to native screens, and downloads file links into external storage.
 * The WebViewClient set in onCreate checks every link in shouldOverrideUrlLoading. After each page
 * loads, it injects a script that calls JavascriptInterface.openImage, which fills the shared
 * get_ShareContent g and opens a popup whose buttons itemsOnClick handles. Download threads and
 * click handlers reach the UI through myHandler message codes 1 to 4. onActivityResult sends
 * scanned or post-login URLs back through myloadUrl.
 */
package vallabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CacheManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevik.weecaca.activity.barcode.CaptureActivity;
import com.evdevik.weecaca.activity.main.LoginActivity;
import com.evdevik.weecaca.activity.setting.AndroidFileUtil;
import com.evdevik.weecaca.activity.setting.Oneself_Activity;
import com.evdevik.weecaca.activity.setting.SettingActivity;
import com.evdevik.zhiguanjia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nrs.utils.CrashApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

import beldenix.qq_shouquan_Activity;
import beldenix.share_qqwb;

import weikaka_myview.SelectPicPopupWindow;

import weikaka_share_class.to_Share;

import weikaka_static.Constance;
import weikaka_static.get_ShareContent;

import weixing.share_weixing;

import telmerel.WBShareActivity;

@SuppressLint("HandlerLeak")
public class firstAllCardActivity extends Activity{   
	TextView webtitle= null; 
	WebView webView = null;  
	/**
	 * Alias of this activity, used as the dialog context inside anonymous listeners where this
	 * would refer to the listener.
	 */
	final Activity activity = this;  
	String sdSrc=null;
	private  String clip_url;
	private  SelectPicPopupWindow menuWindow; 
	private  get_ShareContent g;  //分享数据
	/**
	 * Set true by myloadUrl and refresh, flipped by showserach, cleared by removeUrl.
	 */
	boolean menuShowed;//首次判断 是否显示菜单
	private  LinearLayout  shuaxing;//刷新
	private  LinearLayout  home;//回到首页
	private  RelativeLayout  fenxiang;//分享
	private  TextView fenxiangbg;
	private TextView fanhui;
	private RelativeLayout add;
	private RelativeLayout foot;
	private ProgressDialog pBar;
	/**
	 * Set to this in onCreate and passed as the Context or Activity to the share helpers and the
	 * popup window.
	 */
	private firstAllCardActivity content;
	/**
	 * Target of the most recent download link; case 3 of myHandler opens whatever path it holds
	 * when the dialog's confirm button is pressed.
	 */
	private File file;
	ProgressDialog mDialog;
	private AsyncHttpClient asyncHttpClient;
	static final int FILECHOOSER_RESULTCODE=1;  
	public static final String u_r_l=null;
    ValueCallback<Uri> mUploadMessage;
    /**
     * Counts download-link navigations; a download starts only when the count reaches 2, and
     * myHandler cases 3 and 4 reset it to 0. Example: the first tap on report.pdf sets it to 1 and
     * nothing happens, and the second sets it to 2 and the download begins.
     */
    private int down_i=0;
	/**
	 * Created as a field during construction on the main thread, so its messages run on the UI
	 * thread. Code 1 shows the footer after a page loads, 2 follows the back button, 3 reports a
	 * finished or existing download, and 4 reports a failed one.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(final Message msg) { //定义一个Handler，用于处理下载线程与UI间通讯  
			super.handleMessage(msg);   
			switch (msg.what) {    
			case 1:   
				foot.setVisibility(View.VISIBLE);   
				break;    
			    case 2:  
			    	// On fav-main pages the back button is hidden; on the variant carrying the
			    	// ing=mp.weixin query, the share button gets the settings icon and is rebound
			    	// to open SettingActivity without the login check that myloadUrl's listener
			    	// performs.
			    	if(webView.getUrl().toString().startsWith("http://admin.portal-c.example/fav-main")){
			    		fanhui.setVisibility(View.GONE);  
			    		if(webView.getUrl().toString().startsWith("http://admin.portal-c.example/fav-main.html?ing=mp.weixin")){
			    		fenxiangbg.setBackgroundResource(R.drawable.set);
			    		fenxiang.setOnClickListener(new OnClickListener(){
			    		 private Intent intent1;

							@Override
							public void onClick(View v) {
								intent1=new Intent();
			 					intent1.setClass(firstAllCardActivity.this, SettingActivity.class);
			 		    		startActivityForResult(intent1, 8989);		    		}  		    		
			    					    		});
			    		}
			    	}
			    	
			    break;
			    
			    case 3:  
			    		down_i=0;
			 			// Asks whether to open the downloaded file; confirming starts the intent
			 			// that AndroidFileUtil.openFile builds for the path in file.
			 			AlertDialog.Builder builder = new AlertDialog.Builder( activity );
			 			builder.setTitle("退出");
			 			builder.setMessage("下载完成，是否打开");
			 			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			 				@Override
			 				public void onClick(DialogInterface dialog, int which) {
			 					dialog.dismiss();
			 					return;
			 				} 
			 				});
			 			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			 				public void onClick(DialogInterface dialog, int whichButton) {
			 					AndroidFileUtil fileUtil=new AndroidFileUtil();
			 					startActivity(fileUtil.openFile(file.getPath()));
			 				}
			 			});
			 			builder.create();
			 			builder.show();
			    break;
			    case 4:
			    	down_i=0;
			    	// Dismisses the spinner shown when the download began before reporting the
			    	// failure.
			    	pBar.dismiss();
			    	Toast.makeText(firstAllCardActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			    break;
			 }   
			} 
	};
	/**
	 * initialization must run before myloadUrl, because myloadUrl dereferences the fanhui and
	 * fenxiang views that initialization looks up.
	 */
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.self_main); 
		asyncHttpClient = new AsyncHttpClient();
		// Timeout in milliseconds for the file downloads started from shouldOverrideUrlLoading.
		asyncHttpClient.setTimeout(4000);
		content=this;
		g=new  get_ShareContent();
		CrashApplication.getInstance().addActivity(this);
		initialization();
		myloadUrl(webView,"http://www.portal-a.example/tjksl/mobile/index.html");	

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		    {
		        super.onReceivedError(view, errorCode, description, failingUrl);
		        // Replaces the failed page with a plain network-error message so the WebView does
		        // not show its default error page.
		        view.loadData("您当前网络有问题,无法加载数据!", "text/html ;charset=UTF-8", null);
		    }
			
			@SuppressWarnings("unused")
			@Override   
            public void onPageFinished(WebView view, String url) {       
				// Attaches a click handler to the page element with id mobilesharelisten; it calls
				// the Java bridge registered as imagelistner with fields from the page's
				// contentModel object, so the share popup only opens on pages that define both.
				webView.loadUrl("javascript:(function(){var objs = document.getElementById(\"mobilesharelisten\");     objs.onclick=function()      {          window.imagelistner.openImage(contentModel.img,contentModel.link,contentModel.title,contentModel.desc);      }  })()");
			    Message m = myHandler.obtainMessage();   
				m.what = 1 ;    
				myHandler.sendMessage(m);
			   }
			// Returns false on every path, so the WebView still handles the URL itself; the
			// branches that open native screens call goBack to return to the linking page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		   // The last path segment, e.g. a link ending in /docs/report.pdf gives report.pdf; the
		   // download branch below tests its extension.
		   String pm_nm=url.substring(url.lastIndexOf("/")+1, url.length()).trim();
			if(url.startsWith("app://fav")){//如果是名片夹/如果是大会员
				// Logged-out users are sent to LoginActivity; otherwise AllCardActivity gets the
				// user id and site id from the first entry of Constance.userInfo.
				if(Constance.userInfo_my==null){
					Intent i = new Intent(firstAllCardActivity.this,LoginActivity.class);
					startActivity(i);
					webView.goBack();  //返回到刚才的页面
				}else{
					Intent intent = new Intent();
					intent.setClass(firstAllCardActivity.this, AllCardActivity.class);
					intent.putExtra("uid",Constance.userInfo.get(0).getUserid());
					intent.putExtra("siteid",Constance.userInfo.get(0).getSiteid());
					startActivity(intent);
					webView.goBack();  //返回到刚才的页面
					
				}
			}else if(url.startsWith("qq:")){     
				// Example: qq:12345 splits into qq and 12345, and the second part is the contact
				// number. A bare qq: yields one element, so r[1] throws and the catch shows its
				// toast. A nonzero return from the SDK also counts as failure.
				String r[]=url.split(":"); 
				try {
					int ret=Tencent.startWPAConversation(firstAllCardActivity.this, r[1], "");
					
					if(ret != 0){
					Toast.makeText(firstAllCardActivity.this, " 无效QQ", Toast.LENGTH_SHORT).show();} 
				} catch (Exception e1) {

					Toast.makeText(firstAllCardActivity.this, "该用户没有QQ", Toast.LENGTH_SHORT).show();

				}
				webView.goBack();  //返回到刚才的页面
			}else if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				webView.goBack();  //返回到刚才的页面
				//判断邮箱
			} else if(url.startsWith("mailto:")){
				 String email=url.split(":")[1];
	             Intent data=new Intent(Intent.ACTION_SEND);
	              // 设置邮件格式
	              data.setType("plain/text");
	              // 设置邮件默认地址
	              data.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
	              // 设置邮件默认标题
	              String mySubject="";
	              data.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
	              // 设置要默认发送的内容
	              String myBodyText="";
	              data.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
	              // 调用系统的邮件系统
	              startActivity(Intent.createChooser(data, "Send mail..."));
					webView.goBack();  //返回到刚才的页面
			}else if(url.startsWith("app://login")||(url.startsWith("http://pages.portal-a.example/page/lygj/19"))||
					(url.startsWith("http://pages.portal-a.example/page/lygj/20"))||
					(url.startsWith("http://pages.portal-a.example/page/lygj/22"))
					){//如果是点赞，留言，登陆博客什么的
				if(Constance.userInfo_my==null){
					Intent i = new Intent(firstAllCardActivity.this,LoginActivity.class);
					i.putExtra("i",url);
					startActivityForResult(i,1); 
					webView.goBack();  //返回到刚才的页面
				}else {
					if(url.startsWith("app://login"))
				    	myloadUrl(webView,"http://mobile.portal-b.example//index/"+Constance.userInfo_my.getSiteid());
					else 
						myloadUrl(webView,url);
				}	
			}else if(url.startsWith("http://pages.portal-a.example/page/lygj/")){//如果是评论，不做处理
			} else{
				// Treats a link as a file when its last segment has a dot and the text from the
				// last dot is not a page extension. Example: report.pdf gives .pdf and downloads,
				// while index.html gives .html and loads normally.
				if(( pm_nm.contains("."))&&
					!(pm_nm.substring(pm_nm.lastIndexOf("."), pm_nm.length()).trim().equals(".html"))&&
					!(pm_nm.substring(pm_nm.lastIndexOf("."), pm_nm.length()).trim().equals(".htm"))&&
	                !(pm_nm.substring(pm_nm.lastIndexOf("."), pm_nm.length()).trim().equals(".jsp"))&&
	                !(pm_nm.substring(pm_nm.lastIndexOf("."), pm_nm.length()).trim().equals(".action"))&&
   					!(pm_nm.substring(pm_nm.lastIndexOf("."), pm_nm.length()).trim().equals(".do"))&&
   					!(pm_nm.substring(pm_nm.lastIndexOf("."), pm_nm.length()).trim().equals(""))
	                )
					{//检测 是否包含点
						
						// Saves under a zhiguanjia folder in external storage, using the link's
						// last segment as the file name.
						file=new File( Environment.getExternalStorageDirectory() + "/zhiguanjia/", url.substring(url.lastIndexOf("/")+1, url.length()).trim() );
						
						down_i++;
						if(down_i==2){
					
						// An existing file skips the network and goes straight to the open-file
						// prompt through message 3.
						if(!file.exists()){
							pBar = new ProgressDialog(firstAllCardActivity.this);  
							pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
							// Touching outside cancels the spinner and shows a
							// continue-or-background choice. Neither button stops the HTTP
							// request, so the download carries on either way.
							pBar.setCanceledOnTouchOutside(true);
							pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									AlertDialog.Builder builder = new AlertDialog.Builder( activity );
						 			builder.setTitle("退出");
						 			builder.setMessage("正在下载");
						 			builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
						 				@Override
						 				public void onClick(DialogInterface dialog, int which) {
						 					dialog.dismiss();
						 					return;
						 				} 
						 				});
						 			builder.setPositiveButton("后台下载", new DialogInterface.OnClickListener() {
						 				public void onClick(DialogInterface dialog, int whichButton) {
						 					dialog.dismiss();
						 					pBar.dismiss();
						 					return;
						 				}
						 			});
						 			builder.create();
						 			builder.show();
								}
								});
							       pBar.setMessage(pm_nm+"正在下载"); 
							       pBar.show();
							       // The response handler receives the whole body as a byte array,
							       // so the file is held in memory before it is written.
							       asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
							    	    @Override
							    	    public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
							    	        super.onSuccess(statusCode, headers, responseBody);
							    	        // Writing happens on a new thread so file IO stays off
							    	        // the UI thread; results return through myHandler.
							    	        // mkdirs creates the target folder on first use.
							    	        new Thread(){
							    	        	@Override
							    	        	public void run() {
							    	        		InputStream is = new ByteArrayInputStream(responseBody);
							    	        		BufferedInputStream bis = new BufferedInputStream(is);
							    	        		FileOutputStream fos = null;
							    					try {
							    						file.getParentFile().mkdirs();
							    						fos = new FileOutputStream(file);
							    						BufferedOutputStream bos = new BufferedOutputStream(fos);
							    						int aByte;
						    							// Copies one byte at a time; the buffered streams
						    							// keep this from becoming one system write per byte.
						    							while((aByte = bis.read()) != -1){
						    							    bos.write(aByte);
						    							}
						    							bos.close();
						    							fos.close();
						    		                    bis.close();
						    		                   is.close();
						    		                   pBar.dismiss();
						    		                   
													    Message m = myHandler.obtainMessage(); 
													    m.what = 3;           
												    	myHandler.sendMessage(m);  
						    						} catch (FileNotFoundException e) {
						    							e.printStackTrace();
						    							myHandler.sendEmptyMessage(4);
						    						} catch (IOException e) {
						    							e.printStackTrace();
						    							// On a write error the partial file is deleted, so
						    							// the exists check above will not mistake it for a
						    							// finished download next time.
						    							try { fos.close(); } catch (IOException e1) { }
						    							file.delete();
						    							myHandler.sendEmptyMessage(4);
						    						}
							    	        		super.run();
							    	        	}
							    	        }.start();
							    	      
							    	    }
		
							    	    @Override
							    	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							    	        // Called for network errors and error status codes;
							    	        // dismisses the spinner and posts code 4.
							    	        pBar.dismiss();
							    	        super.onFailure(statusCode, headers, responseBody, error);
							    	        System.out.println("111111111111111111111");
							    	        myHandler.sendEmptyMessage(4);
							    	    }
							    	});
						}else{
						   Message m = myHandler.obtainMessage(); 
						   m.what = 3;           
					    	myHandler.sendMessage(m);   
						}
						}//双倍点击
					}else if(url.startsWith("weixin:")){
						// These app schemes are not launched; the navigation is just undone.
						webView.goBack();
					}else if(url.startsWith("laiwang:")){
						webView.goBack();
					}else if(url.startsWith("yixin:")){
						webView.goBack();
					}else if(url.startsWith("sms:")){//如果是手机号
						// Example: sms:13800000000 becomes smsto:13800000000 for ACTION_SENDTO,
						// which opens a new message to that number; a bare sms: throws on r[1] and
						// shows the toast.
						String r[]=url.split(":"); 
						try {

						Uri uri = Uri.parse("smsto:"+r[1]); 
					    Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
					    activity.startActivity(it); 

						} catch (Exception e1) {

						Toast.makeText(firstAllCardActivity.this, "无效电话", Toast.LENGTH_SHORT).show();

						}
						webView.goBack();  //返回到刚才的页面
					}
				}
		
		
			return false;}    
		});	
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initialization(){
		webtitle= (TextView) findViewById(R.id.title);
		webtitle.setText(this.getResources().getString(R.string.app_name));
		webView= (WebView)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);//启用JS 

		webView.getSettings().setBuiltInZoomControls(true); //启用内置缩放装置  
		webView.getSettings().setPluginsEnabled(true);//支持插件  
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		WebSettings set=webView.getSettings();  
		set.setUserAgentString(set.getUserAgentString()+"suibian");
		webView.getSettings().setSupportZoom(true);  
		webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
	
		fenxiang= (RelativeLayout) findViewById(R.id.fenxiang);
		fenxiangbg=(TextView) findViewById(R.id.fenxiang_bg);
		foot= (RelativeLayout) findViewById(R.id.foot);
		fanhui= (TextView) findViewById(R.id.back);
		shuaxing=(LinearLayout) findViewById(R.id.shuaxing);
		shuaxing.setOnClickListener(new  OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reloads the current page in place without going through myloadUrl, so the share
				// and back listeners stay as they are.
				webView.reload();
				Toast.makeText(firstAllCardActivity.this, "刷新",Toast.LENGTH_SHORT).show();
			}

		});
		home=(LinearLayout) findViewById(R.id.home);
		home.setOnClickListener(new  OnClickListener(){

			@Override
			public void onClick(View v) {
				// Goes through myloadUrl so the share and back buttons are reset, as on first
				// launch.
				myloadUrl(webView,"http://www.portal-a.example/tjksl/mobile/index.html");	
			}

		});
		add= (RelativeLayout) findViewById(R.id.add);
		add.setOnClickListener(new OnClickListener() { 
			private Intent intent;

					public void onClick(View v) { 
						intent=new Intent();
						intent.setClass(firstAllCardActivity.this, CaptureActivity.class);
						// Opens the barcode scanner; onActivityResult handles request 888 and
						// loads the scanned text as a URL.
						startActivityForResult(intent,888);

		}});

	}

	/**
	 * Called before each programmatic load. It shows the back button, records the URL in clip_url
	 * and rebinds the share button, which undoes any rebinding done by myHandler case 2.
	 * Card-creation URLs open Oneself_Activity instead of loading in the WebView.
	 */
	public void myloadUrl(WebView v,String url){	
		menuShowed=true;
		fanhui.setVisibility(View.VISIBLE);
		clip_url=url;
		fenxiang.setOnClickListener(new OnClickListener() { 
			private Intent intent1;

			public void onClick(View v) {  
				// Logged-out users go to login; otherwise SettingActivity starts with request code
				// 8989, which onActivityResult passes to the default case.
				if(Constance.userInfo_my==null){
					Intent i = new Intent(firstAllCardActivity.this,LoginActivity.class);
					startActivity(i);
				}else {
					intent1=new Intent();
 					intent1.setClass(firstAllCardActivity.this, SettingActivity.class);
 		    		startActivityForResult(intent1, 8989);
				}
    		}});
		fanhui.setOnClickListener(new OnClickListener() { 

			public void onClick(View v) {  
				// After stepping back, code 2 lets myHandler adjust the back and share buttons for
				// fav-main pages.
				webView.goBack();
				foot.setVisibility(View.VISIBLE);
				Message m = myHandler.obtainMessage();   
				m.what = 2 ;   
				myHandler.sendMessage(m);
    		}});
		if(url.startsWith("http://mobile.portal-b.example/me/createcard/")){
			Intent intent1=new Intent();
 			intent1.setClass(this, Oneself_Activity.class);
 			startActivity(intent1);
		}else 
	 v.loadUrl(url); 
	}
	/**
	 * Clears menuShowed if it is set.
	 */
	public void removeUrl(){ 
	
		if(menuShowed){
			menuShowed=false; 
					
		}
			
	}
	
	public void forward(View v) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and does not place the call; null or
	 * empty numbers are ignored.
	 */
	public void PlayPhone(String phoneNum) {
		if (phoneNum != null && !phoneNum.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"
					+ phoneNum));
			startActivity(intent);
			webView.setFocusable(false);// 切换焦点到此，主要是为了失去当前焦点
		}
	}
	/**
	 * On each press, checks what is under the finger and sends phone-number hits to PlayPhone; the
	 * touch is still passed on to the WebView.
	 */
	public void addTelListener() {
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 用户按下
					webView.requestFocus();// 链接长按后会失去焦点，重新获取如果可以点击则启用事件监听，否则返回false
					android.webkit.WebView.HitTestResult result = webView
							.getHitTestResult();// 解析 对应的 长按元素

					// 这里只处理链接的电话。
					if (result.getType() == WebView.HitTestResult.PHONE_TYPE) {
						String hitText = result.getExtra();
						System.out.println("hitText1:" + hitText);
						PlayPhone(hitText);// 处理电话
					}
				}
				return false;// 如果是true则是禁用所有事件，false放行。
			}
		});
	}
	@Override
	protected void onDestroy(){
	
		super.onDestroy();
	}
    /**
     * Bridge object exposed to page JavaScript. Its methods run on a WebView thread, not the UI
     * thread, so any UI work must be posted back.
     */
    public class JavascriptInterface {        
	    private Context context;         
	    public JavascriptInterface(Context context) {            
	        this.context = context;        
	    }
	    /**
	     * The annotation is what exposes this method to JavaScript on newer WebView versions.
	     */
	    @android.webkit.JavascriptInterface
	    public void openImage(String img,String link,String title,String desc) {   
	    	System.out.println(img);
	    	//用户主动点击的时候调用本地的分享功能
	    	g.setTitle(title);
	    	g.setImg_url(img);
	    	g.setContent(desc);
	    	g.setWeb_url(link);
	    	 // The popup is created and shown on the UI thread and anchored to the bottom centre
	    	 // of the main layout.
	    	 runOnUiThread(new Runnable() {
	    	 public void run() {
	    	 menuWindow = new SelectPicPopupWindow(content,itemsOnClick);    
	    	 menuWindow.showAtLocation((View) content.findViewById(R.id.main), 
	     	        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
	    	 }});
	    }  
		@android.webkit.JavascriptInterface
		public void exit() {
		}
	} 
	/**
	 * Request 888 is the scanner, which returns result code 888 with the text in extra result. A
	 * missing extra throws, and the catch ignores it. Request 1 is login and returns the pending
	 * URL in extra i.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 888: 
			if (resultCode ==888) {
					//显示扫描到的内容
					try {
						myloadUrl(webView,data.getStringExtra("result").toString());
						foot.setVisibility(View.GONE); 
					} catch (Exception e) {
					}
					
		}
			break;	
		case 1:
			if (data!=null) {
				if(data.getStringExtra("i").startsWith("app://login"))
			    	myloadUrl(webView,"http://mobile.portal-b.example//index/"+Constance.userInfo_my.getSiteid());
				else
				 myloadUrl(webView,data.getStringExtra("i"));
			}	
			break;
				
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	
	/**
	 * Flips menuShowed between true and false.
	 */
	public void showserach(View v){

		if(menuShowed){
			menuShowed=false; 
		}else{
			menuShowed=true;
		}	
	}
	/**
	 * Reloads the URL the current page was first requested with, which may differ from getUrl
	 * after redirects.
	 */
	public void refresh(View v){
		String url = webView.getOriginalUrl();
		menuShowed=true;  
		webView.loadUrl(url); 
	}
  
  	@Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
     if ( KeyEvent.KEYCODE_HOME == keyCode ) {//Home键盘
    	 android.os.Process.killProcess(android.os.Process.myPid());  
     } else if ( keyCode == KeyEvent.KEYCODE_BACK ) {
    	 AlertDialog.Builder builder = new AlertDialog.Builder( activity );
 		builder.setTitle("退出");
 		builder.setMessage("确定退出吗?");
 		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
 			@Override
 			public void onClick(DialogInterface dialog, int which) {
 				dialog.dismiss();
 				return;
 			} 
 			});
 		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int whichButton) {
 				// On confirm, deletes the files directly inside the WebView cache directory, then
 				// the directory itself, before killing the process.
 				File file = CacheManager.getCacheFileBaseDir();     
 				if (file != null && file.exists() && file.isDirectory()) { 
 			        for (File item : file.listFiles()) { 
 			        item.delete(); 
 			    } 
 			        file.delete(); 
 			    }
 				 android.os.Process.killProcess(android.os.Process.myPid()); 
					}
 		});
 		builder.create();
 		builder.show();
      return true ;
     } else {
       return super.onKeyDown( keyCode, event );
      }
     return true;
     }
  	/**
  	 * Handles the share popup's buttons using the fields openImage stored in g; each tap first
  	 * dismisses the popup, registers the WeChat app id and creates a fresh to_Share helper.
  	 */
  	private View.OnClickListener itemsOnClick =new View.OnClickListener() {  
		 private String accessToken;
		private to_Share share;

	public void onClick(View v) {  
		 
		 menuWindow.dismiss();//撤销 分享框
	 IWXAPI api = WXAPIFactory.createWXAPI(content, "YOUR_WECHAT_APP_ID", false);
	api.registerApp("YOUR_WECHAT_APP_ID");
  share =new to_Share(content,content);
		 switch (v.getId()) {  
		 case R.id.btn_1://分享给好友  
			 // false sends to a single chat, and true in the next case posts to the timeline.
			 share_weixing share_weixing=new share_weixing(content);
			 share_weixing.to_weixing_Share(false, g.getImg_url(), g.getWeb_url(), g.getTitle(), g.getContent());
			 break;  
		 case R.id.btn_2://分享到朋友圈  
			 
		 Toast.makeText(content, "正在分享", Toast.LENGTH_SHORT).show();
			 share_weixing share_wxq=new share_weixing(content);
			 share_wxq.to_weixing_Share(true, g.getImg_url(), g.getWeb_url(), g.getTitle(), g.getContent());
			 break;
		 case R.id.btn_3://分享到qq和qq空间  
			 share.to_qqandqqhome_Share(g.getImg_url(), g.getWeb_url(), g.getTitle(), g.getContent()); 
			 break;	 
		 case R.id.btn_4://分享到微博  
			 // Reads the saved Weibo access token. Without one, authorization starts for request
			 // 999 with is_login false. With one, a dialog offers to share now or authorize again.
			 accessToken=Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
		    	if(null==accessToken||"".equals(accessToken)){
		    	Intent to_qqwb=g.toIntent(content,qq_shouquan_Activity.class);
		    	to_qqwb.putExtra("is_login","false");
		    	startActivityForResult(to_qqwb,999);
		 	   }else{ 
		 		  final  AlertDialog.Builder builder = new AlertDialog.Builder(content);
					builder.setTitle("分享到腾讯微博").setMessage("请选择账号").setPositiveButton("去分享", new DialogInterface.OnClickListener() {
					  @Override
					public void onClick(DialogInterface dialog, int which) {
						  new share_qqwb(content,g.getImg_url(),g.getWeb_url(),g.getTitle(),g.getContent()); 
					} }).setNegativeButton("去授权", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent to_qqwb=g.toIntent(content,qq_shouquan_Activity.class);
					    	startActivityForResult(to_qqwb,999);
						}
					}).show();
					 
		 } 
		 	   break;  
		
		 case R.id.btn_5://分享到新浪
			 // Passes the share fields as separate string extras to WBShareActivity.
			 Intent to_telmerel=new Intent(content,WBShareActivity.class);
			 to_telmerel.putExtra("getImg_url", g.getImg_url());
			 to_telmerel.putExtra("getWeb_url", g.getWeb_url());
			 to_telmerel.putExtra("getTitle", g.getTitle());
			 to_telmerel.putExtra("getContent", g.getContent());
		 
			startActivity(to_telmerel);
			 break;	
		 case R.id.btn_6://在浏览器打开 
			 Intent intent = new Intent();        
			    intent.setAction(Intent.ACTION_VIEW);    
			    // Opens the shared page's web URL in an external browser through ACTION_VIEW.
			    Uri content_url = Uri.parse(g.getWeb_url());   
			    intent.setData(content_url);  
			    startActivity(intent);
			 break;	
		 case R.id.btn_7://分享到私信
			 share.to_qqandqqhome_Share(g.getImg_url(), g.getWeb_url(), g.getTitle(), g.getContent());
			 break;	
		 case R.id.btn_8://复制链接
			 ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clip.getText();//从剪贴板读取文本
			// Writes the shared page's web URL to the clipboard, replacing any previous text.
			clip.setText(g.getWeb_url());//写入剪贴板
			Toast.makeText(content, "复制成功", Toast.LENGTH_SHORT).show();
			 break;	
		 default:  
			 break;  
		 }  

		 }  
	};


	
	
}
