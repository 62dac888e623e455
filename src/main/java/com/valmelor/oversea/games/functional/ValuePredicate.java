package com.valmelor.oversea.games.functional;

/**
 * 接口 判断操作
 *
 * @param <T> 参数类型
 */
public interface ValuePredicate<T> {

    /**
     * 判断 t 是否满足条件
     * @param t 参数
     * @return 返回值 true or false
     */
    boolean test(T t);
}
