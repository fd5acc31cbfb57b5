package com.evlevik.pullrefresh.bean;

import java.io.Serializable;

/**
 * The four header values every server reply carries; status "000" is success.
 */
public class BaseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String expand1;
	private String expand2;
	private String expand3;
	private String status;

    /**
     * @return expand1
     */
    public String getExpand1() {
        return expand1;
    }

    /**
     * @param expand1 要设置的 expand1
     */
    public void setExpand1(String expand1) {
        this.expand1 = expand1;
    }

    /**
     * @return expand2
     */
    public String getExpand2() {
        return expand2;
    }

    /**
     * @param expand2 要设置的 expand2
     */
    public void setExpand2(String expand2) {
        this.expand2 = expand2;
    }

    /**
     * @return expand3
     */
    public String getExpand3() {
        return expand3;
    }

    /**
     * @param expand3 要设置的 expand3
     */
    public void setExpand3(String expand3) {
        this.expand3 = expand3;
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

}
