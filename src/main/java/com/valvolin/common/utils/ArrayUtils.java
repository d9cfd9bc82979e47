/*
 * Finds the element just before or just after the first element that equals a target, with
 * optional wrap-around at the ends. Matching goes through ObjectUtils.INSTANCE.objectEquals. The
 * generic methods return a caller-given default when the array is null or empty or the target is
 * absent. The long and int overloads box the primitive array with ObjectUtils and delegate to the
 * generic versions, but they throw IllegalArgumentException on an empty array.
 */
package com.valvolin.common.utils;

/**
 * 数组操作工具
 */
public class ArrayUtils {

    /**
     * 获取数组具体索引上一个值
     *
     * @param arr        原始数组
     * @param destVal    查找的值
     * @param defaultVal 当arr为空或者数组没值的时候默认返回
     * @param cycle      数组是否循环
     */
    public static <V> V getLast(final V[] arr, V destVal, V defaultVal, boolean cycle) {
        // A null or empty array returns defaultVal before any search.
        if (isEmpty(arr)) {
            return defaultVal;
        }
        int index = -1;
        for (int i = 0; i < arr.length; i++) {
            // The linear scan stops at the first match, so with duplicates such as {a, b, a} and
            // target a, the index is 0.
            if (ObjectUtils.INSTANCE.objectEquals(destVal, arr[i])) {
                index = i;
                break;
            }
        }
        // 目标不存在
        if (index == -1) {
            return defaultVal;
        }

        // 目标为第一个
        if (index == 0) {
            // With cycle, the first element wraps to the last: for {1, 2, 3} and target 1 this
            // returns 3. Without cycle it returns defaultVal.
            return cycle ? arr[arr.length - 1] : defaultVal;
        }

        // 目标非首尾
        return arr[index - 1];
    }

    /**
     * 获取对象下一个值
     *
     * @see ArrayUtils#getLast(Object[], Object, Object, boolean)
     */
    public static <V> V getNext(V[] arr, V destVal, V defaultVal, boolean cycle) {
        if (isEmpty(arr)) {
            return defaultVal;
        }
        int index = -1;
        for (int i = 0; i < arr.length; i++) {
            if (ObjectUtils.INSTANCE.objectEquals(destVal, arr[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defaultVal;
        }

        // 目标为最后一个
        if (index == (arr.length - 1)) {
            // With cycle, the last element wraps to the first: for {1, 2, 3} and target 3 this
            // returns 1. Without cycle it returns defaultVal.
            return cycle ? arr[0] : defaultVal;
        }

        // 目标非首尾
        return arr[index + 1];
    }

    /**
     * 数组是否为空
     */
    public static <V> boolean isEmpty(final V[] arr) {
        return arr == null || arr.length == 0;
    }

    /**
     * 上一个对象，默认返回空
     *
     * @see ArrayUtils#getLast(Object[], Object, Object, boolean)
     */
    public static <V> V getLast(V[] arr, V destVal, boolean cycle) {
        // With null as the default, a missing target, an empty array and an uncycled first element
        // all yield null.
        return getLast(arr, destVal, null, cycle);
    }

    /**
     * 获取数组具体索引上一个值
     *
     * @param arr        原始数组
     * @param destVal    查找的值
     * @param defaultVal 当destVal不存在时返回的默认值
     * @param cycle      数组是否循环
     */
    public static long getLast(long[] arr, long destVal, long defaultVal, boolean cycle) {
        // An empty array is rejected here, whereas the generic version would return defaultVal.
        if (arr.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        } else {
            Long[] arrObj = ObjectUtils.INSTANCE.transformLongArray(arr);
            // destVal and defaultVal are autoboxed to Long, and the Long that comes back is
            // unboxed on return.
            return getLast(arrObj, destVal, defaultVal, cycle);
        }
    }

    /**
     * 下一个对象，默认返回空
     *
     * @see ArrayUtils#getNext(Object[], Object, Object, boolean)
     */
    public static <V> V getNext(V[] arr, V destVal, boolean cycle) {
        return getNext(arr, destVal, null, cycle);
    }

    /**
     * 获取对象下一个值
     *
     * @see ArrayUtils#getNext(Object[], Object, Object, boolean)
     */
    public static long getNext(long[] arr, long destVal, long defaultVal, boolean cycle) {
        if (arr.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        } else {
            Long[] arrObj = ObjectUtils.INSTANCE.transformLongArray(arr);
            return getNext(arrObj, destVal, defaultVal, cycle);
        }
    }

    /**
     * 获取数组具体索引上一个值
     *
     * @param arr        原始数组
     * @param destVal    查找的值
     * @param defaultVal 当destVal不存在时返回的默认值
     * @param cycle      数组是否循环
     */
    public static int getLast(int[] arr, int destVal, int defaultVal, boolean cycle) {
        // As with the long overload, an empty array throws instead of giving defaultVal.
        if (arr.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        } else {
            Integer[] arrObj = ObjectUtils.INSTANCE.transformIntArray(arr);
            // The int arguments are autoboxed to Integer, and the generic result is unboxed back
            // to int.
            return getLast(arrObj, destVal, defaultVal, cycle);
        }
    }


    /**
     * 获取对象下一个值
     *
     * @see ArrayUtils#getNext(Object[], Object, Object, boolean)
     */
    public static int getNext(int[] arr, int destVal, int defaultVal, boolean cycle) {
        if (arr.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        } else {
            // The array is boxed with transformIntArray so the generic getNext can compare
            // elements with objectEquals.
            Integer[] arrObj = ObjectUtils.INSTANCE.transformIntArray(arr);
            return getNext(arrObj, destVal, defaultVal, cycle);
        }
    }

}
