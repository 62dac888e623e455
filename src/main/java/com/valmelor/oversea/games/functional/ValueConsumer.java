package com.valmelor.oversea.games.functional;

/**
 * 单参数 无返回值 消费者
 * @param <T> 参数类型
 */
public interface ValueConsumer<T> {

    /**
     * 接受一个参数，并进行操作
     * @param t 参数
     */
    void accept(T t);

}
