/*
 * Runnable holding a public path string; its run method does nothing.
 */
package com.base.task;

public class ITask implements Runnable{

    public String path;

    public ITask(){}

    public ITask(String path) {
        this.path = path;
    }

    @Override
    public void run() {

    }
}
