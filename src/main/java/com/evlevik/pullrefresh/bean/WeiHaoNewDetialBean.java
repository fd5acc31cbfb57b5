package com.evlevik.pullrefresh.bean;

/**
 * 账号详情. isExistSub tells whether this device subscribed the account.
 */
public class WeiHaoNewDetialBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;

	private String account;
	private String icon;
	private String included;
	private String qr;
	private String typeName;
	private String wdesc;
	private String wid;
	private String wname;
	private String isExistSub;

    /**
     * @return account
     */
    public String getAccount() {
        return account;
    }

    /**
     * @param account 要设置的 account
     */
    public void setAccount(String account) {
        this.account = account;
    }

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
     * @return included
     */
    public String getIncluded() {
        return included;
    }

    /**
     * @param included 要设置的 included
     */
    public void setIncluded(String included) {
        this.included = included;
    }

    /**
     * @return qr
     */
    public String getQr() {
        return qr;
    }

    /**
     * @param qr 要设置的 qr
     */
    public void setQr(String qr) {
        this.qr = qr;
    }

    /**
     * @return typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @param typeName 要设置的 typeName
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * @return wdesc
     */
    public String getWdesc() {
        return wdesc;
    }

    /**
     * @param wdesc 要设置的 wdesc
     */
    public void setWdesc(String wdesc) {
        this.wdesc = wdesc;
    }

    /**
     * @return wid
     */
    public String getWid() {
        return wid;
    }

    /**
     * @param wid 要设置的 wid
     */
    public void setWid(String wid) {
        this.wid = wid;
    }

    /**
     * @return wname
     */
    public String getWname() {
        return wname;
    }

    /**
     * @param wname 要设置的 wname
     */
    public void setWname(String wname) {
        this.wname = wname;
    }

    /**
     * @return isExistSub
     */
    public String getIsExistSub() {
        return isExistSub;
    }

    /**
     * @param isExistSub 要设置的 isExistSub
     */
    public void setIsExistSub(String isExistSub) {
        this.isExistSub = isExistSub;
    }

}
