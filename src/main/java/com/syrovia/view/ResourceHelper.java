package com.syrovia.view;

/** ResourceUtils under the name some callers use. */
public class ResourceHelper extends ResourceUtils {
}
