/*
 * Shows long Android toasts. getOtherTip picks a localized string resource by the exception's
 * type, showTip shows text it is given, and a lazily created shared instance serves the non-static
 * methods.
 */
package com.evlevik.weixin.util;

import android.content.Context;
import android.widget.Toast;

import com.evlevik.weixin.R;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 显示系统提示信息
 */
public class TipToast {

	/**
	 * Stays null until getInstence first runs.
	 */
	public static TipToast tipToast = null;

	public static TipToast getInstence() {
		if (tipToast == null) {
			tipToast = new TipToast();
		}
		return tipToast;
	}

	// 显示系统提示信息
	public void getOtherTip(Exception e, Context mContext) {
		// The types are checked in this order; an exception of any other type, or null, shows
		// nothing.
		if (e instanceof FileNotFoundException) // 接口访问异常
			Toast.makeText(
					mContext,
					this.getValuesString(R.string.interface_access_error,
							mContext), Toast.LENGTH_LONG).show();
		else if (e instanceof ConnectTimeoutException)// 连接超时
			Toast.makeText(mContext,
					this.getValuesString(R.string.conn_time_out, mContext),
					Toast.LENGTH_LONG).show();
		else if (e instanceof SocketTimeoutException) // 获取数据超时
			Toast.makeText(mContext,
					this.getValuesString(R.string.get_data_time_out, mContext),
					Toast.LENGTH_LONG).show();
		else if (e instanceof ConnectException) // 网络错误
			Toast.makeText(mContext,
					this.getValuesString(R.string.net_work_error, mContext),
					Toast.LENGTH_LONG).show();
	}

	/**
	 * @param content 提示信息
	 * @param mContext
	 */
	public static boolean showTip(String content,
			Context mContext) {
		Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
		return true;
	}

	// 获取各个资源文件中的内容
	public String getValuesString(int Rid, Context mContext) {
		// Throws Resources.NotFoundException when Rid names no string resource.
		return mContext.getResources().getString(Rid);
	}

}
