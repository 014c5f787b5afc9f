package com.syrovia.common;

/** A HandlerNotifier for app and printer events. */
public class EventChannel extends HandlerNotifier {
    /**
     * Sent to the app handlers when the app becomes visible or not (obj: the new AppState); the
     * handlers (LoginManager's auto hello, DzGestureDetector) take what 2 as this message.
     */
    public static final int MSG_APP_STATE_CHANGED = 2;
}
