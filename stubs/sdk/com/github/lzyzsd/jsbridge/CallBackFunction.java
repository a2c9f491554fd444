// Stand-in for the lzyzsd JsBridge library: the answer a handler may give back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
