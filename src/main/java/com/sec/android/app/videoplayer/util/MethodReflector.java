/*
 * Wraps Java reflection so callers can look up classes, methods and constructors by name, call
 * them, and build interface proxies without handling checked exceptions. Lookups return null on
 * failure, and the invoke and construction helpers return null when given null or when the call
 * throws. A missing API therefore surfaces as a null that each caller must check along the chain:
 * getClass, then getMethod or getConstructor, then invoke or getClassInstance.
 */
package com.sec.android.app.videoplayer.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MethodReflector {
    private static final String TAG = "MethodReflector";

    /**
     * Uses Class.forName with the caller's loader; an unknown name prints a stack trace and
     * returns null.
     */
    public static Class<?> getClass(final String className) {
        Class<?> keyClass = null;

        try {
            keyClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return keyClass;
    }

    /**
     * Matches by name only among public methods, inherited ones included, and returns the first
     * match in getMethods order, so with overloads the method returned is not fixed. An unknown
     * class or a null name logs a warning and returns null.
     */
    public static Method getMethod(final String className, final String methodName) {

        final Class<?> keyClass = getClass(className);
        if (keyClass != null) {
            final Method[] methods = keyClass.getMethods();
            if (methods != null) {
                if (methodName != null) {
                    for (int i = 0; i < methods.length; i++) {
                        if (methodName.equals(methods[i].getName())) {
                            return methods[i];
                        }
                    }
                }
            }
        }
        Log.w(TAG, methodName + " NoSuchMethod");

        return null;
    }
    
    /**
     * Exact lookup by name and parameter types among public methods; unlike the string overload,
     * className must be non-null.
     */
    public static <T> Method getMethod(final Class<T> className, final String methodName, final Class<?>... parameterTypes) {
        Method method = null;
        try {
            method = className.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, methodName + " NoSuchMethodException");
        }

        return method;
    }

    /**
     * Returns null when method is null, when the call throws, or when the method returns null or
     * is void, so a null result alone cannot tell these cases apart. callerInstance may be null
     * for a static method.
     */
    public static Object invoke(final Object callerInstance, final Method method, final Object... args) {

        Object result = null;
        if(method == null) {
            Log.d(TAG, "method is null");
        } else {
            try {
                result = method.invoke(callerInstance, args);
                Log.d(TAG, method.getName() + " is called");

            } catch (InvocationTargetException e) {
                Log.d(TAG, method.getName() + " InvocationTargetException");
            } catch (IllegalAccessException e) {
                Log.d(TAG, method.getName() + " IllegalAccessException");
            }
        }

        return result;
    }

    /**
     * Finds only a public constructor with exactly these parameter types; a null class gives null.
     */
    public static Constructor<?> getConstructor(final Class<?> className, final Class<?>... parameterTypes) {

        Constructor<?> cons = null;
        if (className != null) {
            try {
                cons = className.getConstructor(parameterTypes);
            } catch (NoSuchMethodException e) {
                Log.d(TAG, " Constructor - NoSuchMethodException");
            }
        }

        return cons;
    }

    /**
     * A constructor that throws, or a class that cannot be instantiated, gives null instead of an
     * exception.
     */
    public static Object getClassInstance(final Constructor<?> cons, final Object... args) {

        Object instance = null;
        if (cons != null) {
            try {
                instance = cons.newInstance(args);
            } catch (InstantiationException e) {
                Log.d(TAG, "Constructor instantiation Exception");
            } catch (IllegalAccessException e) {
                Log.d(TAG, "Constructor IllegalAccess Exception");
            } catch (InvocationTargetException e) {
                Log.d(TAG, "Constructor IllegalAccess Exception");
            }
        }

        return instance;
    }

    /**
     * Returns an instance of the named interface whose calls go to the method of the same name and
     * parameter types on target, or null when the interface cannot be loaded.
     */
    public static Object getProxy(final String interfaceName, final Object target) {
        final Class<?> type = getClass(interfaceName);
        if (type == null || target == null) {
            return null;
        }
        // Each call looks the method up again on the target's public methods. A target without
        // that method makes the proxy call fail rather than return null. An exception thrown
        // inside the target is unwrapped, so callers see the original exception rather than
        // InvocationTargetException.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Method targetMethod = target.getClass().getMethod(method.getName(), method.getParameterTypes());
                targetMethod.setAccessible(true);
                try {
                    return targetMethod.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }
}
