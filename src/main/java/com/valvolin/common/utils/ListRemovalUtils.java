/*
 * Adds new, non-null items from one list to another without duplicates, running in a task started
 * by ThreadTools. A static lock makes concurrent calls run one after another.
 */
package com.valvolin.common.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListRemovalUtils {

    /**
     * Shared lock object for all calls, so two passes never mutate lists at the same time.
     */
    public static byte mLockObj[] = new byte[0];

    /** 去重通用方法, 执行完成之后回调接口
     * @param originList 原始的list
     * @param addList 需要添加进入的list
     * @param isAddLast 是否添加进入原始list
     * @param callback 回调
     */
    public static <T> void duplicateRemoval(List<T> originList, List<? extends T> addList, boolean isAddLast, IListDuplicateRemovalView<T> callback) {
        ThreadTools.startNormalThread(() -> {
            synchronized(mLockObj) {
                List<T> result = new ArrayList<>();
                try {
                    // The set is seeded with originList, so set.add rejects items already present
                    // and repeats within addList. For origin [a,b] and add [b,c,c,null], the
                    // result is [c].
                    Set<T> set = new HashSet<>(originList);
                    for (T tmp : addList) {
                        if (tmp != null && set.add(tmp)) {
                            result.add(tmp);
                            if (isAddLast) {
                                originList.add(tmp);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onListDuplicateRemovalResult(result);
                }
            }
        });
    }
}
