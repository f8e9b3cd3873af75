/*
 * Wraps a Class as a key. Two keys are equal when they hold equal classes, and any object that is
 * not a ClassKey compares unequal.
 */
package com.syritra.qukeduo.core.pagelife;

public class ClassKey<T> {
    Class<T> clazz;
    public ClassKey(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ClassKey) {
            return ((ClassKey) obj).clazz.equals(this.clazz);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }

}
