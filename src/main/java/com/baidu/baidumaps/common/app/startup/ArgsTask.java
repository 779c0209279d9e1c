/*
 * Runnable that keeps its constructor arguments and passes them to execute when run; any Throwable
 * thrown by execute is caught and dropped.
 */
package com.baidu.baidumaps.common.app.startup;

public abstract class ArgsTask implements Runnable {
    private Object[] args;

    public ArgsTask(Object... args) {
        this.args = args;
    }

    @Override
    public void run() {
        try {
            execute(this.args);
        } catch (Throwable ignored) {
        }
    }

    public abstract void execute(Object... args);
}
