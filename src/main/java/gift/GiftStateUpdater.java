/*
 * Re-checks each gift entry's installed flag against the device's packages, updates it in place,
 * and returns only the entries whose flag changed. If AppContextHolder has no Application, nothing
 * is checked and an empty list comes back.
 */
package gift;

import android.app.Application;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import util.AppContextHolder;
import apps.PackageChecker;

public class GiftStateUpdater implements ItemProcessor<List<GiftEntity>> {
    @Override
    public List<GiftEntity> process(List<GiftEntity> list) {
        List<GiftEntity> changedList = new ArrayList<>();
        Application application = AppContextHolder.getInstance().getApplication();
        if (application != null) {
            for (GiftEntity entity : list) {
                boolean isInstalled = PackageChecker.isInstalled(application, entity.getPackageName());
                if (entity.isInstalled() != isInstalled) {
                    entity.setInstalled(isInstalled);
                    changedList.add(entity);
                }
            }
        }
        return changedList;
    }
}
