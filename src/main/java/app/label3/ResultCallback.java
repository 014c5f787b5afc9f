/*
 * Callback through which a picker screen returns its result as a single string.
 */
package app.label3;

/**
 * Receives the text result a picker screen hands back (for example the chosen shop as JSON).
 */
public interface ResultCallback {
    void onResult(String data);
}
