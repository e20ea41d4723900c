/*
 * Holds the selected images and the select-mode flag for an image grid, mirrors the mode onto an
 * optional SlidingSelectLayout and reports changes to one optional listener. Single or batch
 * changes report the new count, and setItemSelectedFully also sends onSelectionUpdated.
 * setSelectMode turns the layout's selector on or off, clears the list when leaving select mode
 * and reports onModeChanged. getLastSelected relies on every addition going to the end of the
 * list.
 */
package gallery.data;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ImageSelection {
   private List<ImageEntity> selectedItems = new ArrayList<>();
   private boolean selectMode;
   private SlidingSelectLayout slidingLayout;
   private ImageSelectionListener listener;

   private void notifyUpdated() {
      if (this.listener != null) {
         this.listener.onSelectionUpdated();
      }
   }

   private void notifyCountChanged() {
      if (this.listener != null) {
         this.listener.onCountChanged(this.selectedItems.size());
      }
   }

   /**
    * Builds a new LinkedList of the source items that are not in toRemove, keeping source order.
    * The HashSet gives fast lookups, so ImageEntity's equals and hashCode decide which items
    * match.
    */
   private List<ImageEntity> subtract(List<ImageEntity> source, List<ImageEntity> toRemove) {
      List<ImageEntity> result = new LinkedList<>();
      Set<ImageEntity> set = new HashSet<>(toRemove);

      for (ImageEntity entity : source) {
         if (!set.contains(entity)) {
            result.add(entity);
         }
      }

      return result;
   }

   /**
    * Removing first prevents a second copy; selecting moves the item to the end, where
    * getLastSelected reads it.
    */
   public void setItemSelected(ImageEntity item, boolean value) {
      this.selectedItems.remove(item);
      if (value) {
         this.selectedItems.add(item);
      }

      this.notifyCountChanged();
   }

   /**
    * Replaces the field with the LinkedList from subtract, then appends the batch when value is
    * true. For example, selected [a,b] and items [b,c] become [a] after the subtraction and
    * [a,b,c] after the append.
    */
   public void setItemsSelected(List<ImageEntity> items, boolean value) {
      this.selectedItems = this.subtract(this.selectedItems, items);
      if (value) {
         this.selectedItems.addAll(items);
      }

      this.notifyCountChanged();
   }

   /**
    * Same as setItemSelected, but it also fires onSelectionUpdated after the count change.
    */
   public void setItemSelectedFully(ImageEntity item, boolean value) {
      this.selectedItems.remove(item);
      if (value) {
         this.selectedItems.add(item);
      }

      this.notifyCountChanged();
      this.notifyUpdated();
   }

   public void clearSelected() {
      this.selectedItems.clear();
      this.notifyCountChanged();
   }

   /**
    * Null when nothing is selected; otherwise the most recently added item.
    */
   public ImageEntity getLastSelected() {
      return this.selectedItems.size() > 0 ? this.selectedItems.get(this.selectedItems.size() - 1) : null;
   }

   public List<ImageEntity> getSelectedItems() {
      return this.selectedItems;
   }

   /**
    * An empty selection gives true, since no item fails the check.
    */
   public boolean isAllMarked() {
      for (ImageEntity entity : this.selectedItems) {
         if (!entity.isMarked()) {
            return false;
         }
      }

      return true;
   }

   public boolean isSelectMode() {
      return this.selectMode;
   }

   public boolean isSelected(ImageEntity entity) {
      return entity == null ? false : this.selectedItems.contains(entity);
   }

   /**
    * Copies the selection into a HashSet on each call. An empty items list gives true and a null
    * one gives false.
    */
   public boolean containsAllItems(List<ImageEntity> items) {
      if (items == null) {
         return false;
      } else {
         Set<ImageEntity> set = new HashSet<>(this.selectedItems);
         return set.containsAll(items);
      }
   }

   /**
    * Keeps selected images that also appear in items, in selection order, and fires one count
    * change through setSelectedItems.
    */
   public void retainSelected(List<ImageEntity> items) {
      List<ImageEntity> retained = new ArrayList<>();

      for (ImageEntity entity : this.selectedItems) {
         if (items.indexOf(entity) != -1) {
            retained.add(entity);
         }
      }

      this.setSelectedItems(retained);
   }

   public void setSlidingLayout(SlidingSelectLayout slidingLayout) {
      this.slidingLayout = slidingLayout;
   }

   public void setSelectedItems(List<ImageEntity> items) {
      this.selectedItems.clear();
      this.selectedItems.addAll(items);
      this.notifyCountChanged();
   }

   /**
    * The selector is switched before the list is cleared. Clearing on exit sends no count change,
    * so the listener gets only onModeChanged.
    */
   public void setSelectMode(boolean selectMode) {
      this.selectMode = selectMode;
      if (this.slidingLayout != null) {
         this.slidingLayout.setSelectorEnable(selectMode);
      }

      if (!selectMode) {
         this.selectedItems.clear();
      }

      if (this.listener != null) {
         this.listener.onModeChanged(selectMode);
      }
   }

   public void setListener(ImageSelectionListener listener) {
      this.listener = listener;
   }

   public interface ImageSelectionListener {
      void onSelectionUpdated();

      void onCountChanged(int count);

      void onModeChanged(boolean selectMode);
   }
}
