package progress;

import callback.ProgressListener;

/**
 * 支持显示进度的HttpEntity.
 */
public interface ProgressAware {

    /**
     * 设置进度监听器.
     *
     * @param listener the new listener
     */
    void setListener(ProgressListener listener);

}
