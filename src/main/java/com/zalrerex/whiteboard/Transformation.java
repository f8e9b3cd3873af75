/*
 * Generic one-method conversion of a value of type T into a result of type V.
 */
package com.zalrerex.whiteboard;

public interface Transformation<T,V>{

    V transform(T original);
}
