package com.evlevik.pullrefresh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one account type and its accounts. Every field stays null until its
 * setter runs.
 */
public class AccTypeBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String accTypeid;
	
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list show
	 * through this bean.
	 */
	private List<AccountBean> accountList;
	
	private String typeUrl;
    /**
     * The count is kept as a String, so callers must parse it and handle null or non-numeric text.
     */
    private String typecount;
    private String typename;
	
    /**
     * @return accTypeid
     */
    public String getAccTypeid() {
        return accTypeid;
    }

    /**
     * @param accTypeid 要设置的 accTypeid
     */
    public void setAccTypeid(String accTypeid) {
        this.accTypeid = accTypeid;
    }

    /**
     * @return accountList
     */
    public List<AccountBean> getAccountList() {
        return accountList;
    }

    /**
     * @param accountList 要设置的 accountList
     */
    public void setAccountList(List<AccountBean> accountList) {
        this.accountList = accountList;
    }

    /**
     * @return typeUrl
     */
    public String getTypeUrl() {
        return typeUrl;
    }

    /**
     * @param typeUrl 要设置的 typeUrl
     */
    public void setTypeUrl(String typeUrl) {
        this.typeUrl = typeUrl;
    }

    /**
     * @return typecount
     */
    public String getTypecount() {
        return typecount;
    }

    /**
     * @param typecount 要设置的 typecount
     */
    public void setTypecount(String typecount) {
        this.typecount = typecount;
    }

    /**
     * @return typename
     */
    public String getTypename() {
        return typename;
    }

    /**
     * @param typename 要设置的 typename
     */
    public void setTypename(String typename) {
        this.typename = typename;
    }

	
}
