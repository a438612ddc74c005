package com.talromex.dqytclient.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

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
import com.talromex.dqytclient.util.ToastUtil;
import com.talromex.dqytclient.util.UILImageLoader;
import com.talromex.dqytclient.util.UILPauseOnScrollListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @类描述:待办列表Fragment
 */
public class TodoListFragment extends Fragment{
    private static final String TAG = TodoListFragment.class.getSimpleName();

    private View view;
    BridgeWebView webTodoList;
    int RESULT_CODE = 0;


    /**
     * Reply function from the most recent appChooseImage request; a later request replaces it, and
     * only the upload response handler calls it.
     */
    CallBackFunction uploadCallBack;

    public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";

    /**
     * Request codes handed to GalleryFinal when opening the camera or the gallery; results come
     * back through mOnHanlderResultCallback, not onActivityResult.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    public static final int INPUT_FILE_REQUEST_CODE = 1;
    ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;

    // The view is inflated in setUserVisibleHint, or here if the page is made before it is shown
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            init(inflater);
        }
        return view;
    }

    /**
     * Builds the view and starts loading the page each time the fragment becomes visible; the
     * getActivity check skips calls made before the fragment is attached, so onCreateView builds
     * it then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && getActivity() != null) {
            init(getActivity().getLayoutInflater());
        }
    }

    private void init(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_todo_list, null, false);
        webTodoList = (BridgeWebView) view.findViewById(R.id.web_todo_list);
        setUpWebViewDefaults(webTodoList);

        String url = UrlParamConstant.TODO_LIST_URL +
                AccountUtil.getInstance().getAccount().getSessionId();
        webTodoList.loadUrl(url);

        BridgeWebViewClient bridgeWebViewClient = new BridgeWebViewClient(webTodoList, getActivity()) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Any URL containing /order/getOrderDetail opens OrderDetailActivity with the full
                // URL in the "url" extra, and returning true keeps this WebView on the list. Other
                // URLs go to BridgeWebViewClient, which the bridge library needs in order to
                // receive page messages.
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
        webTodoList.setWebViewClient(bridgeWebViewClient);

        // Each handler name must match the name the page uses when calling the bridge; only
        // appChooseImage keeps the reply function.
        webTodoList.registerHandler("call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                call(data);
            }
        });
        webTodoList.registerHandler("updateTitleNum", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                updateTitleNum(data);
            }
        });
        webTodoList.registerHandler("backOrderList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Reloads the list with the same URL built in init, then refreshes the counts.
                String url = UrlParamConstant.TODO_LIST_URL +
                        AccountUtil.getInstance().getAccount().getSessionId();
                webTodoList.loadUrl(url);
                updateTitleNum(data);
            }
        });
        webTodoList.registerHandler("appChooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // chooseImage only shows the dialog and returns, so the reply function is stored
                // before any pick or upload can finish.
                chooseImage(data);
                uploadCallBack = function;
            }
        });
    }

    private void updateTitleNum(String data) {
        // Counts come from OrderNumRequest run against the main activity's static instance with
        // the argument "0"; the page's data is ignored.
        OrderNumRequest request = new OrderNumRequest(MainActivity.instance, MainActivity.instance);
        request.execute("0");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript is needed both for the page and for the bridge.
        settings.setJavaScriptEnabled(true);

        // Lays the page out at its viewport width and zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void call(String data) {
        try {
            // Expects JSON such as {"phone":"123"}, which opens the dialer with tel:123.
            // ACTION_DIAL only fills in the number and places no call. A missing key makes
            // getString throw, and the exception is logged.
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        webTodoList.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webTodoList.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fragment has no onKeyDown, so this runs only when the hosting activity calls it. It returns
     * true when the back key moved the page back, false when there is no history, and true for
     * every other key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webTodoList.canGoBack()) {
                webTodoList.goBack();
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Raw JSON from the page's appChooseImage call, read again at upload time for the order
     * fields.
     */
    private String uploadParams = "";
    @SuppressLint("NewApi")
    private void chooseImage(final String data) {
        uploadParams = data;
        // Item index 0 is the gallery and index 1 is the camera, matching the switch in getImage.
        new AlertDialog.Builder(getContext())
                .setTitle("图片来源")//这里是表头的内容
                .setItems(new String[] {"图库", "相机"},//这里的item上显示的选项的内容
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //点击每个选项后，所做的事件。
                                getImage(which);
                            }
                        })
                .create().show();
    }

    private void getImage(int which) {
        // GalleryFinal is set up again with a fresh config before each pick.
        ThemeConfig themeConfig = ThemeConfig.DEFAULT;
        FunctionConfig functionConfig = new FunctionConfig.Builder().build();
        ImageLoader imageLoader = new UILImageLoader();
        final PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
        CoreConfig coreConfig = new CoreConfig.Builder(getContext(), imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .build();
        GalleryFinal.init(coreConfig);
        switch (which) {
            case 0:
                // The gallery opens in single-pick mode; both sources report to the same callback.
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            case 1:
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                break;
        }
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Only the first photo is uploaded.
                uploadImage(resultList.get(0).getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // On failure the user sees the library's message and the page gets no reply.
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private void uploadImage(String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showToast(getContext(), "打开图片错误");
        } else {
            try {
                // Multipart POST with the session id both in the query string and as a form field.
                // The file is sent as attachFile and named after the current milliseconds, for
                // example 1234.jpg.
                PostFormBuilder builder = OkHttpUtils.post();
                builder.url(UrlParamConstant.UPLOAD_FILE
                        + "?sessionId=" + AccountUtil.getInstance().getAccount().getSessionId());
                builder.addFile("attachFile", System.currentTimeMillis() + ".jpg", file);
                // uploadParams must hold orderId, orderNo, processKey, processInstanceId and
                // taskId. A missing key or bad JSON throws, is logged, and no request is sent.
                JSONObject json = new JSONObject(uploadParams);
                builder.addParams("orderId", json.getString("orderId"))
                        .addParams("orderNo", json.getString("orderNo"))
                        .addParams("processKey", json.getString("processKey"))
                        .addParams("processInstanceId", json.getString("processInstanceId"))
                        .addParams("taskId", json.getString("taskId"))
                        .addParams("sessionId", AccountUtil.getInstance().getAccount().getSessionId());
                builder.build()
                        .execute(new UploadImageCallBack());
            } catch (Exception e) {
                L.e(L.parseException2String(e));
            }

        }

    }

    /**
     * The raw response body is passed unchanged to the page through uploadCallBack. On a network
     * error the page gets no reply and the user a toast.
     */
    class UploadImageCallBack extends Callback {
        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            // Reads the whole body as a string on the network thread; onResponse receives this
            // value.
            return response.body().string();
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtil.showToast(getContext(), "网络异常, 请检查网络设置");
        }

        @Override
        public void onResponse(Object o) {
            // The response text is passed to the page unchanged as the reply to its appChooseImage
            // call.
            if (o != null) {
                Log.e("ImageObject", o.toString());
                Log.e("ImageObjectString", "onResponse: " + o);
                uploadCallBack.onCallBack((String)o);
            }
        }
    }
}
