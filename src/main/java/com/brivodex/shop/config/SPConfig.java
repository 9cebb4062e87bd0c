package com.brivodex.shop.config;

/**
 * sp本地存储配置
 */
public interface SPConfig {

    /**
     * token
     */
    String TOKEN = "token";
    /**
     * 应用程序第一启动
     */
    String FIRST = "appfirststart";

    /**
     * 当前显示的Fragment
     */
    String FRAGMENT = "whatfragment";

    /**
     * 搜索历史key
     */
    String SEARCH_HISTORY_KEY = "SearchHistoryKey";

    /**
     * 列表展示模式key
     */
    String GOODS_SHOW_MODEL_KEY = "GoodsShowModel";


}
