/*
 * Runnable that calls PrintTemplateManager.saveTemplatesNow on whatever thread runs it.
 */
package com.syrovia.myshop.manager;

public final class PrintTemplateUpdateTask implements Runnable {
    @Override
    public void run() {
        PrintTemplateManager.saveTemplatesNow();
    }
}
