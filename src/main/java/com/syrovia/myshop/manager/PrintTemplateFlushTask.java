/*
 * Stateless Runnable that calls PrintTemplateManager.flushTemplates when run, so the flush can be
 * queued or posted.
 */
package com.syrovia.myshop.manager;

/**
 * Runnable wrapper so PrintTemplateManager.flushTemplates can be posted as a task.
 */
public final class PrintTemplateFlushTask implements Runnable {
    public PrintTemplateFlushTask() {}

    @Override
    public final void run() {
        PrintTemplateManager.flushTemplates();
    }

    public PrintTemplateFlushTask(int i) {}
}
