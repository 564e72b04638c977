/*
 * Looks up declared methods by name and parameter types on a fixed class and invokes them with no
 * arguments, remembering names whose lookup failed. invoke goes through invokeMethod to
 * findMethod. Any failure, including a missing method or an exception thrown by the call, is
 * logged and yields null. The stored obj is only handed back by getTarget and takes no part in
 * invocation.
 */
package com.lanberio.util;

import app.eventengine.Monitor;

import java.lang.reflect.Method;
import java.util.HashSet;

public class ReflectionHelper {

    private final String tag = "NP.Reflection";
    private Object obj = null;
    private Class cls = null;
    private final HashSet missingMethods = new HashSet();

    public ReflectionHelper(Object objectSource, Class classSource) {
        this.obj = objectSource;
        this.cls = classSource;
    }

    private Object invokeMethod(String methodName, Class[] parameter, Object arguments) {
        try {
            Method method = findMethod(methodName, parameter);
            if (method != null) {
                // This lets private declared methods be called as well.
                method.setAccessible(true);
                // The arguments parameter acts as the receiver, and null stands for an empty
                // argument list. A static method ignores the receiver.
                return method.invoke(arguments, null);
            }
        } catch (Exception e) {
            Monitor.logError(e);
        }

        return null;
    }

    // Names that failed once are remembered and not looked up again.
    public Method findMethod(String methodName, Class[] parameter) {
        // The cache is keyed by name only, so after one failed lookup the same name with other
        // parameter types also returns null.
        if (!this.missingMethods.contains(methodName)) {
            try {
                // getDeclaredMethod sees only methods declared on cls itself, not inherited ones.
                Method method = this.cls.getDeclaredMethod(methodName, parameter);
                Log2.logInfo("NP.Reflection", "method >>" + methodName + "<< available");
                return method;
            } catch (NoSuchMethodException e) {
                this.missingMethods.add(methodName);
                Log2.logInfo("NP.Reflection", "getMethod() failed with method name: " + methodName);
                Log2.logInfo("NP.Reflection", e.toString());
                return null;
            }
        } else {
            Log2.logInfo("NP.Reflection", "HashSet for NoSuchMethodException contains method name: " + methodName);
            return null;
        }
    }

    public Object getTarget() {
        return this.obj;
    }

    public Object invoke(String methodName, Object arguments) {
        // The empty parameter array limits the lookup to the no-argument overload.
        return this.invokeMethod(methodName, new Class[0], arguments);
    }
}
