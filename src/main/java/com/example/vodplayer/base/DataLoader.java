/*
 * Declares one callback that hands a value of type T to an implementer to load.
 */
package com.example.vodplayer.base;

public interface DataLoader<T> {

    /**
     * 加载数据
     */
    void loadDatas(T data);

}
