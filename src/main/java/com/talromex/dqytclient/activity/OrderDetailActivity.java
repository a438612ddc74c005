/*
 * Shows one order's details in a JavaScript-bridged WebView loaded from the intent's url extra and
 * serves three calls from the page: close the screen, dial a phone number, and pick and upload an
 * image. In the image flow, chooseImage keeps the page's JSON parameters and its bridge callback,
 * and the user picks gallery or camera. GalleryFinal then returns a photo path, and uploadImage
 * posts it as a multipart form with fields read from the kept JSON. The server's reply text goes
 * back to the page through the kept callback. uploadParams and uploadCallBack are shared state,
 * and each chooseImage call replaces them.
 */
package com.talromex.dqytclient.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.talromex.dqytclient.base.BaseActivity;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.response.BaseResponse;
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

public class OrderDetailActivity extends BaseActivity {

    BridgeWebView webOrderDetail;
    /**
     * Callback from the latest chooseImage call; a newer call replaces it, so only the latest page
     * request gets the upload reply.
     */
    CallBackFunction uploadCallBack;
    /**
     * Request codes passed to GalleryFinal; the result callback does not look at them.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Raw JSON text from the page's chooseImage call, parsed only at upload time.
     */
    private String uploadParams = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_detail);
        webOrderDetail = (BridgeWebView) findViewById(R.id.web_order_detail);
        String url = getIntent().getStringExtra("url");
        webOrderDetail.setWebViewClient(new OrderDetailWebViewClient(webOrderDetail));
        setUpWebViewDefaults(webOrderDetail);
        // Without a url there is nothing to show, so the screen closes; the handlers below are
        // still registered before it finishes.
        if (!TextUtils.isEmpty(url)) {
            webOrderDetail.loadUrl(url);
        } else {
            ToastUtil.showToast(this, "路径错误");
            finish();
        }
        //注册处理函数
        webOrderDetail.registerHandler("backOrderList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });
        webOrderDetail.registerHandler("call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                call(data);
            }
        });
        // The callback is stored after the source dialog opens; the dialog waits for a tap, so the
        // callback is in place before any upload can finish.
        webOrderDetail.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                chooseImage(data);
                uploadCallBack = function;
            }
        });
    }

    /**
     * JavaScript has to be enabled for the page to reach the registered bridge handlers.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Enable Javascript
        settings.setJavaScriptEnabled(true);
        // Use WideViewport
        settings.setUseWideViewPort(true);
    }

    /**
     * Adds no behaviour of its own; it only binds the bridge client to this WebView and activity.
     */
    class OrderDetailWebViewClient extends BridgeWebViewClient {

        public OrderDetailWebViewClient(BridgeWebView webView) {
            super(webView, OrderDetailActivity.this);
        }
    }

    /**
     * Expects JSON with a phone field and asks the user to confirm in a dialog before dialling. An
     * empty number shows nothing, and malformed JSON or a missing field is logged and ignored.
     */
    private void call(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            final String phone = jsonObject.getString("phone");
            if (!TextUtils.isEmpty(phone)) {
                new AlertDialog.Builder(this)
                        .setTitle("拨打电话")
                        .setMessage(phone)
                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dial(phone);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        } catch (Exception e) {
            L.e("dxr", L.parseException2String(e));
        }
    }

    private void dial(String phone) {
        try {
            // From Android M on, CALL_PHONE is a runtime permission. If it has not been granted,
            // it is requested and this tap does not dial, so the user must confirm again
            // afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + phone)));
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
                }
            } else {
                startActivity(new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + phone)));
            }
        } catch (Exception e) {
            L.e("dxr", L.parseException2String(e));
        }
    }

    /**
     * Stores the page's parameters before the dialog opens; item 0 is gallery and 1 is camera,
     * matching the switch in getImage.
     */
    private void chooseImage(String data) {
        uploadParams = data;
        new AlertDialog.Builder(this)
                .setTitle("图片来源")
                .setItems(new String[]{"图库", "相机"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getImage(which);
                    }
                }).create().show();
    }

    /**
     * GalleryFinal is set up again on every pick, with the default theme and one default function
     * config. It then opens in single-select gallery mode or camera mode depending on the chosen
     * item.
     */
    private void getImage(int which) {
        //设置主题
        ThemeConfig theme = ThemeConfig.DEFAULT;
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        ImageLoader imageLoader = new UILImageLoader();
        FunctionConfig functionConfig = functionConfigBuilder.build();
        PauseOnScrollListener pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
        //配置功能
        //配置imageloader
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .build();
        //配置的初始化
        GalleryFinal.init(coreConfig);
        switch (which) {
            case 0:
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                break;
            case 1:
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                break;
        }
    }

    /**
     * Only the first photo is uploaded; a null list is ignored, and a failure shows the library's
     * message.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                uploadImage(resultList.get(0).getPhotoPath());
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(OrderDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Sends the file as form part attachFile, named with the current time in milliseconds plus
     * .jpg, along with six fields copied from the stored JSON. A missing field throws before
     * sending, so nothing is posted and the error is only logged.
     */
    private void uploadImage(String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showToast(this, "打开图片错误");
        } else {
            try {
                PostFormBuilder postFormBuilder = OkHttpUtils.post();
                postFormBuilder.url(UrlParamConstant.UPLOAD_FILE);
                postFormBuilder.addFile("attachFile", System.currentTimeMillis() + ".jpg", file);
                JSONObject jsonObject = new JSONObject(uploadParams);
                postFormBuilder.addParams("orderId", jsonObject.getString("orderId"));
                postFormBuilder.addParams("orderNo", jsonObject.getString("orderNo"));
                postFormBuilder.addParams("processKey", jsonObject.getString("processKey"));
                postFormBuilder.addParams("processInstanceId", jsonObject.getString("processInstanceId"));
                postFormBuilder.addParams("taskId", jsonObject.getString("taskId"));
                postFormBuilder.addParams("sessionId", jsonObject.getString("sessionId"));
                postFormBuilder.build().execute(new UploadImageCallBack());
            } catch (Exception e) {
                L.e(L.parseException2String(e));
            }
        }
    }

    /**
     * parseNetworkResponse returns the raw body text, and onResponse hands it unchanged to the
     * page callback; a null result sends nothing.
     */
    class UploadImageCallBack extends Callback {
        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            return response.body().string();
        }

        @Override
        public void onError(Call call, Exception e) {
            ToastUtil.showToast(OrderDetailActivity.this, "网络异常, 请检查网络设置");
        }

        @Override
        public void onResponse(Object o) {
            if (o != null) {
                uploadCallBack.onCallBack((String) o);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void dealMsg(BaseResponse response) {

    }
}
