package com.evlevik.pullrefresh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 侧边栏列表; expand1 carries the list's version.
 */
public class SideBarListBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 侧边栏的一项. Not static: SideBarJson creates it through the list bean.
	 */
	public class SideBar implements Serializable {
		
		private static final long serialVersionUID = 1L;

		private String icon;
		private String id;
		private String status;
		private String title;
		private String url;
		private String version;

	    /**
	     * @return icon
	     */
	    public String getIcon() {
	        return icon;
	    }

	    /**
	     * @param icon 要设置的 icon
	     */
	    public void setIcon(String icon) {
	        this.icon = icon;
	    }

	    /**
	     * @return id
	     */
	    public String getId() {
	        return id;
	    }

	    /**
	     * @param id 要设置的 id
	     */
	    public void setId(String id) {
	        this.id = id;
	    }

	    /**
	     * @return status
	     */
	    public String getStatus() {
	        return status;
	    }

	    /**
	     * @param status 要设置的 status
	     */
	    public void setStatus(String status) {
	        this.status = status;
	    }

	    /**
	     * @return title
	     */
	    public String getTitle() {
	        return title;
	    }

	    /**
	     * @param title 要设置的 title
	     */
	    public void setTitle(String title) {
	        this.title = title;
	    }

	    /**
	     * @return url
	     */
	    public String getUrl() {
	        return url;
	    }

	    /**
	     * @param url 要设置的 url
	     */
	    public void setUrl(String url) {
	        this.url = url;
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
	}

	private List<SideBar> list;

    /**
     * @return list
     */
    public List<SideBar> getList() {
        return list;
    }

    /**
     * @param list 要设置的 list
     */
    public void setList(List<SideBar> list) {
        this.list = list;
    }

}
