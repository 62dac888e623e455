package com.valmelor.oversea.games.functional;

/**
 * 无参数 有返回值
 *
 * @param <T> 返回值类型
 */
public interface ValueSupplier<T> {

    /**
     * 获取一个值
     * @return T 类型的对象
     */
    T get();
}
