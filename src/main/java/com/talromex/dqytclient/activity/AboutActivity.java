/*
 * Shows the about screen. After the layout is inflated and the inherited title bar is enabled, it
 * reads the app's own versionName from the package manager and shows it in tv_version, hiding that
 * view when the name is empty.
 */
package com.talromex.dqytclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talromex.dqytclient.R;
import com.talromex.dqytclient.base.BaseActivity;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.util.L;

public class AboutActivity extends BaseActivity {

    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        // tvTitle is not declared in this class and is set right after this call.
        setContainTitleView(true);
        tvTitle.setText("关于我们");
        tvVersion = (TextView) findViewById(R.id.tv_version);

        // A failed package lookup is only logged, which leaves tv_version as the layout defined
        // it.
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(name)) {
                tvVersion.setVisibility(View.VISIBLE);
                tvVersion.setText(name);
            } else {
                tvVersion.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
    }

    /**
     * This screen handles no responses, so the hook is empty.
     */
    @Override
    protected void dealMsg(BaseResponse msg) {
    }
}
