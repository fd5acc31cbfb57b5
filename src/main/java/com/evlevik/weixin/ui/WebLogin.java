/*
 * Confirms a web-side login for the session id passed in by the launching screen. Pressing submit
 * shows a spinner and starts a worker thread, which sends the session id through HttpUtil and
 * parses the reply into a BaseBean. The thread hands the bean, or the exception it hit, to a
 * Handler bound to the main thread. That Handler hides the spinner, shows a tip and closes the
 * screen. Cancel closes the screen without sending a request, and page views are reported to
 * analytics between onResume and onPause.
 */
package com.evlevik.weixin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevik.pullrefresh.bean.BaseBean;
import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;
import com.evlevik.weixin.util.TipToast;
import com.evlevik.weixin.util.WindowUtil;
import com.evlevik.weixin.xml.BaselJson;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页登录
 */

public class WebLogin extends Activity implements View.OnClickListener {

    /** 提交按钮 */
    private Button submitBut;
    /** 取消按钮 */
    private Button cancelBut;
    /** 进度条 */
    private ProgressBar progressBar;

    /** 网页进入当前界面生成的sessionId */
    private String sessionId;

    /** 上下文 */
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // 全屏
        WindowUtil.setFullScreen(mContext);
        // 初始化布局
        setContentView(R.layout.layout_web_login);

        // initView runs after setContentView so findViewById can find the views. initData needs an
        // extras bundle with a "result" key; without any extras getExtras() returns null and the
        // read fails.
        initView();
        initData();
    }

    /**
     *  初始化布局
     */
    private void initView(){
        // 设置头部
        TextView title=(TextView) findViewById(R.id.title_text);
        title.setText("登录");
        // 提交按钮
        submitBut=(Button) findViewById(R.id.web_login_submit);
        // 取消按钮
        cancelBut=(Button) findViewById(R.id.web_login_cancel);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        submitBut.setOnClickListener(this);
        cancelBut.setOnClickListener(this);

        // 进度条
        progressBar=(ProgressBar) findViewById(R.id.progressBar);

    }
    /**
     *  初始化数据
     */
    private void initData(){
        // 获取sessionId
        sessionId= this.getIntent().getExtras().getString("result");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each press of submit builds and starts a new thread, so each press sends its own
            // request.
            case R.id.web_login_submit:
                // 显示进度条
                progressBar.setVisibility(View.VISIBLE);
                // 提交按钮
                getSubmitThread().start();

                break;
            case R.id.web_login_cancel:
                // 关闭当前页面
                ((Activity)mContext).finish();
                break;
            default:
                break;
        }
    }
    /** 提交 */
    private Thread getSubmitThread(){
        // 提交
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                // The network call runs off the main thread. The result goes back through mHandler
                // as what 0 with the parsed bean, or as what 1 with the caught exception.
                Message msg=new Message();
                try{
                    // 请求网页端登录
                    String responseStr=HttpUtil.getWebLogin(sessionId, mContext);
                    BaseBean baseBean= BaselJson.parseJson(responseStr);
                    // 匹配
                    msg.what=0;
                    msg.obj=baseBean;
                    // 发送消息
                    mHandler.sendMessage(msg);
                }catch(Exception e){
                    e.printStackTrace();

                    e.printStackTrace();

                    // 匹配
                    msg.what=1;
                    msg.obj=e;
                    // 发送消息
                    mHandler.sendMessage(msg);
                }

            }
        };
        return thread;
    }
    /** 处理线程回调 */
    private Handler mHandler=new Handler(){

        // The handler is created with the activity on the main thread, so this runs there and may
        // touch the progress bar and show tips.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 隐藏进度条
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                // Only status "000" shows the success tip. Any other status shows nothing, yet the
                // screen still closes below.
                case 0:
                    // 处理请求结果
                    BaseBean baseBean=(BaseBean) msg.obj;

                    // 000代表登录成功
                    if(baseBean.getStatus().equals("000")){
                        // 打印提示
                        TipToast.showTip("登录成功", mContext);
                    }


                    break;
                case 1:
                    // what 1 carries the exception from the worker, but only a generic failure tip
                    // is shown.
                    TipToast.showTip("登录失败", mContext);
                    break;

                default:
                    break;
            }
            //　关闭当前界面
            ((Activity)mContext).finish();
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page-level analytics for this screen; onPause ends it under the same page name.
        MobclickAgent.onPageStart("WebLogin");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WebLogin");
        MobclickAgent.onPause(this);
    }
}
