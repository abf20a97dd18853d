/*
 * Mutable holder for one account as parsed from the backend. It carries identity strings, e-mail,
 * registration data, VIP-related flags, counters and timestamps, the devices bound to the account,
 * and a list of further accounts of the same shape, so one object can nest others. RequestManager
 * fills it through the setters after a successful request. Every String starts as "" and every
 * flag as false, so an unfilled field reads as empty rather than null; only the two lists start as
 * null.
 */
package model;

import java.util.ArrayList;

/**
 * The signed-in account as the backend describes it: ids, e-mail, VIP state and the devices bound to it.
 */
public class AccountInfo {

    /**
     * Because of the empty-string defaults, a String getter returns null only if its setter was
     * given null.
     */
    private String id = "";
    private String userId = "";
    private String uid = "";
    private String token = "";
    private String account = "";
    /**
     * accountId, accountKey, anchorId, country and the available and mode flags have no setters,
     * so nothing in this class moves them off their defaults.
     */
    private String accountId = "";
    private String accountKey = "";
    private String accountName = "";
    private String anchorId = "";
    private String userName = "";
    private String currentUserName = "";
    private String email = "";
    /**
     * password has a setter but no getter in this class.
     */
    private String password = "";
    private String country = "";
    private String regTime = "";
    private String regCountry = "";
    /**
     * vip is the only flag RequestManager sets. It is true when the answer's value is exactly 1.
     */
    private boolean vip = false;
    private boolean premium = false;
    private boolean trial = false;
    private boolean active = false;
    private boolean available = false;
    private boolean primaryMode = false;
    private boolean secondaryMode = false;
    /**
     * These two are boxed Booleans, unlike the primitive flags, so their setters can store null.
     */
    private Boolean subStatus = false;
    private Boolean newUser = false;
    private int level = 0;
    private int status = 0;
    /**
     * Both times are stored exactly as given; this class does no conversion or comparison on them.
     */
    private long expireTime = 0;
    private long endExpireTime = 0;
    /**
     * Both lists stay null until set. RequestManager always sets them, using empty lists when the
     * answer has no array.
     */
    private ArrayList<AdListener2> devices;
    private ArrayList<AccountInfo> accountList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    // Clears the bound e-mail once the backend has confirmed the unbinding of that address
    public void unbindEmail(String email) {
        if (email != null && email.equals(this.email)) {
            this.email = "";
        }
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCountry() {
        return country;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Writes the same field that isActive reads; this class has no separate setActive.
     */
    public void notifyState(boolean active) {
        this.active = active;
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isPrimaryMode() {
        return primaryMode;
    }

    public boolean isSecondaryMode() {
        return secondaryMode;
    }

    public void setSubStatus(Boolean subStatus) {
        this.subStatus = subStatus;
    }

    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setEndExpireTime(long endExpireTime) {
        this.endExpireTime = endExpireTime;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes devices changes this
     * account.
     */
    public ArrayList<AdListener2> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<AdListener2> devices) {
        this.devices = devices;
    }

    /**
     * Each entry is a full AccountInfo built by the same recursive parse, so it may hold its own
     * accounts and devices.
     */
    public ArrayList<AccountInfo> getAccountList() {
        return accountList;
    }

    public void setAccountList(ArrayList<AccountInfo> accountList) {
        this.accountList = accountList;
    }
}
