// Stand-in for xUtils' RequestCallBackHandler (renamed into this tree as callback.ProgressListener):
// told how far an upload or download has got; returning false stops it.
package callback;

public interface ProgressListener {
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
