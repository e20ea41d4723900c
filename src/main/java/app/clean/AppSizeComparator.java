/*
 * Orders AppInfo entries by size from largest to smallest, so sorting a list with it puts the
 * biggest apps first.
 */
package app.clean;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.Comparator;

public class AppSizeComparator implements Comparator<AppInfo> {

    @Override
    public int compare(AppInfo lhs, AppInfo rhs) {
        // Sizes 500 and 200 give -1, which places 500 ahead of 200.
        if (lhs.getSize() > rhs.getSize()) {
            return -1;
        } else if (lhs.getSize() < rhs.getSize()) {
            return 1;
        } else {
            return 0;
        }
    }
}
