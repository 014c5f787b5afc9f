// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// how the parameters of a body request are sent.
package model;

public enum BodyType {
    /** application/x-www-form-urlencoded */
    FORM,
    /** application/json */
    JSON
}
