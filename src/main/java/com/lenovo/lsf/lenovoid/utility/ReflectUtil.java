/*
 * Invokes a method by name through reflection and returns null instead of throwing on any failure.
 * Both calls first require the name among the class's own declared methods, then resolve a public
 * method with the exact parameter types. An inherited-only or non-public method therefore yields
 * null, as does a void method.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.lang.reflect.Method;

public final class ReflectUtil {
    public static Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes, Object... arglist) {
        try {
            Class<?> clazz = Class.forName(className);
            if (hasDeclaredMethod(clazz, methodName)) {
                // Method.invoke ignores the receiver for static methods, so passing clazz has no
                // effect.
                return clazz.getMethod(methodName, parameterTypes).invoke(clazz, arglist);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object target, String methodName, Class[] parameterTypes, Object... arglist) {
        try {
            // A null target throws here and is caught, giving null.
            Class<?> clazz = target.getClass();
            if (hasDeclaredMethod(clazz, methodName)) {
                return clazz.getMethod(methodName, parameterTypes).invoke(target, arglist);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasDeclaredMethod(Class targetClass, String methodName) {
        try {
            Method[] declaredMethods = targetClass.getDeclaredMethods();
            for (Method method : declaredMethods) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
