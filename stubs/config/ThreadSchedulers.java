// Stand-in for EasyHttp (renamed into this tree as com.prirarel.http and its top-level packages):
// the thread a request's progress updates run on.
package config;

public enum ThreadSchedulers {
    MainThread, IOThread
}
