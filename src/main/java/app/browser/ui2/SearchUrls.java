package app.browser.ui2;

import android.text.TextUtils;
import android.view.View;

/**
 * URL构建工具类
 */
public class SearchUrls {

    /**
     * 构建 Google 图片搜索 URL
     */
    public static String googleImageUrl(String query) {
        // The query is appended verbatim, so callers pass it already URL-encoded. The same holds
        // for every builder below.
        return "https://www.google.com/search?tbm=isch&q=" + query;
    }

    /**
     * 构建 Amazon 搜索 URL
     */
    public static String amazonSearchUrl(String query) {
        return "http://www.amazon.com/s?k=" + query;
    }

    /**
     * 构建 YouTube 搜索 URL
     */
    public static String youtubeSearchUrl(String query) {
        return "https://m.youtube.com/results?search_query=" + query;
    }

    /**
     * 构建 Wikipedia URL
     */
    public static String wikipediaUrl(String query) {
        return "https://en.m.wikipedia.org/wiki/" + query;
    }

    /**
     * 构建 Google 新闻搜索 URL
     */
    public static String googleNewsUrl(String query) {
        return "https://www.google.com/search?tbm=nws&q=" + query;
    }

    /**
     * 输入为空或以 http(s):// 开头时返回 View.GONE，否则返回 View.VISIBLE
     * @param url 输入文本
     * @return View.VISIBLE 或 View.GONE
     */
    public static int getUrlVisibility(String url) {
        boolean hideUrl = TextUtils.isEmpty(url)
                || url.toUpperCase().startsWith("HTTPS://")
                || url.toUpperCase().startsWith("HTTP://");
        return hideUrl ? View.GONE : View.VISIBLE;
    }
}
