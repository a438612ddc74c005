/*
 * Shows the orders waiting to be claimed in a bridge WebView loaded from WAIT_CLAIMED_URL with the
 * session id appended. Order-detail links are diverted to OrderDetailActivity, as in the to-do
 * list. The page reaches native code through two handlers, one to dial a number and one to refresh
 * the order counts. The view is built in onCreateView or whenever the fragment becomes visible,
 * and onKeyDown lets the hosting activity send the back key into the page history.
 */
package com.talromex.dqytclient.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.talromex.dqytclient.R;
import com.talromex.dqytclient.activity.MainActivity;
import com.talromex.dqytclient.activity.OrderDetailActivity;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.request.OrderNumRequest;
import com.talromex.dqytclient.util.AccountUtil;
import com.talromex.dqytclient.util.L;

import org.json.JSONObject;

/**
 * @类描述:待认领工单
 */
public class WaitClaimedFragment extends Fragment {

    BridgeWebView webWaitClaimedList;

    private View view;

    // The view is inflated in setUserVisibleHint, or here if the page is made before it is shown
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            init(inflater);
        }
        return view;
    }

    private void init(LayoutInflater inflater) {
        // Inflated with no parent, so the returned view is not attached to the container here.
        view = inflater.inflate(R.layout.fragment_wait_claimed, null, false);
        webWaitClaimedList = (BridgeWebView) view.findViewById(R.id.web_wait_claimed);

        setUpWebViewDefaults(webWaitClaimedList);

        // The session id is appended straight to the end of WAIT_CLAIMED_URL.
        String url = UrlParamConstant.WAIT_CLAIMED_URL +
                AccountUtil.getInstance().getAccount().getSessionId();
        webWaitClaimedList.loadUrl(url);

        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient(webWaitClaimedList, getActivity()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // URLs containing /order/getOrderDetail open in OrderDetailActivity and return
                // true; all others go to BridgeWebViewClient so bridge messages still arrive.
                if (url.indexOf("/order/getOrderDetail") > -1) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }

                return result;
            }
        };
        webWaitClaimedList.setWebViewClient(bridgeWebViewClient);

        // Unlike the to-do list, only dialing and count refresh are exposed; there are no reload
        // or image handlers.
        webWaitClaimedList.registerHandler("call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                call(data);
            }
        });
        webWaitClaimedList.registerHandler("updateTitleNum", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                updateTitleNum(data);
            }
        });
    }

    /**
     * Ignores the page data and refreshes the counts through the main activity's static instance
     * with the argument "0".
     */
    private void updateTitleNum(String data) {
        OrderNumRequest request = new OrderNumRequest(MainActivity.instance, MainActivity.instance);
        request.execute("0");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs init again on every visible hint while attached, which inflates a new view and
        // reloads the page.
        if (getUserVisibleHint() && getActivity() != null) {
            init(getActivity().getLayoutInflater());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void call(String data) {
        L.d("dxr", "call data:" + data);
        try {
            // Expects JSON with a "phone" key. An empty value returns without dialing, and parse
            // errors are logged.
            JSONObject jsonObject = new JSONObject(data);
            String phone = jsonObject.getString("phone");
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone))));
        } catch (Exception e) {
            L.e("dxr", L.parseException2String(e));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by the host activity. It returns false only for back when the page has no history, so
     * the host can handle back itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webWaitClaimedList.canGoBack()) {
                webWaitClaimedList.goBack();
            } else {
                result = false;
            }
        }

        return result;
    }


    /**
     * Passes every URL to the default WebViewClient handling.
     */
    class CompletedListWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
