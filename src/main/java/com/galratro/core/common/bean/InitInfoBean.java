/*
 * Keeps one process-wide instance that holds a customer-service web address, which stays null
 * until the game calls the setter.
 */
package com.galratro.core.common.bean;

/**
 * 初始化信息，由游戏设置
 */
public class InitInfoBean {
    private static final InitInfoBean sInstance = new InitInfoBean();
    private String h5kf_url;

    public static InitInfoBean getInstance() {
        return sInstance;
    }

    public String getH5kf_url() {
        return h5kf_url;
    }

    public void setH5kf_url(String h5kf_url) {
        this.h5kf_url = h5kf_url;
    }
}
