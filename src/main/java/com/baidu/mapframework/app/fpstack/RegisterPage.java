/*
 * Annotation naming the task (activity class) in which a page class opens.
 */
package com.baidu.mapframework.app.fpstack;

/**
 * Runtime retention lets TaskManager read it through getAnnotation; an empty taskName falls back
 * to the root task.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface RegisterPage {
    String taskName();
}
