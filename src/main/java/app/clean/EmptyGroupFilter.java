/*
 * Matches groups that hold no items or whose total size is zero; either condition alone is enough.
 */
package app.clean;

import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import util.ListUtils;

public class EmptyGroupFilter implements ListUtils.Filter<AppInfoGroup> {

    @Override
    public boolean filter(AppInfoGroup appInfoGroup) {
        return appInfoGroup.getItemCount() == 0 || appInfoGroup.getSize() == 0;
    }
}
