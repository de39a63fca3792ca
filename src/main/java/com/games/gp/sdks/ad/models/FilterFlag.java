package com.games.gp.sdks.ad.models;

/**
 * Reason an ad request was filtered, or READY when it can play.
 */
public enum FilterFlag {
    VIP,                // VIP不需要处理
    NO_ADVANCE,         // 缺少广告定义
    RATE_SKIP,          // 概率没命中
    NO_CONFIG,          // 广告信息未配置
    NO_READY,           // 广告未加载完成
    CD,                 // 广告时间间隔未到
    PLAYING,            // 版位广告播放中
    PALY_TIMES_LIMIT,   // 广告播放次数超过限制
    READY;              // 广告已经加载完成
}
