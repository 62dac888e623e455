package com.valmelor.oversea.games.functional;

/**
 * 无参数 无返回值 动作
 */
public interface VoidAction {

    /**
     * 执行一个操作
     */
    void execute();
}
