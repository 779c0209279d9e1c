/*
 * Probes for a class by name through this class's own loader and reports presence as a boolean,
 * from one shared instance.
 */
package com.baidu.mapframework.loader;

/**
 * Tells whether an optional library's class is in this build.
 */
public class ClassFinder {

    private static final ClassFinder INSTANCE = new ClassFinder();

    public static ClassFinder getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable(String className) {
        try {
            // Passing false skips static initialisation; a LinkageError while loading counts as
            // absent, like a missing class.
            Class.forName(className, false, ClassFinder.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
