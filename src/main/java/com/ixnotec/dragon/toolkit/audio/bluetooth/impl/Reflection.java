package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import java.lang.reflect.Method;

/**
 * Reflection on classes, methods and fields that an Android version may lack; each lookup gives
 * null instead of throwing.
 */
final class Reflection {

    Class<?> getClassForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    Method getMethod(Class<?> classObject, String methodName, Class<?>... parameterTypes) {
        if (classObject == null) {
            return null;
        }
        try {
            return classObject.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** @return the value of a public static field, or null */
    Object getFieldValue(Class<?> classObject, String fieldName) {
        if (classObject == null) {
            return null;
        }
        try {
            return classObject.getField(fieldName).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
