/*
 * One process-wide instance holds the analysis id and the account server base address that certify
 * requests are built from.
 */
package com.galratro.core.common.bean;

/**
 * SDK的配置，由游戏设置
 */
public class SdkInfo {
    private static final SdkInfo sInstance = new SdkInfo();
    private String unionAnalysisId;
    /**
     * AccountManager appends its path to whatever value is here when its worker thread runs, so a
     * later set affects only requests started after it.
     */
    private String accountServerUrl = "https://sdkapi.vendor.example";

    public static SdkInfo getInstance() {
        return sInstance;
    }

    public String getUnionAnalysisId() {
        return unionAnalysisId;
    }

    public void setUnionAnalysisId(String unionAnalysisId) {
        this.unionAnalysisId = unionAnalysisId;
    }

    public String getAccountServerUrl() {
        return accountServerUrl;
    }

    public void setAccountServerUrl(String accountServerUrl) {
        this.accountServerUrl = accountServerUrl;
    }
}
