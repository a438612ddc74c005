/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves.
 * A page calls the app by loading jsbridge://<handler name>?data=<url-encoded data>; the reply
 * goes back as a call of the page's bridgeCallback(name, data) function.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "jsbridge://";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this, context));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Hands a bridge URL to the handler it names.
     *
     * @return whether the URL was a bridge call
     */
    boolean handleBridgeUrl(String url) {
        if (!url.startsWith(SCHEME)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        final String name = uri.getHost();
        BridgeHandler handler = handlers.get(name);
        if (handler != null) {
            String data = uri.getQueryParameter("data");
            handler.handler(data == null ? "" : data, new CallBackFunction() {
                @Override
                public void onCallBack(String reply) {
                    loadUrl("javascript:bridgeCallback(" + JSONObject.quote(name) + ","
                            + JSONObject.quote(reply) + ")");
                }
            });
        }
        return true;
    }
}
