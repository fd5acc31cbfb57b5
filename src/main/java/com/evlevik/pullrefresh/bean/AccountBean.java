package com.evlevik.pullrefresh.bean;

import java.io.Serializable;

/**
 * Serializable holder for one article entry: the account, article text and links, publish time,
 * type details, and wicon and wname as given. Every field is a String and stays null until its
 * setter runs.
 */
public class AccountBean implements Serializable {
	
	/**
	 * Fixed serial version. Serialized copies from a build with different fields are still read
	 * against this one.
	 */
	private static final long serialVersionUID = 1L;

	private String account;
	private String essay;
	private String essayUrl;
	private String msgid;
	private String oneUrl;
	/**
	 * Publish time is kept as raw text. No parsing or format check happens here.
	 */
	private String publishTime;
	private String title;
    private String type;
    /**
     * These three fields share names with AccTypeBean's, so one entry carries its own type details
     * without a link back to a type bean.
     */
    private String typeUrl;
    private String typecount;
    private String typename;
	private String wicon;
	private String wname;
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
     * @return essay
     */
    public String getEssay() {
        return essay;
    }
    /**
     * @param essay 要设置的 essay
     */
    public void setEssay(String essay) {
        this.essay = essay;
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
     * @return msgid
     */
    public String getMsgid() {
        return msgid;
    }
    /**
     * @param msgid 要设置的 msgid
     */
    public void setMsgid(String msgid) {
        this.msgid = msgid;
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
     * @return publishTime
     */
    public String getPublishTime() {
        return publishTime;
    }
    /**
     * @param publishTime 要设置的 publishTime
     */
    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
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
     * @return type
     */
    public String getType() {
        return type;
    }
    /**
     * @param type 要设置的 type
     */
    public void setType(String type) {
        this.type = type;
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
    /**
     * @return wicon
     */
    public String getWicon() {
        return wicon;
    }
    /**
     * @param wicon 要设置的 wicon
     */
    public void setWicon(String wicon) {
        this.wicon = wicon;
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

	
}
