/*
 * Callback that receives the items a duplicate-removal pass found to be new.
 */
package com.valvolin.common.utils;

import java.util.List;

public interface IListDuplicateRemovalView<T> {

    /**
     * @param result 去重后的list
     */
    void onListDuplicateRemovalResult(List<T> result);
}
