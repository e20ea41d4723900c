/*
 * Holds the apps of one category, with a count and a total size kept as separate fields. add and
 * addAll only append to the list, and count and totalSize change only through their setters, so
 * neither is derived from the list.
 */
package selmevio.scan;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppGroup {
   private int count;
   private final int category;
   /**
    * The reference is final but the list is mutable, and getApps returns this same list.
    */
   private final List<AppInfo> apps;
   private long totalSize;

   public AppGroup(int category) {
      this.category = category;
      this.apps = new ArrayList<>();
   }

   public void add(AppInfo appInfo) {
      this.apps.add(appInfo);
   }

   public void addAll(List<AppInfo> appInfos) {
      this.apps.addAll(appInfos);
   }

   public int getCount() {
      return this.count;
   }

   public long getTotalSize() {
      return this.totalSize;
   }

   public List<AppInfo> getApps() {
      return this.apps;
   }

   public int getCategory() {
      return this.category;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setTotalSize(long totalSize) {
      this.totalSize = totalSize;
   }
}
