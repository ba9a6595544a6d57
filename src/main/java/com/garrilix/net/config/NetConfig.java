package com.garrilix.net.config;

/**
 * Server settings: the base URL comes from the system property SERVER_URL_KEY (default: this machine), the
 * operation paths are relative to it.
 */
public interface NetConfig {
    String SERVER_URL_KEY = "garrilix.server";
    String DEFAULT_BASE_URL = "http://localhost:8866/";

    String CONFIG = "app/config";
    String TAB_CONFIG = "app/tabs";
    String UPDATE = "app/update";
    String USER_INFO = "user/info";
    String NEW_USER_RED_PACKET = "user/new_red_packet";
    String EARNING_RECORDS = "gold/records";
    String ME_FEATURES = "me/features";
    String BIND_WECHAT = "wechat/bind";
    String WITHDRAW = "withdraw/apply";
}
