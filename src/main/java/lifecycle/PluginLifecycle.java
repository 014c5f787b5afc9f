package lifecycle;

import com.syrovia.view.DzActivity;

/** 插件的生命周期接口 */
public interface PluginLifecycle {

    /**
     * 初始化
     *
     * @param activity 当前页面
     */
    void init(DzActivity activity);

    /** 插件被关闭，退出过程中 */
    void fini();

}
