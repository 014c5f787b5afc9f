package com.syrovia.myshop.manager;

/**
 * Runnable wrapper so PrintTemplateManager.flushTemplates can be posted as a task.
 */
public final class PrintTemplateERunnable implements Runnable {
    public PrintTemplateERunnable() {}

    @Override
    public final void run() {
        PrintTemplateManager.flushTemplates();
    }

    public PrintTemplateERunnable(int i) {}
}
