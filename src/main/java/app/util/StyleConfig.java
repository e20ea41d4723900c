package app.util;

public class StyleConfig {
    /**
     * Always 2, so CloudFileResolver always builds paths under "locktab/".
     */
    public static int getStyle(){
        // 0 默认
        // 1 网格
        // 2 标签页
        return 2;
    }
}
