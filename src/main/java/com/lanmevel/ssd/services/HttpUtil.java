/*
 * Sends the app's HTTP requests: a file-upload POST through FinalHttp, and GET and POST requests
 * through AsyncHttpClient. Each request can show a LoadingView, adds common client parameters and
 * signature headers, and passes non-empty response text to an UpdateDataInterface callback. The
 * signing helpers write the shared static signature field, and each request method copies it into
 * the X-XYGJ-SIGN header, so a helper must run before that header is added. The helpers also write
 * the common parameters into the caller's own map or params object. On failure the loading view is
 * dismissed, and every method except httpPostWithParams shows a retry toast.
 */
package com.lanmevel.ssd.services;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanmevel.ssd.CommonUtil;
import com.lanmevel.ssd.Interface.UpdateDataInterface;
import com.lanmevel.ssd.LoadingView;
import com.lanmevel.ssd.utils.DateUtil;
import com.lanmevel.ssd.utils.MapUtil;
import com.lanmevel.ssd.utils.ToastUtil;
import com.lanmevel.ssd.utils.getMD5_32small;
import com.lanmevel.ssd.xnApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

/**
 *
 * 公共类,网络请求通用类
 */
public class HttpUtil {
	/**
	 * 全局Application
	 */
	private static xnApplication application;
	/**
	 *  接口签名
	 */
	private static String signature;


	/**
	 * 发送公共参数，上传文件
	 */
	public static void uploadFile(final Context context, String url, AjaxParams params,
							      final boolean showLoading, final UpdateDataInterface callback) {
		/* 显示loading
		 */
		final LoadingView loadingView = new LoadingView(context);
		// The context is cast to Activity here and in the callbacks, so callers must pass an
		// Activity. The dialog is not shown if that Activity is already finishing.
		if (showLoading && !((Activity) context).isFinishing()) {
			loadingView.show();
		}
		FinalHttp finalHttp = new FinalHttp();
		// Must run before the headers below. It adds the common parameters to params and stores
		// the signature that X-XYGJ-SIGN reads.
		signParams(params, context);
		Log.d("HttpUtil", "fileUpload-Intput:" + url);

		/**
		 * App信息
		 */
		String timestamp = DateUtil.getTimestamp();
		finalHttp.addHeader("X-XYGJ-APPID", "YOUR_APP_ID");
		finalHttp.addHeader("X-XYGJ-TIMESTAMP", timestamp);
		// The timestamp signature is the MD5 of the timestamp, the app ID and the API key joined
		// by '&'. For timestamp T the hashed input is "T&<app id>&<api key>".
		finalHttp.addHeader("X-XYGJ-TIMESTAMP-SIGN",getMD5_32small.md5(timestamp + "&YOUR_APP_ID&" + xnApplication.getApiKey()));
		finalHttp.addHeader("X-XYGJ-SIGN", signature);
		finalHttp.addHeader("X-XYGJ-SIGNVERSION", "1");
		finalHttp.configCharset("utf-8");
		// Uploads wait 100000 ms, compared with 60000 ms for the GET requests and 20000 ms for
		// httpPostWithParams.
		finalHttp.configTimeout(100000);
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.d("HttpUtil", "fileUpload-strMsg:" + strMsg);
				super.onFailure(t, errorNo, strMsg);
				// Dismisses only a dialog this call itself showed and that is still visible.
				if (showLoading && loadingView != null && loadingView.isShowing()) {
					loadingView.dismiss();
				}
				// The toast is shown only while the Activity is alive; a finishing Activity gets
				// no UI.
				if(!((Activity)context).isFinishing()){
					ToastUtil.showToast(context, "网络不稳定，请稍后重试！");
				}
			}

			@Override
			public void onLoading(long count, long current) {
				Log.d("HttpUtil", "fileUpload-onLoading");
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object o) {
				Log.d("HttpUtil", "fileUpload-onSuccess:" + o.toString());
				super.onSuccess(o);
				if (showLoading && loadingView != null && loadingView.isShowing()) {
					loadingView.dismiss();
				}
				// An empty response produces a toast instead of a callback.
				handleResponse(callback,o.toString(),context);
			}
		});
	}


	/**
	 * get 请求  封装 get请求 可传参数
	 * @param context
	 * @param url
	 * @param requestParamsMap
	 * @param showLoading
	 * @param callback
	 */
	public static void httpGetWithParams(final Context context, final String url, final HashMap<String, Object> requestParamsMap,
										 final boolean showLoading, final UpdateDataInterface callback) {
		/* 显示loading
		 */
		final LoadingView loading = new LoadingView(context);
		if (showLoading && !((Activity) context).isFinishing()) {
			if (loading != null && !loading.isShowing()){
				loading.show();
			}
		}
		AsyncHttpClient client = new AsyncHttpClient();
		/* 设置超时时间
		 */
		client.setTimeout(60000);
		// buildQueryString does more than build the log text. It adds the common parameters to
		// requestParamsMap and sets signature, which the X-XYGJ-SIGN header below reads.
		Log.d("HttpUtil", "baseGet-Intput:" + url + buildQueryString(requestParamsMap, context));

				/* 配置App信息请求头
		 */
		String timestamp = DateUtil.getTimestamp();
		client.addHeader("X-XYGJ-APPID", "YOUR_APP_ID");
		client.addHeader("X-XYGJ-TIMESTAMP", timestamp);
		client.addHeader("X-XYGJ-TIMESTAMP-SIGN",getMD5_32small.md5(timestamp + "&YOUR_APP_ID&" + xnApplication.getApiKey()));
		client.addHeader("X-XYGJ-SIGN", signature);
		client.addHeader("X-XYGJ-SIGNVERSION", "1");

		// toSignedRequestParams recomputes the same signature and copies the map, which now holds
		// the common parameters, into the query parameters.
		client.get(context, url, toSignedRequestParams(requestParamsMap, context), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (showLoading && loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				// The body is decoded with the platform default charset.
				String response = new String(responseBody);
				Log.d("HttpUtil", "baseGet-Output:" + response);
				/* 回调 */
				handleResponse(callback,response,context);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {
				if (showLoading && loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				if (e != null && e.getMessage() != null) {
					Log.d("HttpUtil", "baseGet-error:" + e.getMessage());
				}
				if(!((Activity)context).isFinishing()){
					ToastUtil.showToast(context, "网络不稳定，请稍后重试！");
				}
			}
		});
	}

	/**
	 * get 请求  封装列表请求
	 * @param context
	 * @param url
	 * @param showLoading
	 * @param callback
	 */
	public static void httpGet(final Context context, final String url,
									 final boolean showLoading, final UpdateDataInterface callback) {
		/* 显示loading
		 */
		final LoadingView loading = new LoadingView(context);
		if (showLoading && !((Activity) context).isFinishing()) {
			if (loading != null && !loading.isShowing())
				loading.show();
		}
		AsyncHttpClient client = new AsyncHttpClient();

		/* 设置超时时间
		 */
		client.setTimeout(60000);
		Log.d("HttpUtil", "baseGet-Intput:" + url);

		// A plain GET: no common parameters, signature or X-XYGJ headers are added, and the URL is
		// sent as given.
		client.get(context, url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (showLoading && loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				String response = new String(responseBody);
				Log.d("HttpUtil", "baseGet-Output:" + response);
				/* 回调 */
				handleResponse(callback,response,context);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {
				if (showLoading && loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				if (e != null && e.getMessage() != null) {
					Log.d("HttpUtil", "baseGet-error:" + e.getMessage());
				}
				if(!((Activity)context).isFinishing()){
					ToastUtil.showToast(context, "网络不稳定，请稍后重试！");
				}
			}
		});
	}

	 /**
	 * 添加公共参数并生成签名，返回参与签名的字符串
	 */
	private static String signParams(AjaxParams httpParams, Context context) {
		// Adds appDevice, appVersion, appName and appChannel to httpParams. It then signs the
		// sorted string form of all parameters and keeps the result in the static signature field.
		HashMap<String, String> requestParamsMap = new HashMap<String, String>();
		application = (xnApplication) context.getApplicationContext();
		
		
		if (httpParams != null) {
			httpParams.put("appDevice",
					"A");// 客户端类型
			httpParams.put("appVersion", CommonUtil.getVersionName(context));
			httpParams.put("appName", "sbd");
			/* 直接获取通道号字符串
			 */
			String channel = CommonUtil.readMetaDataString(context,
					"UMENG_CHANNEL");
			// A missing or empty UMENG_CHANNEL meta-data value falls back to "test".
			if (TextUtils.isEmpty(channel)) {
				channel = "test";
			}
			httpParams.put("appChannel", channel);
		}

		/**
		 * 生成签名，文件参数不参与签名
		 */
		String[] paramsArray = httpParams.toString().split("&");
		// The params' string form is split on '&' and sorted as whole "key=value" strings, so
		// ordering is by key first. For example, "appName=sbd" sorts after "appDevice=A".
		Arrays.sort(paramsArray); // 对参数字符串数组排序
		String requestParamsStringSortASC = "";
		for (int i = 0; i < paramsArray.length; i++) {
			// Any piece containing file1, file2 or file3 anywhere in its key or value is left out
			// of the signed string.
			if (!paramsArray[i].contains("file1") && !paramsArray[i].contains("file2") && !paramsArray[i].contains("file3")) {
				// Each kept piece is prefixed with '&' and the leading one is cut off below.
				// Pieces "appDevice=A" and "appName=sbd" become "appDevice=A&appName=sbd", and
				// then "&<api key>" is appended before hashing.
				requestParamsStringSortASC += "&" + paramsArray[i];
			}
		}
		/**
		 * 注意这里去掉多余的&
		 */
		requestParamsStringSortASC = requestParamsStringSortASC.substring(1);
		/* 拼接ApiKey
		 */
		requestParamsStringSortASC += "&" + xnApplication.getApiKey();
		/* 生成签名
		 */
		signature = getMD5_32small.md5(requestParamsStringSortASC);

		return requestParamsStringSortASC;
	}

	/**
	 * 为相应的请求参数 添加公共参数并进行签名
	 */
	private static RequestParams toSignedRequestParams(
			HashMap<String,Object> requestParamsMap, Context context) {
		RequestParams httpParams = new RequestParams();
		// signedRequestMap is a separate copy, so the keys removed below are left out of the
		// signature but still sent with the request.
		HashMap<String,Object> signedRequestMap = new HashMap<String,Object>();
		application = (xnApplication) context.getApplicationContext();

		if (application.getSavedCity() != null){
			// 城市标识
			application.getSavedCity().getName();
			application.getSavedCity().getAreaId();
			application.getSavedCity().getId();
		}

		// The common parameters are written into the caller's map. If the same map is reused, put
		// simply overwrites them with equal values.
		if (requestParamsMap != null) {
			// 以下参数为公共参数
			requestParamsMap.put("appDevice","A");
			requestParamsMap.put("appVersion", CommonUtil.getVersionName(context));
			requestParamsMap.put("appName", "sbd");
			String channel = CommonUtil.readMetaDataString(context, "UMENG_CHANNEL");
			if (TextUtils.isEmpty(channel)) {
				channel = "test";
			}
			requestParamsMap.put("appChannel", channel);
		}

		signedRequestMap.putAll(requestParamsMap);

		/* 拼签名
		 */
		if (signedRequestMap.containsKey("sign")) {
			signedRequestMap.remove("sign");
		}
		if (signedRequestMap.containsKey("sbSign")) {
			signedRequestMap.remove("sbSign");
		}
		if (signedRequestMap.containsKey("format")) {
			signedRequestMap.remove("format");
		}
		// The signature is the MD5 of MapUtil's parameter string followed by '&' and the API key.
		// The order and format of that string come from MapUtil.
		signature = getMD5_32small.md5(MapUtil.getInstance().buildParamString(signedRequestMap) + "&"+ xnApplication.getApiKey());
		// Copies from the caller's map, not the trimmed copy, so sign, sbSign and format are still
		// sent.
		for (Map.Entry<String, Object> entry : requestParamsMap.entrySet()) {
			httpParams.put(entry.getKey(), entry.getValue());
		}

		return httpParams;
	}

	/**
	 * 添加公共参数并生成签名，返回用于日志的查询字符串
	 */
	private static String buildQueryString(HashMap<String, Object> requestParamsMap, Context context) {
		// Adds the same common parameters and computes the same signature as
		// toSignedRequestParams. It then returns a query string used only for the log line.
		Map<String, Object> signedRequestMap = new HashMap<String, Object>();
		application = (xnApplication) context.getApplicationContext();

		/* 城市标识
		 */
		if (application.getSavedCity() != null){
			application.getSavedCity().getName();
			application.getSavedCity().getAreaId();
		}

		if (requestParamsMap != null) {
			/* 客户端类型
			 */
			requestParamsMap.put("appDevice", "A");
			requestParamsMap.put("appVersion", CommonUtil.getVersionName(context));
			requestParamsMap.put("appName", "sbd");

			/* 直接获取通道号字符串
			 */
			String channel = CommonUtil.readMetaDataString(context,"UMENG_CHANNEL");
			if (TextUtils.isEmpty(channel)) {
				channel = "test";
			}
			requestParamsMap.put("appChannel", channel);
		}

		signedRequestMap.putAll(requestParamsMap);

		if (signedRequestMap.containsKey("sign")) {
			signedRequestMap.remove("sign");
		}
		if (signedRequestMap.containsKey("sbSign")) {
			signedRequestMap.remove("sbSign");
		}
		if (signedRequestMap.containsKey("format")) {
			signedRequestMap.remove("format");
		}
		signature = getMD5_32small.md5(MapUtil.getInstance().buildParamString(signedRequestMap) + "&" + xnApplication.getApiKey());
		/* 处理参数
		 */
		String queryString = "";
		Iterator<Map.Entry<String, Object>> it = requestParamsMap.entrySet().iterator();
		// A '?' is always prepended, so an empty map yields "?".
		queryString += "?";
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			// The '&' goes only between entries. For example, {a=1, b=2} gives "?a=1&b=2", with
			// order following HashMap iteration.
			if (it.hasNext()) {
				queryString += key + "=" + value + "&";
			} else {
				queryString += key + "=" + value;
			}
		}
		/* 返回queryString字符串
		 */
		return queryString;
	}

	/**
	 *
	 *  处理返回结果
	 */
	private static void handleResponse(UpdateDataInterface callback,String result,Context context){
		// Any exception thrown by the callback is caught and printed here, so it never propagates
		// into the HTTP response handler.
		try {
			if(!TextUtils.isEmpty(result)){
				// A non-empty body is passed on unparsed; interpreting it is up to the callback.
				callback.onDataUpdated(result);
			}else{
				ToastUtil.showToast(context, "网络不稳定，请稍后重试！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * postWithParams  封装
     * @param context
     * @param url
     * @param requestParamsMap
     * @param showLoading
     * @param callback
     */
    public static void httpPostWithParams(final Context context, String url, final HashMap<String,Object> requestParamsMap,
                                          final boolean showLoading, final UpdateDataInterface callback) {
        /* 显示loading
         */
        final LoadingView loadingView = new LoadingView(context);
        if (showLoading && !((Activity)context).isFinishing()) {
			loadingView.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();

        // Runs before the headers are set so that signature holds this request's value when
        // X-XYGJ-SIGN is added.
        String queryString = buildQueryString(requestParamsMap, context);

        Log.d("HttpUtil", "baseGet-Intput:" + url + queryString);
        /*设置超时时间 */
        client.setTimeout(20000);
        /* 配置App信息请求头 */
        String timestamp = DateUtil.getTimestamp();
        client.addHeader("X-XYGJ-APPID", "YOUR_APP_ID");
        client.addHeader("X-XYGJ-TIMESTAMP", timestamp);
        client.addHeader("X-XYGJ-TIMESTAMP-SIGN", getMD5_32small.md5(timestamp + "&YOUR_APP_ID&" + xnApplication.getApiKey()));
        client.addHeader("X-XYGJ-SIGN", signature);
        client.addHeader("X-XYGJ-SIGNVERSION", "1");
        // The parameters, including the common ones added above, are sent as POST form parameters
        // through RequestParams.
        client.post(context, url, toSignedRequestParams(requestParamsMap,
                context), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (showLoading && loadingView != null && loadingView.isShowing()) {
					loadingView.dismiss();
                }
                String response = new String(responseBody);
                Log.d("HttpUtil", "baseGet-Output:" + response);
                handleResponse(callback,response,context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                if (showLoading && loadingView != null && loadingView.isShowing()) {
					loadingView.dismiss();
                }
                // Unlike the other request methods, a failure here shows no toast; only the
                // loading view is dismissed and the error is logged.
                if (e != null && e.getMessage() != null) {
                    Log.d("HttpUtil", "baseGet-error:" + e.getMessage());
                }
            }
        });
    }
}
