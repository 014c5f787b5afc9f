package display;

/**
 *
 *图片是通过哪种方式加载的
 */
public enum LoadedFrom {
    /**
     * 在内存中加载缓存的图片
     */
    MEMORY_CACHE,

    /**
     * 在磁盘上加载缓存的图片
     */
    DISK_CACHE,

    /**
     * 通过URI加载图片
     */
    URI
}
