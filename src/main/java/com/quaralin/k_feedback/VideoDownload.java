/*
 * Mirrors the FreeMusic switches as a Bmob data object: it extends BmobObject so the Bmob SDK can
 * store and fetch its fields. It adds a feedback probability, a VIP ID, play quality, ad selection
 * and a second engine value. It holds no logic, only plain defaults paired with getters and
 * setters. Several defaults differ from FreeMusic, so code that moves values between the two must
 * not assume they match.
 */
package com.quaralin.k_feedback;

import cn.bmob.v3.BmobObject;

public class VideoDownload extends BmobObject {

    private boolean showAD = true;       //展示广告

    private boolean showUpdate = false;         //显示更新
    private boolean forcedUpdate = false;       //强制更新

    /**
     * Starts as null rather than empty, unlike in FreeMusic, so readers should null-check
     * promotionID and promotionHtml before using them.
     */
    private String promotionID = null;            //推销ID
    private int popupProbability = 1;        //弹出概率
    private String promotionHtml = null;         //推销内容

    /**
     * Defaults to 10. The class only stores this value and does not itself turn it into a chance.
     */
    private int feedbackProbability = 10;               //弹出反馈（弹出意见todo（与不弹出意见todo相对））
    private String vipID = null;              //VIP页面的推销项ID

    private String playQuality = "M500";

    private boolean tubeDownload = false;
    private boolean tubePlay = false;

    private String AdSelect = "1256";

    private boolean isJMD = false;

    private String AdSelect2 = "2";

    /**
     * An int here, whereas FreeMusic stores the same name as a string and parses it, so no
     * empty-string fallback is needed; both default to 9999999.
     */
    private int VersionJMD = 9999999;

    /**
     * Both engine values default to "1", whereas FreeMusic's TubeEngine defaults to "2".
     */
    private String TubeEngine2="1";
    /**
     * Stored as given, because the setter applies no range check, so zero or negative values pass
     * through unchanged.
     */
    private int admobProbability=1;
    private String TubeEngine="1";

    public String getTubeEngine() {
        return TubeEngine;
    }

    public String getTubeEngine2() {
        return TubeEngine2;
    }

    public void setTubeEngine2(String tubeEngine2) {
        TubeEngine2 = tubeEngine2;
    }

    public int getAdmobProbability() {
        return admobProbability;
    }

    public void setAdmobProbability(int admobProbability) {
        this.admobProbability = admobProbability;
    }

    public void setTubeEngine(String tubeEngine) {
        TubeEngine = tubeEngine;
    }

    public boolean isJMD() {
        return isJMD;
    }

    public void setJMD(boolean JMD) {
        isJMD = JMD;
    }

    public String getAdSelect2() {
        return AdSelect2;
    }

    public void setAdSelect2(String adSelect2) {
        AdSelect2 = adSelect2;
    }

    public int getVersionJMD() {
        return VersionJMD;
    }

    public void setVersionJMD(int versionJMD) {
        VersionJMD = versionJMD;
    }

    public String getAdSelect() {
        return AdSelect;
    }

    public void setAdSelect(String adSelect) {
        AdSelect = adSelect;
    }

    public boolean isShowAD() {
        return showAD;
    }

    public void setShowAD(boolean showAD) {
        this.showAD = showAD;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public String getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(String promotionID) {
        this.promotionID = promotionID;
    }

    public int getPopupProbability() {
        return popupProbability;
    }

    public void setPopupProbability(int popupProbability) {
        this.popupProbability = popupProbability;
    }

    public String getPromotionHtml() {
        return promotionHtml;
    }

    public void setPromotionHtml(String promotionHtml) {
        this.promotionHtml = promotionHtml;
    }

    public int getFeedbackProbability() {
        return feedbackProbability;
    }

    public void setFeedbackProbability(int feedbackProbability) {
        this.feedbackProbability = feedbackProbability;
    }

    public String getVipID() {
        return vipID;
    }

    public void setVipID(String vipID) {
        this.vipID = vipID;
    }

    public String getPlayQuality() {
        return playQuality;
    }

    public void setPlayQuality(String playQuality) {
        this.playQuality = playQuality;
    }

    public boolean isTubeDownload() {
        return tubeDownload;
    }

    public void setTubeDownload(boolean tubeDownload) {
        this.tubeDownload = tubeDownload;
    }

    public boolean isTubePlay() {
        return tubePlay;
    }

    public void setTubePlay(boolean tubePlay) {
        this.tubePlay = tubePlay;
    }
}
