package com.syrovia.myshop.manager;

/**
 * Runnable wrapper so PrintTemplateManager.saveTemplateFileNow can be posted as a task.
 */
public final class PrintTemplateIRunnable implements Runnable {
    public PrintTemplateIRunnable() {}

    @Override
    public final void run() {
        PrintTemplateManager.saveTemplateFileNow();
    }

    public PrintTemplateIRunnable(int i) {}
}
