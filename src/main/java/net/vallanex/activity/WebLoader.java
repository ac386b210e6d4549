/*
 * Shows a web page, whose address arrives as the "url" intent extra, in a configured WebView with
 * a back button, a title taken from the loaded page and a spacer view that is resized when the
 * soft keyboard opens. onCreate runs initWeChat to bind views and set up the WebView and its
 * clients, then setupKeyboardListener, then init to start loading; the order matters because the
 * last two use the bound fields. PageWebViewClient routes each navigation: http urls load in
 * place, bridge urls go to a JsBridge subclass, tel and sms links go through a permission request,
 * and anything else becomes an implicit intent. goBack walks WebView history before it leaves the
 * activity.
 */
package net.vallanex.activity;

import android.Manifest.permission;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.vallanex.R;
import net.vallanex.bridge.JsBridge;
import net.vallanex.common.PermissionActivity;
import net.vallanex.support.Parameter;
import net.vallanex.util.Logger;
import net.vallanex.util.ProcessNameUtils;

public class WebLoader extends PermissionActivity {
	@Bind(R.id.web_loader_activity_title)
	TextView titleView;
	@Bind(R.id.web_loader_activity_content)
	WebView contentView;
	@Bind(R.id.thread_activity_back_btn_group)
	View backBtn;
	@Bind(R.id.publish_activity_softinput_show_resize)
	RelativeLayout softInputShowResize;//软键盘弹出重绘
	/**
	 * Handler passed to JsBridge.process for each url that JsBridge.isBridgeUrl accepts.
	 */
	private JsBridge bridge = new WebLoaderBridgeProcess();

	private class PageWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The shown title comes from the page itself and replaces the blank text init sets,
			// and the loading indicator started in init ends here.
			String title = view.getTitle();
			titleView.setText(title);
			hideLoading();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		@RequiresApi(api = Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			Logger.logInfo(getLogTag(), "加载错误" + request.getUrl());
			Logger.logInfo(getLogTag(), "加载错误" + error.getDescription());
		}

		@Override
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			Logger.logInfo(getLogTag(), "加载错误" + request.getUrl().toString());
			Logger.logInfo(getLogTag(), "加载错误" + errorResponse.getStatusCode());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// scheme is computed before the checks but only read in the sms/tel branch; the http
			// check runs first, so an http url never reaches it.
			String scheme = ProcessNameUtils.getProcessName(url);
			if (url.startsWith("http")) {
				// Reloading http urls in the same WebView keeps navigation inside this activity
				// and builds the history that goBack walks.
				contentView.loadUrl(url);
			} else if (JsBridge.isBridgeUrl(url)) {
				JsBridge.process(url, bridge);
			} else if (scheme.equals("sms") || scheme.equals("tel")) {
				handleTelOrSms(url);
			} else {
				// Any other scheme is handed to the system as an intent with no action; a failure
				// such as no matching app is logged instead of crashing.
				try {
					Intent intent2 = new Intent();
					intent2.setData(Uri.parse(url));
					startActivity(intent2);
				} catch (Exception e) {
					Logger.logError(getLogTag(), e.getMessage(), e);
				}
			}
			// Returning true tells the WebView the url was handled here, including the http case,
			// which already called loadUrl itself.
			return true;
		}
	}

	/**
	 * 处理打电话和发短信问题
	 *
	 * @param url
	 */
	private void handleTelOrSms(final String url) {

		// Call and sms permissions are requested together whichever link was tapped; the intent is
		// built only after the callback reports them granted, and a denial just shows a message.
		requestPermissionsWithCallback(
				new String[]{permission.CALL_PHONE, permission.SEND_SMS},
				(new PermissionActivity.PermissionCallback() {
					@Override
					public void onGranted() {
						Intent intent = null;
						String scheme = ProcessNameUtils.getProcessName(url);
						switch (scheme) {
							case "tel":
								// ACTION_CALL dials straight away, which needs the CALL_PHONE
								// permission requested above.
								intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse(url));
								break;
							case "sms":
								// For sms:123?body=hi the phone is the text between ':' and '?'
								// (123), and the query part is prefixed with "sms:/" so the Uri is
								// hierarchical and getQueryParameter can read body (hi), which
								// goes into the sms_body extra.
								if (url.indexOf('?') > -1) {
									String phone = url.substring(url.indexOf(':') + 1, url.indexOf('?'));
									String msg = Uri.parse("sms:/" + url.substring(url.indexOf('?'))).getQueryParameter("body");
									intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
									intent.putExtra("sms_body", msg);
								} else {
									// Without a query, everything after the first ':' is the
									// number, e.g. sms:123 gives smsto:123.
									String phone = url.substring(url.indexOf(':') + 1);
									intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
								}
								break;
						}
						// intent stays null when the scheme is neither tel nor sms, and then
						// nothing is started.
						if (intent != null) {
							startActivity(intent);
						}
					}

					@Override
					public void onDenied(String[] requiredPermissions) {
						showMessage("获取权限失败");
					}
				}));

	}

	/**
	 * Shared between setupKeyboardListener and its listener: the spacer's own LayoutParams object,
	 * which is edited in place, and its height before any keyboard appears.
	 */
	ViewGroup.LayoutParams layoutParams;
	int originalHeight;
	/**
	 * Starts at 72 and is replaced by the last height difference measured at or below 150 pixels,
	 * i.e. while the keyboard is treated as closed.
	 */
	int keyboardHeight = 72;
	/**
	 * Kept so onDestroy can remove the same listener instance it added.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	@Override
	public int getLayoutResId() {
		return R.layout.activity_web_loader;
	}

	private void setupKeyboardListener() {
		layoutParams = softInputShowResize.getLayoutParams();
		originalHeight = layoutParams.height;
		layoutListener =
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
						// heightDiff is the decor view height minus the visible frame height;
						// above 150 the keyboard counts as open and the spacer grows to the
						// difference less keyboardHeight, otherwise the small difference is stored
						// in keyboardHeight and the original height is restored. E.g. decor 1920
						// and visible 1100 give 820, so with keyboardHeight 72 the spacer becomes
						// 748.
						int heightDiff = getWindow().getDecorView().getHeight() - (r.bottom - r.top);
						if (heightDiff > 150) {
							layoutParams.height = heightDiff - keyboardHeight;
						} else {
							keyboardHeight = heightDiff;
							layoutParams.height = originalHeight;
						}
						// Setting the params again on each layout pass is what makes the changed
						// height take effect.
						softInputShowResize.setLayoutParams(layoutParams);
					}
				};
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public void init() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		intent.getStringExtra("title");
		// The title stays blank until onPageFinished fills it from the page.
		titleView.setText("");
		showLoading();
		// Loading starts only after initWeChat has installed the clients, so callbacks for this
		// load reach PageWebViewClient.
		contentView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWeChat();
		setupKeyboardListener();
		init();
	}

	@Override
	protected void onDestroy() {
		// removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= 16) {
			getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		} else {
			getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		super.onDestroy();
	}

	public void initWeChat() {
		// Binding must come before every use of the fields below, and before setupKeyboardListener
		// and init, which onCreate calls next.
		ButterKnife.bind(this);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WebLoader.super.goBack skips this class's goBack override, so the button leaves
				// the screen even when the page has history.
				WebLoader.super.goBack();
			}
		});

		contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentView.getSettings().setBlockNetworkImage(false);
		contentView.getSettings().setJavaScriptEnabled(true);

		contentView.getSettings().setDefaultTextEncodingName("utf-8");
		contentView.getSettings().setUserAgentString(contentView.getSettings().getUserAgentString() + " vallanexApp");

		if (Build.VERSION.SDK_INT >= 21) {
			contentView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// On API 16 and above the setter is called directly; below that it is looked up by
		// reflection, and any failure only prints a stack trace.
		if (Build.VERSION.SDK_INT >= 16) {
			contentView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		} else {
			try {
				Method method = contentView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(contentView.getSettings(), false);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		contentView.getSettings().setDomStorageEnabled(true); // 打开本地DOM storage 缓存
		// 打开本地Database storage 缓存
		contentView.getSettings().setDatabaseEnabled(true);
		// 打开本地存储
		contentView.getSettings().setAllowFileAccess(true);

		// Colour 0 plus background alpha 0 make the WebView transparent, so the layout behind it
		// shows until the page paints.
		contentView.setBackgroundColor(0);
		contentView.getBackground().setAlpha(0);
		final WebView aboutWebView = contentView;
		// Title updates, the end of the loading indicator and url routing all depend on this
		// client being installed.
		contentView.setWebViewClient(new WebLoader.PageWebViewClient());

		aboutWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
				// Only ERROR-level console messages are logged, while returning true marks every
				// message as handled.
				if (ConsoleMessage.MessageLevel.ERROR == level) {
					Logger.logInfo(getLogTag(), "js报错:" + consoleMessage.message());
					Logger.logInfo(getLogTag(), "js报错:sourceId=" + consoleMessage.sourceId());
					Logger.logInfo(getLogTag(), "js报错:lineNumber=" + consoleMessage.lineNumber());
				}
				return true;
			}

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
				super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
			}
		});
	}

	@Override
	public void goBack() {
		// Back first steps through WebView history and only falls through to the inherited goBack
		// when none is left.
		if (contentView.canGoBack()) {
			contentView.goBack();
		} else {
			super.goBack();
		}

	}

	class WebLoaderBridgeProcess extends JsBridge {
		public void shuimuPay(Parameter parameter) {

		}
	}
}
