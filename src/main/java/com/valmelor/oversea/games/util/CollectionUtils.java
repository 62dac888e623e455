package com.valmelor.oversea.games.util;

import com.valmelor.oversea.games.functional.ValueMapper;
import com.valmelor.oversea.games.functional.ValuePredicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 集合工具类
 */
public final class CollectionUtils {

    private CollectionUtils() {
        // 私有构造函数，防止实例化
    }

    /**
     * 过滤集合
     *
     * @param elements  要过滤的元素集合
     * @param predicate 过滤的条件
     * @param <T>       元素类型
     * @return 过滤后的列表
     */
    public static <T> List<T> filter(Iterable<T> elements, ValuePredicate<? super T> predicate) {
        // Null input gives the shared immutable empty list; otherwise the list is a new ArrayList
        // that callers may change.
        if (elements == null || predicate == null) {
            return Collections.emptyList();
        }

        List<T> filterList = new ArrayList<>();
        for (T element : elements) {
            if (predicate.test(element)) {
                filterList.add(element);
            }
        }
        return filterList;
    }

    /**
     * 查找满足条件的第一个元素
     *
     * @param elements  要查找的元素集合
     * @param predicate 查找的条件
     * @param <T>       元素类型
     * @return 满足条件的元素，如果未找到则返回 null
     */
    public static <T> T findFirst(Iterable<T> elements, ValuePredicate<? super T> predicate) {
        // A null result means either no match or a matching element that is itself null.
        if (elements == null || predicate == null) {
            return null;
        }

        for (T element : elements) {
            if (predicate.test(element)) {
                return element;
            }
        }
        return null;
    }

    /**
     * 将元素集合映射处理
     *
     * @param elements 要映射的元素集合
     * @param map      映射函数
     * @param <T>      元素类型
     * @param <R>      映射后的结果类型
     * @return 结果集合列表
     */
    public static <T, R> List<R> map(Iterable<T> elements, ValueMapper<? super T, ? extends R> map) {
        // Null input gives an immutable empty list. Otherwise the result has one entry per
        // element, in order, and null mapped values are kept.
        if (elements == null || map == null) {
            return Collections.emptyList();
        }

        List<R> results = new ArrayList<>();
        for (T element : elements) {
            results.add(map.apply(element));
        }
        return results;
    }
}
