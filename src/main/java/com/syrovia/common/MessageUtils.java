package com.syrovia.common;

import android.os.Bundle;
import android.os.Message;

/**
 * 消息对象辅助方法。
 */
public class MessageUtils
{
    /**
     * 如果 Message 里带有 Bundle 参数，则只基于 Bundle 对象的指针进行复制拷贝，不拷贝 Bundle 里的参数
     *
     * @param msg 要拷贝的 Message 对象
     * @return 返回拷贝后的额 Message 对象。如果源 Message 对象无效，则返回 null 拷贝异常则抛向上层处理
     */
    public static Message copyMessage(Message msg) {
        if(msg==null)return null;
        Bundle bundle = msg.peekData();
        // The Bundle is detached so obtain() does not clone it. Both messages then share one
        // Bundle instance, so a change through one shows in the other.
        msg.setData(null);
        Message copy = Message.obtain(msg);
        msg.setData(bundle);
        if(copy == null)return null;
        copy.setData(bundle);
        return copy;
    }
}
