package com.evlevik.pullrefresh.bean;

/**
 * 文章详情, with the like and subscribe state of this device.
 */
public class WeiXinNewDetialBean extends BaseBean {
	
	private static final long serialVersionUID = 1L;

	private String title;
	private String wname;
	private String wid;
	private String sendTime;
	private String number;
	private String essayUrl;
	private String digest;
	private String oneUrl;
	private String islike;
	private String isShow;
	private String isSub;
	private String account;
	private String icon;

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
     * @return sendTime
     */
    public String getSendTime() {
        return sendTime;
    }

    /**
     * @param sendTime 要设置的 sendTime
     */
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * @return number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @param number 要设置的 number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * @return essayUrl
     */
    public String getEssayUrl() {
        return essayUrl;
    }

    /**
     * @param essayUrl 要设置的 essayUrl
     */
    public void setEssayUrl(String essayUrl) {
        this.essayUrl = essayUrl;
    }

    /**
     * @return digest
     */
    public String getDigest() {
        return digest;
    }

    /**
     * @param digest 要设置的 digest
     */
    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * @return oneUrl
     */
    public String getOneUrl() {
        return oneUrl;
    }

    /**
     * @param oneUrl 要设置的 oneUrl
     */
    public void setOneUrl(String oneUrl) {
        this.oneUrl = oneUrl;
    }

    /**
     * @return islike
     */
    public String getIslike() {
        return islike;
    }

    /**
     * @param islike 要设置的 islike
     */
    public void setIslike(String islike) {
        this.islike = islike;
    }

    /**
     * @return isShow
     */
    public String getIsShow() {
        return isShow;
    }

    /**
     * @param isShow 要设置的 isShow
     */
    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    /**
     * @return isSub
     */
    public String getIsSub() {
        return isSub;
    }

    /**
     * @param isSub 要设置的 isSub
     */
    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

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

}
