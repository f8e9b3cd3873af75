/*
 * Finds, by reflection, the type arguments that a class supplies to a generic interface.
 * getGenericTypes gathers the interfaces declared directly by the class, then those of each
 * superclass in turn. findTypeArguments returns the arguments of the first parameterized entry
 * whose raw type is the requested interface. It returns null if no entry matches.
 */
package com.syritra.qukeduo.core.listview.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取接口泛型参数工具类
 */
public class GenericTypes {

    public static List<Type> getGenericTypes(Class clazz) {
        List<Type> results = new ArrayList<>();
        collectGenericInterfaces(results, clazz);
        return results;
    }

    /**
     * 一直找到父类结束
     */
    private static void collectGenericInterfaces(List<Type> result, Class clazz) {
        //找到当前class的泛型接口
        Type[] genericInterfaces = clazz.getGenericInterfaces();

        if (genericInterfaces != null && genericInterfaces.length > 0) {
            result.addAll(new ArrayList<>(Arrays.asList(genericInterfaces)));
        }
        //如果有父类
        if (clazz.getSuperclass() != null) {
            // The recursion ends at Object, whose superclass is null. Interfaces that an interface
            // extends are not followed.
            collectGenericInterfaces(result, clazz.getSuperclass());
        }
    }

    /**
     * 通过ParameterizedType获取泛型
     * @param clazz class类
     * @param findRaw 要找出的interface
     */
    public static Type[] findTypeArguments(Class clazz, Class findRaw) {
        List<Type> genericTypes = getGenericTypes(clazz);
        for (Type type : genericTypes) {
            // An interface implemented without type arguments comes back as a plain Class and is
            // skipped. For example, for a class that implements ViewBinder<String>, asking for
            // ViewBinder gives {String.class}.
            if (type instanceof ParameterizedType) {
                ParameterizedType gType = (ParameterizedType) type;
                // Identity comparison works because there is one Class object per class and
                // loader.
                if (findRaw == gType.getRawType()) {
                    return gType.getActualTypeArguments();
                }
            }
        }
        return null;
    }

}
