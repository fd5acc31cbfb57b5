/*
 * Collects feedback text and sends it to the server without blocking the UI thread. onClick
 * rejects empty input, shows the progress bar and starts a thread from getFeedBackThread. That
 * thread calls HttpUtil.getFeedBack, parses the reply with BaselJson into a BaseBean, and posts
 * code 1 with the bean, or code 2 if any exception is thrown. mHandler hides the progress bar,
 * then shows a success toast and closes the screen when the status is "000", or shows the failure
 * text in every other case.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.BaseBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.TipToast;
import com.evlevik.weixin.util.WindowUtil;
import com.evlevik.weixin.xml.BaselJson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class FeedBack extends Activity implements View.OnClickListener {
    private WebView mWebView;
    private Context mContext;
    private Button feedBackBut;
    private EditText feedBackText;
    private ProgressBar mprogressBar;

    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The bar is hidden before the switch, so every outcome, success or failure, clears
            // it.
            mprogressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    BaseBean baseBean = (BaseBean) msg.obj;
                    if (baseBean != null) {
                        // Only status "000" counts as success. Any other status, or a null bean,
                        // shows the feed_back_no text.
                        if (baseBean.getStatus().equals(
                                "000")) {
                            TipToast.showTip(mContext
                                    .getString(R.string.feed_back_ok),

                                    mContext);
                            ((Activity) mContext).finish();
                        } else {
                            TipToast.showTip(mContext
                                    .getString(R.string.feed_back_no),
                                    mContext);
                        }
                    } else {
                        TipToast.showTip(mContext
                                .getString(R.string.feed_back_no), mContext);
                    }
                    break;
                // Code 2 comes only from the background thread's catch block.
                case 2:
                    TipToast.showTip(mContext
                            .getString(R.string.feed_back_no), mContext);
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        WindowUtil.setFullScreenNoTitle(mContext);
        initView();
        initData();
    }

    /**
     * View设置以及各类监听
     */
    private void initView() {
        setContentView(R.layout.layout_feed_back);
        mWebView = (WebView) findViewById(R.id.send_weihao_webview);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(mContext.getString(R.string.feed_back));
        Button back_but = (Button) findViewById(R.id.back_but);
        back_but.setVisibility(View.VISIBLE);
        back_but.setOnClickListener(this);
        feedBackBut = (Button) findViewById(R.id.feed_back_but);
        feedBackBut.setOnClickListener(this);
        feedBackText = (EditText) findViewById(R.id.feed_back_edit);
        mprogressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 数据初始化
     */
    private void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feed_back_but) {
            String content = feedBackText.getText().toString();
            // Only an exactly empty string is rejected; text made only of spaces passes and is
            // sent.
            if (content.equals("")) {
                TipToast.showTip(
                        mContext.getString(R.string.feed_back_not_null),
                        mContext);
            } else {
                mprogressBar.setVisibility(View.VISIBLE);
                // The network call runs on its own thread, and its result comes back only through
                // mHandler.
                getFeedBackThread(content).start();
            }
        } else if (v.getId() == R.id.back_but) {
            ((Activity) mContext).finish();
        }
    }


    /**
     * Returns a Thread that has not been started; the caller must call start(). Its result reaches
     * the UI only as a message to mHandler, so views are touched only in handleMessage.
     */
    public Thread getFeedBackThread(final String content) {
        return new Thread() {
            public void run() {
                super.run();
                Message msg = new Message();
                try {
                    // The request and the parse share one try block, so a failure in either one
                    // becomes code 2.
                    String xml = HttpUtil.getFeedBack(mContext, content);
                    BaseBean baseBean = BaselJson.parseJson(xml);
                    msg.obj = baseBean;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            }
        };
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedBack");
        MobclickAgent.onResume(mContext);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedBack");
        MobclickAgent.onPause(mContext);
    }

}
