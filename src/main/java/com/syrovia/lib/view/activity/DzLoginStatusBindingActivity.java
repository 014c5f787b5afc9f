/*
 * Turns a status code delivered to onDataChanged under key 10 into login hooks: failure and
 * success both pass through onLoginFinished, which closes the waiting dialog first, while timeout
 * goes straight to onLoginTimeout. Every hook is empty, so subclasses override only the cases they
 * need.
 */
package com.syrovia.lib.view.activity;

import com.syrovia.lib.dzviewmodel.DzViewModel;

public abstract class DzLoginStatusBindingActivity<T extends DzViewModel> extends DzBindingActivity<T> {
    // +VV: LiveData callback
    @Override
    public void onDataChanged(int what, Object obj) {
        // 10：登录状态
        if (what == 10 && obj instanceof Integer) {
            // Only Integer payloads pass, so other types sent under key 10 are ignored.
            onLoginStatus((Integer) obj);
        }
    }

    // +VV: inner functions

    /**
     * 执行登录的状态等级操作
     *
     * @param status 等级（0：登录失败，1：登录超时，2：登录成功）
     */
    public void onLoginStatus(int status) {
        switch (status) {
            case 0:
                onLoginFinished(false);
                break;
            case 1:
                onLoginTimeout();
                break;
            case 2:
                onLoginFinished(true);
                break;
            default:
                // Codes other than 0, 1 and 2 do nothing.
                break;
        }
    }

    /**
     * 执行登录结束后的状态操作
     *
     * @param success 登录状态（false：登录失败，true：登录成功）
     */
    public void onLoginFinished(boolean success) {
        // 关闭正在登录的等待框
        closeLoginWaiting();
        // 若登录成功，则执行成功登录状态下的操作
        if (success) {
            onLoginSuccess();
        } else { // 若登录失败，则执行失败状态下的操作
            onLoginFailure();
        }
    }

    /**
     * 登录成功状态
     */
    public void onLoginSuccess() {
    }

    /**
     * 关闭登录等待框的处理
     */
    public void closeLoginWaiting() {
    }

    /**
     * 登录超时状态
     */
    public void onLoginTimeout() {
    }

    /**
     * 登录失败状态
     */
    public void onLoginFailure() {
    }
}
