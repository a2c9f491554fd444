// Stand-in for the lzyzsd JsBridge library: the page calls WebViewJavascriptBridge.callHandler(name, data), which runs the registered handler on the main thread.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The page reaches this stub only through this injected object with two string arguments.
        // The library instead passes messages through URL loads and a script it injects.
        addJavascriptInterface(new Bridge(), "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public class Bridge {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public void callHandler(final String name, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler != null) {
                        // Whatever the handler answers is dropped, whereas the library delivers it
                        // to the page's JavaScript callback.
                        handler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String response) {
                                // the pages take no answer back
                            }
                        });
                    }
                }
            });
        }
    }
}
