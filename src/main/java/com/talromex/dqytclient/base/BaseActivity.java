/*
 * Base screen for this client: it wires an optional title bar whose left button closes the screen.
 * As the HttpResponseHandler that BaseAsyncTask reports to, it checks each response for a network
 * failure before passing it on to the subclass's dealMsg.
 */
package com.talromex.dqytclient.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talromex.dqytclient.R;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.util.ToastUtil;

public abstract class BaseActivity extends Activity implements HttpResponseHandler
{

    protected TextView tvTitle;
    protected ImageButton btnLeft;
    protected ImageButton btnRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化头结构
	 * @param flag 是否包含标题栏
	 */
	protected void setContainTitleView(boolean flag){
		// Call only after setContentView with a layout containing tv_title, ib_left and ib_right;
		// otherwise btnLeft is null when its listener is set.
		if(flag) {
            // 标题栏
            tvTitle = (TextView) this.findViewById(R.id.tv_title);
            // 左按钮
            btnLeft = (ImageButton) this.findViewById(R.id.ib_left);
            btnLeft.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					finish();
				}
            });
            // 右按钮
            btnRight = (ImageButton) this.findViewById(R.id.ib_right);
		}
	}

	protected abstract void dealMsg(BaseResponse obj);

	@Override
	public void handleResponse(BaseResponse obj)
	{
        // An empty respCode together with replyCode -1 is read as a network failure; the toast is
        // shown in addition, and dealMsg still receives the response.
        if(TextUtils.isEmpty(obj.getRespCode())&&obj.getReplyCode()==-1){
            ToastUtil.showToast(this, "网络异常, 请检查网络设置");
        }
        dealMsg(obj);
	}
	
}
