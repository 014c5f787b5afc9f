/*
 * Runs the pending logo-list save that LogoManager.saveLogoInfo posted.
 */
package com.syrovia.cloud.logo;

/**
 * 延迟保存LogoInfo的任务
 */
final class AutoSaveRunnable implements Runnable {
    @Override
    public void run() {
        LogoManager.saveLogoInfoNow();
    }
}
