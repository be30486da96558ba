/*
 * Example: a bind state with FB and line bound holds 1<<1 | 1<<4 = 2 + 16 = 18.
 */
package com.a.q.aq.accounts.constants;

/**
 * 账号平台类型；index 是发给服务器的 type，绑定状态里每个平台占一位 (1 << index)
 */
public enum ThirdPlatFromType {
    FB(1), Google(2), Twitter(3), line(4), GAME(5), vk(6), VI100D(7);

    public final int index;

    ThirdPlatFromType(int index) {
        this.index = index;
    }
}
