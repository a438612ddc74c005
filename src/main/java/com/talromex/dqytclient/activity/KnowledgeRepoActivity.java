/*
 * Hosts a knowledge-base web page inside a ProgressWebView loaded from a fixed URL. The close
 * button finishes the activity. The left button only steps back through the web view's history.
 * The screen looks up its own title and left button through private fields instead of using
 * inherited ones.
 */
package com.talromex.dqytclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talromex.dqytclient.R;
import com.talromex.dqytclient.base.BaseActivity;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.view.ProgressWebView;

public class KnowledgeRepoActivity extends BaseActivity {

    /**
     * These private fields are declared again here, so code in this class uses these views rather
     * than any same-named base-class fields.
     */
    private ImageButton btnLeft;
    private Button btnClose;
    private TextView tvTitle;
    ProgressWebView webKnowledge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_repo);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("知识库");
        btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeRepoActivity.this.finish();
            }
        });

        btnLeft = (ImageButton) findViewById(R.id.ib_left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page has no history the tap does nothing and the screen stays open, so
                // btn_close is the only way out from this screen.
                if (webKnowledge.canGoBack()) {
                    webKnowledge.goBack();
                }
            }
        });

        // This is assigned after the back listener is created, which works because the listener
        // reads it only when tapped, after onCreate has finished.
        webKnowledge = (ProgressWebView) findViewById(R.id.web_knowledge);
        webKnowledge.loadUrl(UrlParamConstant.KNOWLEDGE_URL);
    }

    @Override
    protected void dealMsg(BaseResponse msg) {
    }

}
