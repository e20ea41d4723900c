/*
 * Lazily created singleton that holds the category names, filled at construction from the type of
 * each front cover known to FrontCoverManager or, when there are none, from seven built-in names.
 * Category filtering and caching come from ResourceFilter. isHoliday folds three theme types into
 * one group, and ResourceFilter calls it when the requested category is "Holiday".
 */
package app.resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ListUtils;
import app.cover.FrontCoverManager;
import app.model.BaseResourceEntity;
import app.model.FrontCoverEntity;
import app.model.KeyEntry;

// 按主题类型过滤资源列表的单例仓库
public class CategoryRepository extends ResourceFilter {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CategoryRepository instance;

    private final List<String> categoryNames = new ArrayList<>();
    private final Map<String, List<BaseResourceEntity>> itemsByCategory = new HashMap<>();
    private final Map<String, List<BaseResourceEntity>> itemsByGroup = new HashMap<>();
    private final List<KeyEntry> bannerItems = new ArrayList<>();
    private final List<KeyEntry> categoryItems = new ArrayList<>();
    private final List<KeyEntry> lockItems = new ArrayList<>();
    private final List<KeyEntry> liveItems = new ArrayList<>();
    private final List<KeyEntry> featuredItems = new ArrayList<>();
    private final List<KeyEntry> recentItems = new ArrayList<>();

    private CategoryRepository() {
        reloadCategories();
    }

    public static CategoryRepository getInstance() {
        // The outer check skips the lock once an instance exists; the inner one, under the class
        // lock, stops two threads that both saw null from each building a repository.
        if (instance == null) {
            synchronized (CategoryRepository.class) {
                if (instance == null) {
                    instance = new CategoryRepository();
                }
            }
        }
        return instance;
    }

    // Holiday、Halloween、Valentine 都归为节日类
    public boolean isHoliday(String group) {
        String type = group;
        // Matching ignores case, so "halloween" counts as well; a null group matches none of the
        // three and gives false.
        return "Holiday".equalsIgnoreCase(type)
                || "Halloween".equalsIgnoreCase(type)
                || "Valentine".equalsIgnoreCase(type);
    }

    // 优先使用封面数据中的分类，没有时使用内置分类
    public void reloadCategories() {
        // Clearing first makes repeated calls replace the names instead of appending to them.
        categoryNames.clear();
        if (ListUtils.size(FrontCoverManager.getInstance().getFrontCovers()) > 0) {
            for (FrontCoverEntity fc : FrontCoverManager.getInstance().getFrontCovers()) {
                // One name per cover, in cover order; two covers of the same type give a duplicate
                // name.
                categoryNames.add(fc.getType());
            }
        } else {
            categoryNames.add("Color");
            categoryNames.add("Nature");
            categoryNames.add("Holiday");
            categoryNames.add("Lovely");
            categoryNames.add("Gradient");
            categoryNames.add("Light");
            categoryNames.add("Minimalism");
        }
    }

}
