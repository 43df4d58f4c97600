/*
 * Holds a set of app switches and values (ad display, update prompts, promotion text and
 * probability, download and engine options) with getter and setter pairs, plus two name lists that
 * refill themselves with built-in entries when they are empty. Every field starts at a default, so
 * an instance read before anything is set still yields usable values. The two list getters return
 * the live lists, so entries added through the add methods or by a caller go into the same storage
 * the getters read.
 */
package com.quaralin.k_feedback;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FreeMusic {

    private boolean showAD = true;       //展示广告

    private boolean showUpdate = false;         //显示更新
    private boolean forcedUpdate = false;       //强制更新

    private String promotionID = "";            //推销ID
    private int popupProbability = 1;        //弹出概率
    private String promotionHtml = "Faster download speed, faster listening speed...";         //推销内容

    private boolean tubeDownload = false;
    private boolean isJMD = false;

    /**
     * Kept as a string; getVersionJMD turns it into an int, so it must hold decimal digits within
     * int range.
     */
    private String VersionJMD="9999999";
    private String TubeEngine="2";

    private int strategyAD=1;
    public int getStrategyAD() {
        return strategyAD;
    }

    public void setStrategyAD(int strategyAD) {
        this.strategyAD = strategyAD;
    }

    private List<String> songNames = new ArrayList<>();

    /**
     * Seeds five default names only when the list is empty at call time; if addSingerNames runs
     * first, the defaults are never added. The returned list is the field itself, so changes made
     * by the caller persist.
     */
    public List<String> getSingerNames() {
        if(singerNames.size()<1){
            singerNames.add("tips-official");
            singerNames.add("kismat-konnection");
            singerNames.add("nexa-music");
            singerNames.add("cardi-b");
            singerNames.add("beyoncé");
        }
        return singerNames;
    }

    public void addSingerNames(String singer) {
        singerNames.add(singer);
    }

    /**
     * Declared after its getter, but field initializers run at construction, so getSingerNames
     * never sees this field null.
     */
    private List<String> singerNames = new ArrayList<>();
    public void addSongNames(String song) {
        songNames.add(song);
    }

    /**
     * Uses the same lazy seeding as the singer list, here with seventeen entries; some of them
     * also appear in the singer defaults, and the list accepts duplicates.
     */
    public List<String> getSongNames() {
        if(songNames.size()<1){
            songNames.add("paapi");
            songNames.add("pappi");
            songNames.add("ai-papi");
            songNames.add("tips-official");
            songNames.add("move-your-body");
            songNames.add("ek-din-teri");
            songNames.add("baby-jealous");
            songNames.add("queen-of-my-castle");
            songNames.add("nexa-music");
            songNames.add("bad-guy");
            songNames.add("aimyon");
            songNames.add("marigold");
            songNames.add("あいみょん");
            songNames.add("マリーゴールド");
            songNames.add("billie-eilish");
            songNames.add("cardi-b");
            songNames.add("beyoncé");
        }
        return songNames;
    }

    /**
     * A null or empty value is first written back as "9999999" and then parsed, so the result is
     * 9999999. A value such as "12" gives 12, while non-digit text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getVersionJMD() {
        if(TextUtils.isEmpty(VersionJMD))
            VersionJMD="9999999";
        return Integer.parseInt(VersionJMD);
    }

    public void setVersionJMD(String versionJMD) {
        VersionJMD = versionJMD;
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

    public boolean isTubeDownload() {
        return tubeDownload;
    }

    public void setTubeDownload(boolean tubeDownload) {
        this.tubeDownload = tubeDownload;
    }

    public boolean isJMD() {
        return isJMD;
    }

    public void setJMD(boolean JMD) {
        isJMD = JMD;
    }

    public String getTubeEngine() {
        return TubeEngine;
    }

    public void setTubeEngine(String tubeEngine) {
        TubeEngine = tubeEngine;
    }
}
