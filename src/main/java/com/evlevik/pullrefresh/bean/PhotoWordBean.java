package com.evlevik.pullrefresh.bean;

import java.util.List;

/**
 * 图文集: the account types, each with its first accounts.
 */
public class PhotoWordBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;

	private List<AccTypeBean> bean;

    /**
     * @return bean
     */
    public List<AccTypeBean> getBean() {
        return bean;
    }

    /**
     * @param bean 要设置的 bean
     */
    public void setBean(List<AccTypeBean> bean) {
        this.bean = bean;
    }

}
