// Stand-in for the afinal library's HTTP client: hands the multipart POST on to android-async-http.
package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class FinalHttp {
    private final AsyncHttpClient client = new AsyncHttpClient();
    private String charset = "utf-8";

    public void addHeader(String name, String value) {
        client.addHeader(name, value);
    }

    public void configCharset(String charset) {
        this.charset = charset;
    }

    public void configTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public <T> void post(String url, AjaxParams params, final AjaxCallBack<T> callBack) {
        RequestParams requestParams = new RequestParams();
        // The body is always multipart here, even when no file is put. afinal sends a URL-encoded
        // form when the parameters hold no file.
        requestParams.setForceMultipartEntityContentType(true);
        requestParams.setContentEncoding(charset);
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            if (entry.getValue() instanceof File) {
                try {
                    requestParams.put(entry.getKey(), (File) entry.getValue());
                } catch (FileNotFoundException e) {
                    callBack.onFailure(e, 0, e.getMessage());
                    return;
                }
            } else {
                requestParams.put(entry.getKey(), (String) entry.getValue());
            }
        }
        client.post(url, requestParams, new TextHttpResponseHandler(charset) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                callBack.onLoading(totalSize, bytesWritten);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(int statusCode, Header[] headers, String body) {
                callBack.onSuccess((T) body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable t) {
                callBack.onFailure(t, statusCode, body != null ? body : String.valueOf(t));
            }
        });
    }
}
