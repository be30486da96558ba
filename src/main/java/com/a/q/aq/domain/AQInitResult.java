package com.a.q.aq.domain;

/**
 * 初始化结果，一个插件初始化完成时交给游戏
 */
public class AQInitResult {
}
