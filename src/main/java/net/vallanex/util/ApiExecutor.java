/*
 * Runs API calls on a shared thread pool and hands each outcome back on the main thread through
 * callback interfaces. Each public entry point copies the logged-in user's credentials into the
 * caller's Parameter, either before queuing or inside the worker. It often sets the signature
 * string too, then submits a Runnable to EXECUTOR. Workers send through ApiClient2 or ApiRequests;
 * executeAndHandle and executeTimedRequest also read the response code, retry once after a token
 * refresh, or log out and show a message. Every notify helper posts to a main-looper Handler, so
 * callbacks run on the UI thread.
 */
package net.vallanex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.vallanex.application.ActivityStack;
import net.vallanex.application.App;
import net.vallanex.entity.api.ApiResult;
import net.vallanex.entity.api.ResultCode;
import net.vallanex.support.Parameter;
import net.vallanex.util.url.ApiRequests;

public class ApiExecutor {
	private static final String TAG = "net.vallanex.h.e";
    /**
     * CPU个数
     */
    public static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();
    /**
     * 核心线程数
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * 最大线程数
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Threads beyond the core count are released after being idle this many seconds.
     */
    private static final long KEEP_ALIVE_TIME = 5L;

    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor starts threads only up to
     * CORE_POOL_SIZE and queues further tasks, so requests run at most CPU_COUNT + 1 at a time;
     * for example 4 CPUs allow 5 concurrent requests.
     */
    public static final Executor EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

	/**
	 * Adds the token only if the caller did not supply one, and does so inside the worker, so the
	 * caller's Parameter is changed on a pool thread after getApi has returned.
	 */
	public static void getApi(final String path, final Parameter params,
			final ResultCallback callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// A null params skips both token and signature and is passed unchanged to
				// ApiClient2.
				if (params != null && !params.containsKey("token")) {
					params.add("token", App.getInstance().getLoginUser().getExtToken());
				}
				if(params!=null){
					params.setSignatureString("YOUR_SIGNATURE_SALT");
				}
				// The result is decoded before notifyResult; this path does no response-code
				// handling or token refresh.
				ApiResult res = ApiClient2.getForResult(path, params);
				ApiClient.decodeResultData(res);
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Unlike getApi, the token is overwritten with put on the calling thread, and the same signed
	 * params are both serialized into the URL and passed to executeTimedRequest.
	 */
	public static void patch(final String path, final Parameter params,
					   final ResultCallback callback) {
		if(params!=null){
			params.put("token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.setSignatureString("YOUR_SIGNATURE_SALT");
		}
		// Built after setSignatureString, so the query reflects the signed state; e.g. path "/a"
		// with params serializing to "x=1" gives "/a?x=1", and null params leave the bare path.
		final String fullUrl = params == null ? path : String.format("%s?%s", path, params.serializeParam());
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ApiResult res = executeTimedRequest(fullUrl,  params,
						"PATCH");
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * The PATCH itself is sent with a newly created, empty Parameter; token and signature are
	 * applied only to the caller's params.
	 */
	public static void patchWithoutParams(final String path, final Parameter params,
			final ResultCallback callback) {
		if(params!=null){
			params.put("token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.setSignatureString("YOUR_SIGNATURE_SALT");
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ApiResult res = executeTimedRequest(path,  new Parameter(),
						"PATCH");
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Sends a POST through ApiClient2.postForResult. accessToken, access_token and userId are
	 * filled inside the worker only when absent. No signature is set and the result is not
	 * decoded.
	 */
	public static void getWithAccessToken(final String path,
			final Parameter params, final ResultCallback callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (params != null && !params.containsKey("accessToken")) {
					params.add("accessToken", App.getInstance().getLoginUser()
							.getExtToken());
				}
				if (params != null && !params.containsKey("access_token")) {
					params.add("access_token", App.getInstance().getLoginUser()
							.getExtToken());
				}
				if (params != null && !params.containsKey("userId")) {
					params.add("userId", App.getInstance().getLoginUser()
							.getUserId());
				}
				ApiResult res = ApiClient2.postForResult(path, params);
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Overwrites token and access_token before queuing, then POSTs through executeTimedRequest,
	 * which retries once on 403 and marks unrecognized codes as FAIL.
	 */
	public static void post2(final String path, final Parameter params,
			final ResultCallback callback) {
		if(params!=null){
			params.put("token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.put("access_token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.setSignatureString("YOUR_SIGNATURE_SALT");
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ApiResult res = executeTimedRequest(path,  params,
						"POST");
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Routes through executeAndHandle, whose code table (1, 3, 9, 17 for an expired login, 5 for
	 * an error, -9999 for a blocked IP) differs from executeTimedRequest's.
	 */
	public static void request(final String path, final Parameter params,
							final ResultCallback callback) {
		if(params!=null){
			params.put("token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.setSignatureString("YOUR_SIGNATURE_SALT");
		}

		Runnable run = new Runnable() {
			@Override
			public void run() {
				ApiResult res = executeAndHandle(path,  params);
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Same as getApi, but the request is a POST through ApiClient2.postForResult.
	 */
	public static void postApi(final String path, final Parameter params,
			final ResultCallback callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (params != null && !params.containsKey("token")) {
					params.add("token", App.getInstance().getLoginUser()
							.getExtToken());
				}
				if(params!=null){
					params.setSignatureString("YOUR_SIGNATURE_SALT");
				}

				ApiResult res = ApiClient2.postForResult(path, params);
				ApiClient.decodeResultData(res);
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Sent through ApiClient2.uploadForResult; accessToken and userId are added only when absent,
	 * with no signature and no decoding.
	 */
	public static void getWithUserId(final String path,
			final Parameter params, final ResultCallback callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (params != null && !params.containsKey("accessToken")) {
					params.add("accessToken", App.getInstance().getLoginUser()
							.getExtToken());
				}
				if (params != null && !params.containsKey("userId")) {
					params.add("userId", App.getInstance().getLoginUser()
							.getUserId());
				}
				ApiResult res = ApiClient2.uploadForResult(path, params);
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Passes the method string "UPLOAD" to ApiRequests.requestApi after overwriting token and
	 * access_token.
	 */
	public static void upload(final String path, final Parameter params,
			final ResultCallback callback) {
		if(params!=null){
			params.put("token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.put("access_token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.setSignatureString("YOUR_SIGNATURE_SALT");
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ApiResult res = executeTimedRequest(path,  params,
						"UPLOAD");
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Ensures a token, applies the signature and sends through ApiClient2.uploadExpForResult,
	 * decoding the result before notifying.
	 */
	public static void signedRequest(final String path, final Parameter params,
			final ResultCallback callback) {
		if (params != null) params.setSignatureString("YOUR_SIGNATURE_SALT");
		if (params != null && !params.containsKey("token")) {
			params.add("token", App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.setSignatureString("YOUR_SIGNATURE_SALT");
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ApiResult res = ApiClient2.uploadExpForResult(path, params);
				ApiClient.decodeResultData(res);
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Runs the requests one after another on a single worker thread and returns one ApiResult per
	 * Parameter, in order, in a single onSuccess. Items are collected whatever their code, no
	 * credentials are added, and an empty paramsList yields an empty list.
	 */
	public static void batchFetch(final String path,
			final List<Parameter> paramsList, final ListCallback callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				List<ApiResult> results = new ArrayList<ApiResult>();
				for (Parameter params : paramsList) {
					ApiResult res = ApiClient2.postForResult(path, params);
					results.add(res);
				}
				notifyResultList(results, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	public static void downloadBitmap(final String path,
			final Parameter params, final BitmapCallback callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = ApiClient2.openStream(path, params);
				// Data that cannot be decoded gives a null bitmap, which notifyBitmap reports as
				// fail.
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				// Close failures are ignored because the bitmap has already been decoded.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				notifyBitmap(bitmap, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * Fills accessToken, access_token, userId and token only where absent, signs, then POSTs
	 * through ApiClient2.postForString and passes the string on to notifyString.
	 */
	public static void getString(final String path, final Parameter params,
			final Callback2<String> callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (params != null && !params.containsKey("accessToken")) {
					params.add("accessToken", App.getInstance().getLoginUser().getExtToken());
				}
				if (params != null && !params.containsKey("access_token")) {
					params.add("access_token", App.getInstance().getLoginUser().getExtToken());
				}
				if (params != null && !params.containsKey("userId")) {
					params.add("userId", App.getInstance().getLoginUser().getUserId());
				}
				if (params != null && !params.containsKey("token")) {
					params.add("token", App.getInstance().getLoginUser().getExtToken());
				}
				if(params!=null){
					params.setSignatureString("YOUR_SIGNATURE_SALT");
				}
				String res = ApiClient2.postForString(path, params);
				notifyString(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	/**
	 * 执行api请求，并进行处理
	 */
	private static ApiResult executeAndHandle(String path, Parameter params) {
		ApiResult res = ApiClient2.postExpForResult(path, params);
		// The code is read as a Double with default -1 and truncated to int, e.g. 17.0 becomes 17;
		// a missing code falls to default and leaves res unchanged.
		int code = res.getData("code", Double.class, Double.valueOf(-1)).intValue();
		switch (code) {
		// Codes 1, 3, 9 and 17 mean an expired login. After a successful refresh the new token
		// replaces the old one and the request is retried once, and the retried result is returned
		// without its code being checked again.
		case 1: case 3: // 登录失效
		case 9:
		case 17:
			if (App.getInstance().refreshAccessToken()) {
				if (params != null) params.put("token", App.getInstance().getLoginUser().getExtToken());
				res = ApiClient2.postExpForResult(path, params);
			} else {
				// The refresh failed, so logout and the toast are posted to the main looper
				// because this runs on a pool thread; the original res is still returned.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						App.getInstance().logout();
						// enableFlag only decides whether the toast is centered; the text is the
						// same.
						if(App.enableFlag){
							Toast toast=Toast.makeText(App.getInstance().getApplicationContext(), "登录失效，需要重新登录", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}else{
							Toast toast=Toast.makeText(App.getInstance().getApplicationContext(), "登录失效，需要重新登录", Toast.LENGTH_SHORT);
							toast.show();
						}
					}
				});
			}
			break;
		// Code 5 becomes a FAIL result carrying the server's message field, so notifyResult hands
		// that message to fail.
		case 5:
			String error = res.getData("message", String.class);
			res.setCode(ResultCode.FAIL.getCode());
			res.setMsg(error);
			break;
		// A blocked IP shows a message on the bottom activity when one exists; res itself is not
		// changed.
		case -9999: // ip被屏蔽
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if(ActivityStack.getBottom() != null){
						ActivityStack.getBottom().showMessage("您的IP因为访问过于频繁，已被系统封禁，请稍后重试");
					}
				}
			});
			break;
		default:
			break;
		}
		// Decoding runs after the code handling, on whichever res was kept, original or retried.
		ApiClient.decodeResultData(res);
		return res;
	}

	/**
	 * 通知一个结果
	 */
	private static void notifyResult(final ApiResult res,
			final ResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Success requires a non-null res whose code equals ResultCode.SUCCESS's code;
				// otherwise fail gets res's message, or SYSTEM_ERROR's message when res is null.
				if (res != null && ResultCode.SUCCESS.getCode().equals(res.getCode())) {
					callback.onSuccess(res);
				} else {
					String result = res == null ? ResultCode.SYSTEM_ERROR.getMsg()
							: res.getMsg();
					callback.fail(result);
				}
			}
		});
	}

	/**
	 * Called by runAsync; a null value is reported as fail with SYSTEM_ERROR's message.
	 */
	private static <T> void notifySuccess(final T res,
			final Callback2<T> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (res != null) {
					callback.success(res);
				} else {
					callback.fail(ResultCode.SYSTEM_ERROR.getMsg());
				}
			}
		});
	}


	/**
	 * 通知一个结果列表
	 */
	private static void notifyResultList(final List<ApiResult> res,
			final ListCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (res != null) {
					callback.onSuccess(res);
				} else {
					callback.fail(ResultCode.SYSTEM_ERROR.getMsg());
				}
			}
		});
	}

	/**
	 * 下载完成后通知，用于图片下载
	 */
	private static void notifyBitmap(final Bitmap bitmap,
			final BitmapCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null) {
					callback.onSuccess(bitmap);
				} else {
					callback.fail(ResultCode.SYSTEM_ERROR.getMsg());
				}
			}
		});
	}

	private static void notifyBytes(final byte[] bytes,
			final ByteArrayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// An empty array is treated the same as null.
				if (bytes != null && bytes.length > 0) {
					callback.onSuccess(bytes);
				} else {
					callback.fail(ResultCode.SYSTEM_ERROR.getMsg());
				}
			}
		});
	}

	/**
	 * 通知一个字符串结果
	 */
	private static void notifyString(final String result,
			final Callback2<String> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Only null fails; an empty string still goes to success.
				if (result != null) {
					callback.success(result);
				} else {
					callback.fail(ResultCode.SYSTEM_ERROR.getMsg());
				}
			}
		});
	}

	/**
	 * 结果回调
	 */
	public interface ResultCallback {
		void onSuccess(ApiResult res);

		void fail(String msg);
	}

	/**
	 * bitmap下载回调
	 */
	public interface BitmapCallback {
		void onSuccess(Bitmap bitmap);

		void fail(String msg);
	}

	public interface ByteArrayCallback {
		void onSuccess(byte[] bytes);

		void fail(String msg);
	}

	public interface Callback2<T> {
		void success(T object);

		void fail(String msg);
	}

	/**
	 * 批量拉取回调
	 */
	public interface ListCallback {
		void onProgress(int total, int current);

		void onSuccess(List<ApiResult> res);

		void fail(String msg);
	}

	/**
	 * Empty implementations of all five callback interfaces, so a subclass overrides only what it
	 * needs; Callback2 is implemented raw, which is why success takes Object.
	 */
	public static class DefaultCallback implements ListCallback, ResultCallback,
			BitmapCallback, Callback2, ByteArrayCallback {

		@Override
		public void success(Object object) {
		}

		@Override
		public void onProgress(int total, int current) {

		}

		@Override
		public void onSuccess(List<ApiResult> res) {
		}

		@Override
		public void fail(String msg) {
		}

		@Override
		public void onSuccess(Bitmap bitmap) {
		}

		@Override
		public void onSuccess(ApiResult res) {
		}

		@Override
		public void onSuccess(byte[] bytes) {
		}
	}


	/**
	 * Overwrites token and access_token, signs, and sends a GET through executeTimedRequest on the
	 * pool.
	 */
	public static void get(final String path, final Parameter params,
							final ResultCallback callback) {
		if(params!=null){
			params.put("token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.put("access_token",App.getInstance().getLoginUser().getExtToken());
		}

		if(params!=null){
			params.setSignatureString("YOUR_SIGNATURE_SALT");
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ApiResult res = executeTimedRequest(path,  params, "GET");
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}
	/**
	 * Same as get, but with the method "DELETE".
	 */
	public static void delete(final String path, final Parameter params,
							final ResultCallback callback) {
		if(params!=null){
			params.put("token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.put("access_token",App.getInstance().getLoginUser().getExtToken());
		}
		if(params!=null){
			params.setSignatureString("YOUR_SIGNATURE_SALT");
		}
		Runnable run = new Runnable() {
			@Override
			public void run() {
				ApiResult res = executeTimedRequest(path,  params, "DELETE");
				notifyResult(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}
	/**
	 * Same as getString, except that the request goes through ApiClient2.getString.
	 */
	public static void fetchString(final String path, final Parameter params,
							 final Callback2<String> callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if (params != null && !params.containsKey("accessToken")) {
					params.add("accessToken", App.getInstance().getLoginUser().getExtToken());
				}
				if (params != null && !params.containsKey("access_token")) {
					params.add("access_token", App.getInstance().getLoginUser().getExtToken());
				}
				if (params != null && !params.containsKey("userId")) {
					params.add("userId", App.getInstance().getLoginUser().getUserId());
				}
				if (params != null && !params.containsKey("token")) {
					params.add("token", App.getInstance().getLoginUser().getExtToken());
				}
				if(params!=null){
					params.setSignatureString("YOUR_SIGNATURE_SALT");
				}
				String res = ApiClient2.getString(path, params);
				notifyString(res, callback);
			}
		};
		EXECUTOR.execute(run);
	}

	private static ApiResult executeTimedRequest(final String path, final Parameter params,
												 final String method) {
		// Times the network call; e.g. start 1000 and end 1250 log 250 ms. The int cast holds for
		// durations under about 24 days.
		long start = System.currentTimeMillis();
		ApiResult res = ApiRequests.requestApi(path, params, method);
		long end = System.currentTimeMillis();

		int period = (int) (end -start);
		// A second timer covers code handling and decoding, and its time is logged after
		// decodeResultData.
		long start2 = System.currentTimeMillis();
		Logger.logVerbose(TAG, "接口请求用时===============%s===========%d", path, period);

		// The default is -500 when the code is missing, which lands in default and marks the
		// result FAIL; codes 0 and 1 pass untouched.
		int code = res.getData("code", Double.class, Double.valueOf(-500)).intValue();
		switch (code) {
			case 1: case 0:  //成功
				break;
			case 403: // 登录失效
				// On 403 a successful refresh retries once with the same method and the new token;
				// the retried result skips this switch and is only decoded.
				if (App.getInstance().refreshAccessToken()) {
					if (params != null) params.put("token", App.getInstance().getLoginUser().getExtToken());
					res = ApiRequests.requestApi(path, params, method);
				} else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							App.getInstance().logout();
							if(App.enableFlag){
								Toast toast=Toast.makeText(App.getInstance().getApplicationContext(), "登录失效，需要重新登录", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}else{
								Toast toast=Toast.makeText(App.getInstance().getApplicationContext(), "登录失效，需要重新登录", Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					});
				}
				break;
			case -9999: // ip被屏蔽
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if(ActivityStack.getBottom() != null){
							ActivityStack.getBottom().showMessage("您的IP因为访问过于频繁，已被系统封禁，请稍后重试");
						}
					}
				});
				break;
			// Every other code becomes FAIL with the message field as msg; e.g. code 500 with
			// message "x" leads notifyResult to call fail("x").
			default:
				String error = res.getData("message", String.class);
				res.setCode(ResultCode.FAIL.getCode());
				res.setMsg(error);
				break;
		}
		ApiClient.decodeResultData(res);

		long end2 = System.currentTimeMillis();
		int period2 = (int) (end2 -start2);
		Logger.logVerbose(TAG, "解密数据用时===============%s===========%d", path, period2);
		// On every call this logs the URL and the whole decoded response, serialized to JSON, at
		// warn level.
		Logger.logWarn(TAG, "api2请求url====" + path);
		Logger.logWarn(TAG, "api2请求响应====" + SerializeUtil.toJson(res));
		return res;
	}

	/**
	 * Runs supplier on the pool and delivers its value through notifySuccess; if supplier throws,
	 * the exception escapes the Runnable and no callback is made.
	 */
	public static <T> void runAsync(final Supplier<T> supplier,
									final Callback2<T> callback) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				notifySuccess(supplier.run(), callback);
			}
		};
		EXECUTOR.execute(run);
	}

	public interface Supplier<T> {
		T run();
	}


}
