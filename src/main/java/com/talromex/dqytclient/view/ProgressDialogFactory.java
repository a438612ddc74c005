/*
 * Static factory that returns LoadingDialog instances typed as plain Dialog; the private
 * constructor stops it from being instantiated.
 */
package com.talromex.dqytclient.view;

import android.app.Dialog;
import android.content.Context;

public class ProgressDialogFactory {

	private ProgressDialogFactory(){}
	
	/**
	 * 获取loading对话框
	 * @param context 上下文对象
	 * @return LoadingDialog对象
	 */
	public static Dialog getLoadingDialog(Context context){
		LoadingDialog dialog = new LoadingDialog(context);
		return dialog;
	}
	
	/**
	 * Passes msg to LoadingDialog's two-argument constructor.
	 */
	public static Dialog getLoadingDialog(Context context, String msg){
		LoadingDialog dialog = new LoadingDialog(context, msg);
		return dialog;
	}
}
