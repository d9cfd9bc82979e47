/*
 * Lists the kinds of list-loading requests, each tied to an int index. getInstance maps an index
 * back to its constant and falls back to LIST_INIT for unknown values; for example, 7 gives
 * LIST_INIT.
 */
package com.valvolin.common.system;

/**
 * 类的功能描述：请求类型
 */

public enum  HttpRequestType {

    LIST_INIT(0),
    LIST_LOAD_MORE(1),
    LIST_REFRESH(2),
    LIST_ERROR_RETRY(3),
    LIST_OTHER_REFRESH(4);

    public int index = 0;

    HttpRequestType(int index) {
        this.index = index;
    }

    public static HttpRequestType getInstance(int index) {
        for (HttpRequestType type : HttpRequestType.values()) {
            if (type != null && type.index == index) {
                return type;
            }
        }
        return HttpRequestType.LIST_INIT;
    }
}
