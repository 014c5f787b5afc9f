// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// marks an API field that is not sent as a request parameter.
package com.prirarel.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpIgnore {
}
