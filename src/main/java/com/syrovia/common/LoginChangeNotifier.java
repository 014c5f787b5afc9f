package com.syrovia.common;

/** A HandlerNotifier under the name its callers use. */
public class LoginChangeNotifier extends HandlerNotifier {
}
