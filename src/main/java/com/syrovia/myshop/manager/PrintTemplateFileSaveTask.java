/*
 * Runnable whose run only calls PrintTemplateManager.saveTemplateFileNow, so that save can be
 * posted; both constructors do nothing.
 */
package com.syrovia.myshop.manager;

/**
 * Runnable wrapper so PrintTemplateManager.saveTemplateFileNow can be posted as a task.
 */
public final class PrintTemplateFileSaveTask implements Runnable {
    public PrintTemplateFileSaveTask() {}

    @Override
    public final void run() {
        PrintTemplateManager.saveTemplateFileNow();
    }

    public PrintTemplateFileSaveTask(int i) {}
}
