package com.pritanex.windows;

/**
 * CLActivityNames各页面的序号来源：枚举构造时自己的静态字段还没初始化，所以序号放在这里
 */
class ActivityIdCounter {
    /** 下一个页面的序号，每建一个页面加1 */
    static int nextId = 0;
}
