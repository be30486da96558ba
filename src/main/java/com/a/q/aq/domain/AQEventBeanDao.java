package com.a.q.aq.domain;

import org.json.JSONArray;

/**
 * 事件库的读写
 */
public interface AQEventBeanDao {

    JSONArray findAllEvents();

    /**
     * id 最小的 count 条事件
     */
    JSONArray findEventsByCount(int count);

    /**
     * N 天前的事件条数
     */
    int findEventCountByTime();

    void delAllEvent();

    /**
     * 删除 id 最小的 count 条事件
     */
    void delEventByCount(int count);

    /**
     * 删除 N 天前的事件
     */
    int delOldEvent();

    void addEvent(AQEventBean eventBean);
}
