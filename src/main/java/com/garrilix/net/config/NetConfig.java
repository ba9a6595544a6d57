/*
 * Holds the server location and the relative path of every operation. HttpClient.send joins
 * ServerConfig.baseUrl and a path by plain concatenation. The base URL comes from a JVM system
 * property, read only while ServerConfig.baseUrl is still null, and falls back to
 * DEFAULT_BASE_URL.
 */
package com.garrilix.net.config;

/**
 * Server settings: the base URL comes from the system property SERVER_URL_KEY (default: this machine), the
 * operation paths are relative to it.
 */
public interface NetConfig {
    /**
     * The property must be set before the first request, because later changes are ignored once
     * the base URL is cached.
     */
    String SERVER_URL_KEY = "garrilix.server";
    String DEFAULT_BASE_URL = "http://localhost:8866/";

    /**
     * Paths have no leading slash because the base URL supplies the trailing one.
     */
    String CONFIG = "app/config";
    String TAB_CONFIG = "app/tabs";
    String UPDATE = "app/update";
    String USER_INFO = "user/info";
    String NEW_USER_RED_PACKET = "user/new_red_packet";
    String EARNING_RECORDS = "gold/records";
    String ME_FEATURES = "me/features";
    String BIND_WECHAT = "wechat/bind";
    String WITHDRAW = "withdraw/apply";
    String DOUBLE_GOLD = "gold/double";
    String AD_TASK_GOLD = "gold/ad_task";
    String DP_REWARD = "gold/dp_reward";
    String NEWS_LIST = "news/list";
    String TASK_GOLD = "gold/task";
    String SIGN_IN = "sign/in";
    String CHARGE_REWARD = "gold/charge";
    String BATTERY_PAGE = "home/battery_page";
    String WIFI_TOOLS = "wifi/tools";
    String HOME_DATA = "home/data";
    String FLOW_REWARD = "gold/flow";
    String LOTTERY_PAGE = "game/lottery_page";
    String LOTTERY_DRAW = "game/lottery_draw";
    String IDIOM_PAGE = "game/idiom_page";
    String IDIOM_QUESTION = "game/idiom_question";
    String IDIOM_ANSWER = "game/idiom_answer";
    String LUCKY_RED_PAGE = "game/lucky_red_page";
    String LUCKY_RED_DRAW = "game/lucky_red_draw";
    String FLOP_INFO = "game/flop_info";
    String FLOP = "game/flop";
    String WITHDRAW_RECORDS = "withdraw/records";
    String WITHDRAW_VERIFY = "withdraw/verify";
    String BIND_PHONE = "user/bind_phone";
    String LOGOUT = "user/logout";
    String ATM_DAY = "atm/day";
}
