/*
 * Shows the completed-order list as a server web page inside a BridgeWebView and links that page
 * to native actions. The page URL is COMPLETE_LIST_URL followed by the current session id.
 * Order-detail links open OrderDetailActivity instead of navigating in place, the page's call
 * handler opens the dialer, and its updateTitleNum handler starts an OrderNumRequest that reports
 * to MainActivity.instance. onKeyDown walks back through web history and returns false when there
 * is none.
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
 * 已完成列表
 *
 */
public class CompletedListFragment extends Fragment  {

    BridgeWebView webCompleteList;
    /**
     * Inflated layout kept across onCreateView calls, so the page is not reloaded each time the
     * fragment's view is recreated.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            init(inflater);
        }
        return view;
    }

    private void init(LayoutInflater inflater) {
        // Inflated with a null parent and attach false; the fragment manager attaches the returned
        // view itself.
        view= inflater.inflate(R.layout.fragment_completed_list, null,false);
        webCompleteList = (BridgeWebView) view.findViewById(R.id.web_complete_list);
        // Settings are applied before loadUrl so JavaScript is enabled when the page first runs.
        setUpWebViewDefaults(webCompleteList);
        String url = UrlParamConstant.COMPLETE_LIST_URL + AccountUtil.getInstance().getAccount().getSessionId();
        webCompleteList.loadUrl(url);
        webCompleteList.setWebViewClient(new BridgeWebViewClient(webCompleteList, getActivity()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean canHandle = false;
                // 任务详情跳转
                if (url.indexOf("/order/getOrderDetail") > -1) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    canHandle = true;
                } else {
                    canHandle = super.shouldOverrideUrlLoading(view, url);
                }

                return canHandle;
            }
        });
        // The page sends JSON with a phone field; the callback function is never answered.
        webCompleteList.registerHandler("call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                call(data);
            }
        });

        // 重新请求消息数量
        webCompleteList.registerHandler("updateTitleNum", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                updateTitleNum(data);
            }
        });
    }

    /**
     * data is ignored; the request runs with "0" and passes MainActivity.instance as both
     * constructor arguments, so that static must be set before the page calls this.
     */
    private void updateTitleNum(String data) {
        OrderNumRequest request = new OrderNumRequest(MainActivity.instance, MainActivity.instance);
        request.execute("0");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible while attached, init runs again, inflating a new
        // layout and reloading the list from the current session id.
        if (getUserVisibleHint() && getActivity() != null) {
            init(getActivity().getLayoutInflater());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();

        // Enable Javascript
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its declared width and
        // starts it zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void call(String data) {
        L.d("dxr", "call data:" + data);
        try {
            JSONObject jb = new JSONObject(data);
            // getString throws when phone is missing, which the catch below logs; an empty phone
            // is skipped, and ACTION_DIAL only fills in the dialer, so no call permission is
            // needed.
            String phone = jb.getString("phone");
            if (!TextUtils.isEmpty(phone)) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(callIntent);
            }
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
     * 按下返回键 返回上个界面
     *
     * @param keyCode 按键码
     * @param event 按键事件
     * @return 是否已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is examined; any other key returns true, reporting it as handled. With
        // web history the back press goes one page back, and without it false tells the caller the
        // key was not handled.
        boolean canHandle = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webCompleteList.canGoBack()) {
                webCompleteList.goBack();
            } else {
                canHandle = false;
            }
        }
        return canHandle;
    }

    class CompletedListWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
