/*
 * Callback that receives true only when a request swapped in a new cached list.
 */
package com.syrovia.cloud.message;

/**
 * Told whether a message list request replaced the cached list.
 */
public interface MessageListChangedListener {
    void onMessageChanged(boolean changed);
}
