/*
 * Signs the user in and opens the main screen. onCreate prefills the username and password saved
 * by SpUtil, wires a hidden server-address editor that rewrites UrlParamConstant.ip, and attaches
 * a text watcher that recolours the login button. loginAction validates the trimmed fields and
 * runs a LoginRequest with this activity as receiver. The reply arrives in dealMsg, which on
 * success saves the credentials, builds an Account from the reply attributes, stores it in
 * AccountUtil, adds push tags when notices are needed and starts MainActivity.
 */
package com.talromex.dqytclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talromex.dqytclient.R;
import com.talromex.dqytclient.base.BaseActivity;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.Account;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.model.response.LoginResponse;
import com.talromex.dqytclient.request.LoginRequest;
import com.talromex.dqytclient.util.AccountUtil;
import com.talromex.dqytclient.util.L;
import com.talromex.dqytclient.util.SpUtil;
import com.talromex.dqytclient.util.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    EditText etUsername;
    EditText etPassword;
    EditText etAddress;

    Button btnLogin;
    WebView webLogin;

    private EditText et_ip_change;

    private Button bt_change_ip;
    private LinearLayout llyt_ip;

    /**
     * Trimmed input captured by loginAction just before the request is sent.
     */
    String username;
    String password;
    private PushAgent mPushAgent;

    /**
     * Created while the activity is built on the UI thread, so runnables posted from the push
     * callback run there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // onAppStart runs on every creation of this screen, before addTag can add any tag.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        setContainTitleView(true);

        // btnLeft and tvTitle come from the base class; the back button is hidden on the login
        // screen.
        btnLeft.setVisibility(View.GONE);
        tvTitle.setText("登录");
        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);

        et_ip_change = (EditText) findViewById(R.id.et_ip_change);
        bt_change_ip = (Button) findViewById(R.id.bt_change_ip);
        llyt_ip = (LinearLayout) findViewById(R.id.llyt_ip);

        // These are set before the watcher is attached at the end of onCreate, so onResume sets
        // the button colour for them.
        etUsername.setText(SpUtil.getUserName(this));
        etPassword.setText(SpUtil.getPassword(this));

        //去掉ip输入框
        llyt_ip.setVisibility(View.GONE);

        //设置ip的editxt默认显示
        String ipShowString = UrlParamConstant.ip.replace("http://","");
        et_ip_change.setText(ipShowString);

        bt_change_ip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击改变ip
                UrlParamConstant.ip = "http://"+et_ip_change.getText().toString().trim();
                UrlParamConstant.reSetUrl();
                String ipShowString2 = UrlParamConstant.ip.replace("http://","");
                et_ip_change.setText(ipShowString2);
                ToastUtil.showToast(LoginActivity.this,"IP修改成功，当前IP："+ipShowString2);
                et_ip_change.setText(ipShowString2);
            }
        });

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }
        });

        LoginTextWatch textWatch = new LoginTextWatch();
        etUsername.addTextChangedListener(textWatch);
        etPassword.addTextChangedListener(textWatch);
        etAddress = (EditText) findViewById(R.id.et_address);
    }

    /**
     * Refills the fields from the Account held by AccountUtil; the username is trimmed but the
     * password is not.
     */
    private void fillAccountAndPassword() {
        Account account = AccountUtil.getInstance().getAccount();
        if (account != null) {
            etUsername.setText(account.getUserAcc().trim());
            etPassword.setText(account.getPassword());
        }
    }

    @Override
    protected void dealMsg(BaseResponse msg) {
        // Only replies whose command is "login" are handled; every other reply is ignored here.
        if ("login".equals(msg.getCommand())) {
            LoginResponse response = (LoginResponse) msg;
            if (response.getReplyCode() == UrlParamConstant.STATUS_CODE_REPLY_SUCCESS) {
                // 登录成功
                try{
                    // The value read here also decides whether MainActivity is asked to change the
                    // push id.
                    String deviceToken = SpUtil.read(this, "deviceToken", "deviceToken");
                    // Credentials are saved before the Account is built, so the next launch
                    // prefills them even if a later step throws.
                    SpUtil.setUserName(this, etUsername.getText().toString().trim());
                    SpUtil.setPassword(this, etPassword.getText().toString().trim());
                    Account account = new Account();
                    Map<String, String> attrs = response.getAttrs();
                    account.setSessionId(attrs.get("sessionId"));
                    account.setUserAcc(attrs.get("userAcc"));
                    account.setUserName(attrs.get("userName"));
                    account.setDepartmentName(attrs.get("deptName"));
                    account.setNeedNotice(attrs.get("needNotice"));
                    account.setNoticePushId(attrs.get("noticePushId"));
                    account.setNoticePushTags(attrs.get("noticePushTags"));
                    account.setDeviceToken(deviceToken);
                    account.setPassword(etPassword.getText().toString().trim());
                    // 设置session过期时间为30分钟后
                    account.setSessionExpire(System.currentTimeMillis() + Account.SESSION_EXPIRE_DURATION);
                    AccountUtil.getInstance().setAccount(account);

                    Intent i = new Intent(this, MainActivity.class);
                    // Tags are added only when needNotice is exactly "Y". The changePushId extra
                    // is set only in that case, and only when the device token is non-empty.
                    if ("Y".equals(account.getNeedNotice())) {
                        addAllTag(account.getNoticePushTags());
                        if (!deviceToken.isEmpty()) {
                            i.putExtra("changePushId", true);
                        }
                    }
                    startActivity(i);
                    finish();
                }catch (Exception e){
                    L.e(L.parseException2String(e));
                }
            } else if (UrlParamConstant.STATUS_CODE_AUTH_FAIL == response.getReplyCode()) {
                ToastUtil.showToast(this, "用户名或密码错误");
            }
        }
    }

    /**
     * Adds each comma-separated piece as its own tag, e.g. "a,b" gives two addTag calls.
     * String.split drops trailing empty pieces, but ",," in the middle yields an empty tag.
     */
    private void addAllTag(String alltags) {
        String[] tags = alltags.split(",");
        for (int i = 0; i < tags.length; i++) {
            addTag(tags[i]);
        }
    }

    private void addTag(String tag) {
        // The result callback posts an empty Runnable to the UI handler, so the tag outcome is not
        // acted on.
        mPushAgent.getTagManager().add(new TagManager.TCallBack() {
            @Override
            public void onMessage(final boolean isSuccess,
                                  final ITagManager.Result result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }, tag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recolours the button for text filled in before the watcher was attached or changed while
        // paused.
        updateButtonStatus();
    }

    private void loginAction() {
        username = etUsername.getText().toString().trim();
        password = etPassword.getText().toString().trim();

        // Input of only spaces counts as empty and shows the matching toast. The request is sent
        // only when both fields have text.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(this, "账号不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "密码不能为空");
        } else {
            // The activity is passed twice, and the arguments go in the order username, password,
            // then the fixed "2".
            new LoginRequest(this, this).execute(new String[]{username, password, "2"});
        }
    }

    /**
     * One instance is shared by both fields, and every text change recalculates the button look.
     */
    class LoginTextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            updateButtonStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Only the background colour changes; the button stays clickable, and loginAction still
     * rejects empty input. For example, username "bob" with password "  " gives the button_unable
     * colour.
     */
    private void updateButtonStatus() {
        boolean usernameIsEmpty = TextUtils.isEmpty(etUsername.getText()
                .toString().trim());
        boolean passwordIsEmpty = TextUtils.isEmpty(etPassword.getText()
                .toString().trim());

        if (usernameIsEmpty || passwordIsEmpty) {
            btnLogin.setBackgroundResource(R.color.button_unable);
        } else {
            btnLogin.setBackgroundResource(R.color.blue_normal);
        }
    }
}
