/*
 * Key names for values stored in SharedPreferences; each constant is a distinct string, so entries
 * never overwrite one another.
 */
package com.quaralin.dao;

public interface Keys {

    /**
     * 首次启动app
     */
    String KEY_IS_FIRST = "key_is_first";

    /**
     * 是否自动更新
     */
    String KEY_IS_AUTO_UPDATE = "key_is_auto_update";

    String KEY_ACCOUNT = "key_account";

    String KEY_INDEX = "key_index";

    String KEY_SEARCH_HOT = "key_search_hot";

    /**
     * 搜索消息列表
     */
    String KEY_SEARCH_HISTORY = "key_search_history";

    String KEY_SETTING_STROKE = "key_setting_stroke";

    String KEY_FEED_INDEX = "key_feed_index";
}
