/*
 * Builds a loading dialog in code: a horizontal row, centred vertically, holding a spinning
 * ProgressBar and a message label, with pixel padding. The one-argument constructor supplies a
 * default loading text.
 */
package com.talromex.dqytclient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, "加载中...");
    }

    public LoadingDialog(Context context, String msg) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setPadding(30, 0, 0, 0);
        layout.addView(tvMsg);
        setContentView(layout);
        // Back presses and outside taps cannot dismiss it, so whoever shows it must call dismiss.
        setCancelable(false);
    }
}
