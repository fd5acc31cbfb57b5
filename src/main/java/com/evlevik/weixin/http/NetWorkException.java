/*
 * An exception that carries an int error code taken from the constants below, a string naming
 * where the error happened, and an optional wrapped exception. The cause is kept in its own field
 * and not passed to the superclass, so it is reported only through the overridden printStackTrace.
 */
package com.evlevik.weixin.http;

public class NetWorkException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int UNPERDICTABLE_ERROR = 0;
	public static final int CONNECT_TIME_OUT = 1;
	public static final int FAILURE_URL = 2;

	/**
	 * All the codes are distinct: 0 to 2 are positive, and -10 to -18 are negative.
	 */
	public static final int onDisconnect=-18;
	public static final int NETWORK_TYPE_UNABLE = -10;
	public static final int UNABLE_DETERMINET_FILE_SIZE = -11;
	public static final int SERVER_RESPONSE_ERROR = -12;// 服务器响应出错
	public static final int DOWNLOAD_FALSE = -13;
	public static final int SDCARD_UN_AVAILABLE = -14;
	public static final int SDCARD_NO_MORE_FREE_SIZE = -15;// 剩余存储容量不足。
	public static final int NETWORK_CONNET_FALSE = -16;// 链接异常
	public static final int NETWORK_FILE_NOT_FINDE = -17;
	private int mErrorCode;
	private Exception mException;
	private String mErrorPosition;// 异常发生位置

	public NetWorkException(int errorCode, String position) {

		mErrorCode = errorCode;
		mErrorPosition = position;
	}

	public NetWorkException(int errorCode, Exception err, String position) {

		mErrorCode = errorCode;
		mException = err;
		mErrorPosition = position;
	}

	@Override
	public void printStackTrace() {
		// Prints only the position and code, not this exception's own stack, then the wrapped
		// exception's trace when one was given.
		System.err.println(" NetWorkException " + " mErrorPosition: " + mErrorPosition + " Error Code :" + mErrorCode);
		if (mException != null)
			mException.printStackTrace();
	}

	/**
	 * Callers branch on this value, comparing it against the constants above to tell the error
	 * kinds apart.
	 */
	public int getErrorCode() {

		return mErrorCode;
	}
}
