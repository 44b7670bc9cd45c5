/*
 * Holds one shared HTTP client and the app's package name, and sends every exam POST. configure
 * must run first: it attaches a persistent cookie store and sets the user agent. Through
 * buildUserAgent it also records packageName, which post2 and each request class compare against
 * before sending. post2 turns each JSON reply into onSuccess or onFailure on an ApiCallback.
 */
package app.exam.match.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.exam.match.JsonWrapper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	public static AsyncHttpClient client;
	public static String packageName;

	/**
	 * Created lazily on first use and then reused, so the settings from configure apply to every
	 * later post.
	 */
	public static AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
		}

		return client;
	}

	public static String getPackageName() {
		return packageName;
	}

	/**
	 * Produces "<prefix>/<versionName>_<versionCode>/Android/<release>/<model>", e.g.
	 * ".../1.2_12/Android/11/<model>". If the package lookup fails, the version part is left out
	 * and packageName is not set.
	 */
	public static String buildUserAgent(Context context) {
		StringBuilder builder = new StringBuilder("MusicalBear");
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			builder.append("/" + info.versionName + "_" + info.versionCode);
			packageName = info.packageName;
			Log.d("ApiClient", packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		builder.append("/Android");
		builder.append("/" + Build.VERSION.RELEASE);
		builder.append("/" + Build.MODEL);

		return builder.toString();
	}

	public static void configure(Context context) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		getClient().setCookieStore(cookieStore);
		getClient().setUserAgent(buildUserAgent(context));
	}

	/**
	 *  底层post请求，解析响应后交给回调
	 * @param urlPath  接口名，例如 exam_start、 exam_mid
	 * @param params  请求参数
	 * @param callback  结果回调
	 */
	public static void post2(String urlPath, RequestParams params, final ApiCallback callback) {
		// packageName is null until configure runs, so this check needs configure first.
		if (!packageName.equals("com.tianxia.videoexam")) {
			callback.onFailure(0, "包名发生变化");
			return;
		}

		String baseStr = "https://api.service.example" + "/AIPianoBear/api/";
		getClient().post(baseStr + urlPath, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String s = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(s);
					// code defaults to 0 and message to "" when the reply omits them.
					int code = 0;
					if (jsonObject.has("code")) {
						code = jsonObject.getInt("code");
					}
					String message = "";
					if (jsonObject.has("message")) {
						message = jsonObject.getString("message");
					}
					// 这些code即使带data也按失败处理
					boolean failed = code == 1499 || code == 1500 || code == 21201 || code == 21202;
					// Any code outside the four listed counts as success. With data, the callback
					// gets only the data object, e.g. {"code":0,"data":{"time_stamp":5}} gives a
					// wrapper of {"time_stamp":5}. Without data, it gets the whole reply, e.g.
					// {"status":true}.
					if (jsonObject.has("data")) {
						JSONObject data = jsonObject.getJSONObject("data");
						if (failed) {
							callback.onFailure(code, message);
						} else {
							callback.onSuccess(code, message, new JsonWrapper(data));
						}
					} else if (failed) {
						callback.onFailure(code, message);
					} else {
						callback.onSuccess(code, message, new JsonWrapper(jsonObject));
					}
				} catch (JSONException e) {
					// A body that is not a JSON object, or a data value that is not an object,
					// ends here with the HTTP status as the code.
					callback.onFailure(statusCode, e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				callback.onFailure(statusCode, throwable.getMessage());
			}
		});
	}
}
