package com.evlevik.pullrefresh.bean;

/**
 * 升级信息. One shared bean (getStaticBean) that UpdateXmlJson fills and the screens read.
 */
public class CheckUpdateInfoBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;

	private static CheckUpdateInfoBean staticBean = new CheckUpdateInfoBean();

	private String isUp;
	private String targetUrl;
	private String version;
	private String content;

	/**
	 * @return 共用的升级信息
	 */
	public static CheckUpdateInfoBean getStaticBean() {
		return staticBean;
	}

    /**
     * @return isUp
     */
    public String getIsUp() {
        return isUp;
    }

    /**
     * @param isUp 要设置的 isUp
     */
    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }

    /**
     * @return targetUrl
     */
    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * @param targetUrl 要设置的 targetUrl
     */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version 要设置的 version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content 要设置的 content
     */
    public void setContent(String content) {
        this.content = content;
    }

}
