package com.evlevik.pullrefresh.bean;

import java.util.List;

/**
 * One page of a type's accounts. Paging values stay strings as sent.
 */
public class PhotoWordPageNextBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;

	private String countNumber;
	private String page;
	private String pageSize;
	private List<AccountBean> list;

    /**
     * @return countNumber
     */
    public String getCountNumber() {
        return countNumber;
    }

    /**
     * @param countNumber 要设置的 countNumber
     */
    public void setCountNumber(String countNumber) {
        this.countNumber = countNumber;
    }

    /**
     * @return page
     */
    public String getPage() {
        return page;
    }

    /**
     * @param page 要设置的 page
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * @return pageSize
     */
    public String getPageSize() {
        return pageSize;
    }

    /**
     * @param pageSize 要设置的 pageSize
     */
    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return list
     */
    public List<AccountBean> getList() {
        return list;
    }

    /**
     * @param list 要设置的 list
     */
    public void setList(List<AccountBean> list) {
        this.list = list;
    }

}
