package com.valmelor.oversea.games.functional;

/**
 * Map object to new value
 *
 * @param <T> 参数类型
 * @param <R> 返回值类型
 */
public interface ValueMapper<T,R> {

    /**
     * 接受类型T对象，返回类型R对象
     * @param t 参数
     * @return 返回值
     */
    R apply(T t);
}
