/*
 * Reads an XML resource config, from a file in the given directory or else from the app's bundled
 * assets, and turns each item element into an entity made by the subclass's newItem. A pull-parser
 * loop keeps the current values in instance fields: item attributes and child element texts update
 * them, and the end tag of each item copies them all into a new entity and routes it by its style.
 * Because these fields belong to the instance and carry over between items, WallpaperRepository
 * locks the loader around each parse.
 */
package app.resource;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import util.AppContextHolder;
import util.Logger;
import util.StreamUtils;
import app.model.BaseResourceEntity;

import org.xmlpull.v1.XmlPullParser;

// 抽象配置解析器，子类只需提供 newItem() 和 getConfigFileName()
public abstract class ConfigLoader {

    // 解析到的字段，开始解析时重置为默认值，未给出的属性沿用上一项的值
    private String itemId, colorMode, statusColor, textColor, indicatorColor;
    private String numberColor, lineColor, dotColor, vipFlag;
    private String resourceType, style, themeType, shape, clickTarget;
    private String thumbFormat, indicatorFormat, contentFormat, wallpaperFormat;
    /**
     * Not one of the values resetDefaults sets; the item start-tag handling below nulls it
     * instead.
     */
    private String wallpaperSignature;

    /**
     * Reads the attribute with no namespace; a missing attribute and an empty one both yield def,
     * so vip="" keeps the previous item's value.
     */
    public static String getAttrOrDefault(XmlPullParser parser, String def, String name) {
        String val = parser.getAttributeValue(null, name);
        return TextUtils.isEmpty(val) ? def : val;
    }

    private Application getApplication() {
        return AppContextHolder.getInstance().getApplication();
    }

    /**
     * Starting values for the first item of a parse; for example, a first item with no style
     * element lands in the number list because style starts as "number".
     */
    private void resetDefaults() {
        itemId = "0001"; colorMode = "dark"; statusColor = "#FFFFFFFF";
        textColor = "#FFFFFFFF"; indicatorColor = "#FFFFFFFF";
        numberColor = "#FFFFFFFF"; lineColor = "#FFFFFFFF"; dotColor = "#FFFFFFFF";
        vipFlag = "false"; resourceType = "net"; style = "number";
        themeType = "Color"; shape = "normal"; clickTarget = "background";
        thumbFormat = "png"; indicatorFormat = "png"; contentFormat = "png";
        wallpaperFormat = "webp";
    }

    public abstract BaseResourceEntity newItem();
    public abstract String getConfigFileName();

    // 加载 number 与 pattern，两者同时汇总到 allList
    public void loadConfig(String dir, List<BaseResourceEntity> allList,
            List<BaseResourceEntity> numberList, List<BaseResourceEntity> patternList) {
        // No wallpaper list is passed, so items styled "wallpaper" are parsed and dropped, and a
        // missing local file always falls back to assets.
        parseConfig(dir, allList, numberList, patternList, null, true);
    }

    // 按 style 分发到各列表；本地没有配置文件时，仅在 loadFromAssets 为 true 时读取 assets
    public void parseConfig(String dir, List<BaseResourceEntity> allList,
            List<BaseResourceEntity> numberList, List<BaseResourceEntity> patternList,
            List<BaseResourceEntity> wallpaperList, boolean loadFromAssets) {
        // Resetting first keeps values left from an earlier parse on this instance out of the
        // first item.
        resetDefaults();
        // The output lists are cleared even when no source exists and the method returns early, so
        // callers then get empty lists.
        if (allList != null) allList.clear();
        if (numberList != null) numberList.clear();
        if (patternList != null) patternList.clear();
        if (wallpaperList != null) wallpaperList.clear();

        String configFile = getConfigFileName();
        // dir is joined as is, so it must end with a separator, as
        // ResourceConfigUpdater.resourceDir does.
        File cfg = new File(dir + configFile);
        InputStream input = null;
        try {
            if (cfg.exists()) {
                // java.nio.file is only available from API 26, so older devices open the same file
                // with FileInputStream.
                if (Build.VERSION.SDK_INT >= 26) {
                    input = Files.newInputStream(Paths.get(dir + configFile));
                } else {
                    input = new FileInputStream(cfg);
                }
            } else if (loadFromAssets) {
                // Fallback copy under the resource/ folder of assets, with the same file name.
                input = getApplication().getAssets().open("resource/" + configFile);
            } else {
                return;
            }

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // 每个 item 开始标签都会清空签名
                        if ("item".equals(parser.getName())) wallpaperSignature = null;
                        switch (parser.getName()) {
                            case "item":
                                itemId = getAttrOrDefault(parser, itemId, "name");
                                colorMode = getAttrOrDefault(parser, colorMode, "wallpaper_color_depth");
                                statusColor = getAttrOrDefault(parser, statusColor, "status_color");
                                textColor = getAttrOrDefault(parser, textColor, "text_color");
                                indicatorColor = getAttrOrDefault(parser, indicatorColor, "indicator_color");
                                numberColor = getAttrOrDefault(parser, numberColor, "number_color");
                                lineColor = getAttrOrDefault(parser, lineColor, "line_color");
                                dotColor = getAttrOrDefault(parser, dotColor, "dot_color");
                                vipFlag = getAttrOrDefault(parser, vipFlag, "vip");
                                break;
                            // Child element texts update the same carried-over state, so an
                            // element placed after an item's end tag applies to the item that
                            // follows.
                            case "type": resourceType = parser.nextText(); break;
                            case "style": style = parser.nextText(); break;
                            case "theme_type": themeType = parser.nextText(); break;
                            case "shape": shape = parser.nextText(); break;
                            case "click": clickTarget = parser.nextText(); break;
                            case "thumb_format": thumbFormat = parser.nextText(); break;
                            case "indicator_format": indicatorFormat = parser.nextText(); break;
                            case "content_format": contentFormat = parser.nextText(); break;
                            case "wallpaper_format": wallpaperFormat = parser.nextText(); break;
                            // Each item start tag clears the signature, so it survives only when
                            // wallpaper_signature sits inside that item.
                            case "wallpaper_signature": wallpaperSignature = parser.nextText(); break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only an item end tag creates an entity, taking whatever the fields hold
                        // at that moment.
                        if ("item".equals(parser.getName())) {
                            BaseResourceEntity item = newItem();
                            item.setName(itemId);
                            item.setColorDepth(colorMode);
                            item.setStatusColor(statusColor);
                            item.setTextColor(textColor);
                            item.setIndicatorColor(indicatorColor);
                            item.setNumberColor(numberColor);
                            item.setLineColor(lineColor);
                            item.setDotColor(dotColor);
                            item.setVip(vipFlag);
                            item.setType(resourceType);
                            item.setStyle(style);
                            item.setThemeType(themeType);
                            item.setShape(shape);
                            item.setClick(clickTarget);
                            item.setThumbFormat(thumbFormat);
                            item.setIndicatorFormat(indicatorFormat);
                            item.setContentFormat(contentFormat);
                            item.setWallpaperFormat(wallpaperFormat);
                            item.setWallpaperSignature(wallpaperSignature);
                            // Number and pattern items go to their own list and to allList,
                            // wallpaper items only to wallpaperList, and an item with any other
                            // style is built but added nowhere.
                            switch (style) {
                                case "number":
                                    if (numberList != null) numberList.add(item);
                                    if (allList != null) allList.add(item);
                                    break;
                                case "pattern":
                                    if (patternList != null) patternList.add(item);
                                    if (allList != null) allList.add(item);
                                    break;
                                case "wallpaper":
                                    if (wallpaperList != null) wallpaperList.add(item);
                                    break;
                            }
                        }
                        break;
                }
                // next() follows every event, including after nextText, which leaves the parser on
                // the end tag of the element it read.
                event = parser.next();
            }
        } catch (Exception e) {
            // A parse or I/O failure ends the loop but keeps the items already added, so a
            // truncated file yields partial lists.
            Logger.error("ZhangSanLog", e);
        } finally {
            // Runs on every path, including the early return when there is no source.
            StreamUtils.closeQuietly(input);
        }
    }

    // 只解析 number 与 pattern
    public void loadConfigLists(String dir, List<BaseResourceEntity> numberList,
            List<BaseResourceEntity> patternList, boolean loadFromAssets) {
        // Neither allList nor any wallpaper list is filled.
        parseConfig(dir, null, numberList, patternList, null, loadFromAssets);
    }

    // 只解析 wallpaper
    public void loadConfigList(String dir, List<BaseResourceEntity> list, boolean loadFromAssets) {
        // Number and pattern items are parsed and then discarded.
        parseConfig(dir, null, null, null, list, loadFromAssets);
    }
}
