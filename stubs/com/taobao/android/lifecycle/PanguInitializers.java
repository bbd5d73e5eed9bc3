/*
 * Replacement for the lifecycle SDK's initializer runner: start() runs the subclass's public
 * @Priority methods in ascending priority, the @Async ones one after another on a single worker
 * thread, and reports a method's failure to onInitializerException.
 */
package com.taobao.android.lifecycle;

import android.app.Application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PanguInitializers {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Async {
    }

    /** Run in every process; modules here are started only in the UI process anyway. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Global {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Priority {
        int value();
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public void start(Application application) {
        List<Method> methods = new ArrayList<Method>();
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Priority.class)) {
                methods.add(method);
            }
        }
        Collections.sort(methods, new Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return Integer.compare(a.getAnnotation(Priority.class).value(), b.getAnnotation(Priority.class).value());
            }
        });
        for (final Method method : methods) {
            if (method.isAnnotationPresent(Async.class)) {
                WORKER.execute(new Runnable() {
                    @Override
                    public void run() {
                        invoke(method);
                    }
                });
            } else {
                invoke(method);
            }
        }
    }

    private void invoke(Method method) {
        try {
            method.invoke(this);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            onInitializerException(method, cause instanceof Exception ? (Exception) cause : e);
        } catch (Exception e) {
            onInitializerException(method, e);
        }
    }

    public void onInitializerException(Method method, Exception e) {
    }
}
