/*
 * Supplies NumberClassification with its own page URL, layout and WebView id through three
 * overrides.
 */
package com.evlevik.weixin.ui;

import com.evlevik.weixin.R;
import com.evlevik.weixin.http.HttpUtil;

/**
 * Description : 推荐公众号, 与公众号分类相同, 只是页面不同
 */
public class NumberRecommend extends NumberClassification {

	@Override
	protected String getPageUrl() {
		return HttpUtil.getNumberList();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_number_recommend;
	}

	@Override
	protected int getWebViewId() {
		return R.id.number_recommend_webview;
	}
}
