/*
 * Wires click handlers by reflection: startBinding walks the action's class chain, finds each
 * method marked Binding, and sets an Invoker as the click listener of every view under root whose
 * id it lists. When clicked, an Invoker calls that method on the action with the clicked view and
 * rethrows what the method throws.
 */
package com.baidu.mapframework.util.acd;

import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds the {@link Binding} methods of an action (declared in its class or a superclass) to the
 * clicks of the views with those ids under root; a {@link Binder} is then told.
 */
public class ActionBinding {
    private final Object action;
    private final View root;

    public ActionBinding(Object action, View root) {
        this.action = action;
        this.root = root;
    }

    public void startBinding() {
        // getDeclaredMethods sees only one class's own methods, so the loop climbs through the
        // superclasses and stops before Object.
        for (Class<?> c = action.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Binding binding = method.getAnnotation(Binding.class);
                if (binding == null) {
                    continue;
                }
                method.setAccessible(true);
                for (Id id : binding.value()) {
                    View view = root.findViewById(id.value());
                    // An id that matches no view under root is skipped without error.
                    if (view != null) {
                        view.setOnClickListener(new Invoker(method));
                    }
                }
            }
        }
        // Runs only after every listener is set, so onBinded sees the views already wired.
        if (action instanceof Binder) {
            ((Binder) action).onBinded();
        }
    }

    private class Invoker implements View.OnClickListener {
        private final Method method;

        Invoker(Method method) {
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(action, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // Runtime exceptions from the handler pass through unchanged; checked ones are
                // wrapped in IllegalStateException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }
}
