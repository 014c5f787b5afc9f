/*
 * Subclass that adds no behaviour; getLogger makes a new instance on every call.
 */
package debugging;

/** The same logger under the name these callers import: everything comes from com.syrovia.common.Logger. */
public class Logger extends com.syrovia.common.Logger {
    public Logger(String name) {
        super(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
