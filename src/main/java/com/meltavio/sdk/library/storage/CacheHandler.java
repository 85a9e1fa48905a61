/*
 * Lazily created singleton of plain fields, written through setters and read through a few
 * getters, with no locking on the fields themselves. Flags stored as int read back as true only
 * when they equal 1. channelSdkClass is the class MultiSdkInterfaceUtil loads, so it must be set
 * before the channel SDK is built.
 */
package com.meltavio.sdk.library.storage;

/**
 * Values the SDK keeps in memory while the game runs.
 */
public class CacheHandler {
    /**
     * volatile so that the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile CacheHandler instance = null;

    /**
     * null until setNewDeviceId runs.
     */
    private String newDeviceId;
    private String aiqiyiAppid;
    /**
     * Fully qualified class name handed to Class.forName; a null or wrong name makes the channel
     * build throw IllegalStateException.
     */
    private String channelSdkClass;
    private int megnQu;
    private int portrait;
    private int wodebuyu;
    private String gdtAppSecretKey;
    private String gdtUserActionSetID;
    private String gdtChannelId;
    private String kuaishouAppid;
    private String kuaishouAppName;
    private String kuaishouAppChannel;
    private String baiduAppId;
    private String baiduAppKey;
    private boolean downloadCloseLogin;
    private boolean loginFailAfterChangeAccount;

    private CacheHandler() {
    }

    public static CacheHandler getInstance() {
        if (instance == null) {
            synchronized (CacheHandler.class) {
                if (instance == null) {
                    instance = new CacheHandler();
                }
            }
        }
        return instance;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public void setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
    }

    public void setAiqiyiAppid(String aiqiyiAppid) {
        this.aiqiyiAppid = aiqiyiAppid;
    }

    public String getChannelSdkClass() {
        return channelSdkClass;
    }

    public void setChannelSdkClass(String channelSdkClass) {
        this.channelSdkClass = channelSdkClass;
    }

    /**
     * Compares with 1, so 0 (the default) and any other number read as false, e.g. after
     * setMegnQu(2) this returns false.
     */
    public boolean getMegnQu() {
        return megnQu == 1;
    }

    public void setMegnQu(int megnQu) {
        this.megnQu = megnQu;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    /**
     * Same rule as getMegnQu: only 1 reads as true.
     */
    public boolean isWodebuyu() {
        return wodebuyu == 1;
    }

    public void setWodebuyu(int wodebuyu) {
        this.wodebuyu = wodebuyu;
    }

    public void setGdtAppSecretKey(String gdtAppSecretKey) {
        this.gdtAppSecretKey = gdtAppSecretKey;
    }

    public void setGdtUserActionSetID(String gdtUserActionSetID) {
        this.gdtUserActionSetID = gdtUserActionSetID;
    }

    public void setGdtChannelId(String gdtChannelId) {
        this.gdtChannelId = gdtChannelId;
    }

    public void setKuaishouAppid(String kuaishouAppid) {
        this.kuaishouAppid = kuaishouAppid;
    }

    public void setKuaishouAppName(String kuaishouAppName) {
        this.kuaishouAppName = kuaishouAppName;
    }

    public void setKuaishouAppChannel(String kuaishouAppChannel) {
        this.kuaishouAppChannel = kuaishouAppChannel;
    }

    public void setBaiduAppId(String baiduAppId) {
        this.baiduAppId = baiduAppId;
    }

    public void setBaiduAppKey(String baiduAppKey) {
        this.baiduAppKey = baiduAppKey;
    }

    /**
     * false until the field is assigned, since a boolean field starts false.
     */
    public boolean isDownloadCloseLogin() {
        return downloadCloseLogin;
    }

    public void setLoginFailAfterChangeAccount(boolean loginFailAfterChangeAccount) {
        this.loginFailAfterChangeAccount = loginFailAfterChangeAccount;
    }
}
