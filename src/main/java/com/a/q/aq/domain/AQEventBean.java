package com.a.q.aq.domain;

/**
 * 事件库 sdkevent 表的一行
 */
public class AQEventBean {
    public String sid;//sdk层面的session id
    public int sid_index;//sid层级的序列号
    public long occur_time;//事件发生的时间戳
    public String event_data;//事件内容 json
}
