/*
 * Hosts a BridgeWebView that loads the page named by the intent and answers two JavaScript bridge
 * calls, each of which ends the activity. The handlers are registered before loadUrl, so they are
 * already in place when the page starts calling. Neither handler invokes its CallBackFunction, so
 * the page gets no reply.
 */
package com.lanmevel.ssd;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lanmevel.ssd.Model.AddBankBean;
import com.lanmevel.ssd.View.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the page given in the "url" extra under the "title" extra. The pages report back through
 * the bridge: a bank card binding result (result 21, "result" = AddBankBean) or a newly added
 * social security account (the "com.credit.message" broadcast).
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.center)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, the same path as the system back key.
                onBackPressed();
            }
        });
        BridgeWebView webView = (BridgeWebView) findViewById(R.id.web_view);
        webView.registerHandler("bindBankCardResult", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    AddBankBean bean = new AddBankBean();
                    bean.setState(json.optString("state"));
                    bean.setMsg(json.optString("msg"));
                    // The caller's onActivityResult receives code 21 with the bean, which has to
                    // be Parcelable or Serializable for putExtra to accept it.
                    setResult(21, new Intent().putExtra("result", bean));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("addSheBaoAccount", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // getString throws when accountid is absent, so the broadcast is sent and the
                    // screen closed only when the key exists.
                    String accountId = new JSONObject(data).getString("accountid");
                    sendBroadcast(new Intent("com.credit.message").putExtra("accountid", accountId));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
