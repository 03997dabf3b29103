/*
 * Names the query-parameter keys that callers put into request maps, paired with values such as
 * those in ApiConfig, and adds two fixed page addresses to the constants inherited from AppConfig.
 */
package com.lordalio.api;

import com.lordalio.application.config.AppConfig;

/**
 * The constants are reached through this subclass, so code importing ApiConstant also sees
 * AppConfig's fields.
 */
public class ApiConstant extends AppConfig {

    /**
     * 版本号
     */
    public static final String VERSION = "version";

    /**
     * 平台类型
     */
    public static final String PLATFORM = "platform";

    /**
     * 偏移量
     */
    public static final String OFFSET = "offset";

    /**
     * 读取数目
     */
    public static final String COUNT = "count";

    /**
     * 频道唯一标识
     */
    public static final String CHANNEL_UNIQUE_KEY = "channel_unique_key";

    /**
     * 线上签约协议页面
     */
    public static final String ONLINE_SIGN_AGREEMENT = "https://i.novelapp.example/sign/cer/agreement/index.html";

    /**
     * 日记规则页面
     */
    public static final String DIARY_RULE = "https://blog.novelapp.example/rule/riji";
}
