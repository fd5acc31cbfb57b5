package com.evlevik.pullrefresh.view;

/**
 * Interface for a header/footer loading view whose state can be changed.
 */
public interface ILoadingLayout {

	/**
	 * The state of the header/footer view.
	 */
	public enum State {
		/**
		 * LOADING is deprecated, so new code should use one of the other states.
		 */
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated
		LOADING, NO_MORE_DATA
	}

	/**
	 * Set the state of the Header/Footer view.
	 * 
	 * @param state - The State of the Header/Footer View.
	 */
	public void setState(State state);

	/**
	 * 通常设为放大量，拖拽大小与放大量一致时就触发或展开
	 */
	public int getContentSize();

	/**
	 * Callback when the Layout has been Pulled.
	 * 
	 * @param scaleOfLayout The scale of the pulled value with respect to
	 *            the size of the Layout.
	 */
	public void onPull(float scaleOfLayout);

	/**
	 * Lets callers read the state the view is in now.
	 */
	public State getState();

}
