/*
 * Base for classes that select resources by theme type and keep each category's matches in a cache
 * map supplied by the caller; the holiday test comes from the CategoryRepository singleton.
 * moveToFront is the reordering step, used when a caller wants one named entry first.
 */
package app.resource;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.model.BaseResourceEntity;

// 资源过滤基类：按分类过滤资源并缓存结果，可将指定名称的条目移到最前
public abstract class ResourceFilter {

    // 将名称等于 firstName 的条目移到列表首位
    public static void moveToFront(List<BaseResourceEntity> list, String firstName) {
        // A null or empty name leaves the list as it is.
        if (TextUtils.isEmpty(firstName)) return;
        for (Iterator<BaseResourceEntity> it = list.iterator(); it.hasNext(); ) {
            BaseResourceEntity entity = it.next();
            if (firstName.equals(entity.getName())) {
                it.remove();
                // Only the first match moves; breaking right after the remove and insert keeps the
                // iterator from being used once the list has changed.
                list.add(0, entity);
                break;
            }
        }
    }

    // 按分类过滤并写入 cache；firstName 为空且已有缓存时直接返回缓存内容
    public List<BaseResourceEntity> filterByCategories(List<BaseResourceEntity> source,
            Map<String, List<BaseResourceEntity>> cache, String[] categories, String firstName) {
        List<BaseResourceEntity> matchedItems = new ArrayList<>();
        for (String category : categories) {
            if (TextUtils.isEmpty(category)) continue;
            // Asking for a first name bypasses the cache, so the list is rebuilt, reordered and
            // then stored.
            boolean needReorder = !TextUtils.isEmpty(firstName);
            List<BaseResourceEntity> cached = cache.get(category);
            if (cached != null && !needReorder) {
                matchedItems.addAll(cached);
                return matchedItems;
            }
            for (BaseResourceEntity item : source) {
                // "Holiday" matches the Holiday, Halloween and Valentine themes; any other
                // category is compared with the theme type ignoring case.
                if ("Holiday".equals(category)
                        ? CategoryRepository.getInstance().isHoliday(item.getThemeType())
                        : category.equalsIgnoreCase(item.getThemeType())) {
                    matchedItems.add(item);
                }
            }
            if (needReorder) {
                moveToFront(matchedItems, firstName);
            }
            // A copy is cached, so changes to the returned list leave the cache as it was.
            cache.put(category, new ArrayList<>(matchedItems));
        }
        return matchedItems;
    }
}
