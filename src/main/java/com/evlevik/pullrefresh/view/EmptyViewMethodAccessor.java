/*
 * Declares two methods that each take a View to use as the empty view.
 */
package com.evlevik.pullrefresh.view;

import android.view.View;

public interface EmptyViewMethodAccessor {
	void setEmptyView(View emptyView);

	void setEmptyViewInternal(View emptyView);
}
