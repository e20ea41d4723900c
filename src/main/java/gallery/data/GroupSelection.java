/*
 * Tracks which groups are selected and whether select mode is on, and reports changes to one
 * optional listener. setItem, clearSelected, retainAll and setSelectedItems report the new count
 * through onCountChanged. setSelectMode reports only onModeChanged, even when turning the mode off
 * empties the list.
 */
package gallery.data;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupSelection {
   private final List<GroupEntity> selected = new ArrayList<>();
   private boolean selectMode;
   private GroupSelectionListener listener;
   private void notifyChanged() {
      if (this.listener != null) {
         this.listener.onCountChanged(this.selected.size());
      }
   }

   /**
    * Removing first means this call never adds a second copy of the group; selecting moves it to
    * the end of the list. A group that is absent is simply not removed.
    */
   public void setItem(GroupEntity group, boolean value) {
      this.selected.remove(group);
      if (value) {
         this.selected.add(group);
      }

      this.notifyChanged();
   }

   public void clearSelected() {
      this.selected.clear();
      this.notifyChanged();
   }

   /**
    * Returns the live list, not a copy, so changes a caller makes to it reach no listener.
    */
   public List<GroupEntity> getSelected() {
      return this.selected;
   }

   public boolean isSelectMode() {
      return this.selectMode;
   }

   public boolean isSelected(GroupEntity group) {
      return group == null ? false : this.selected.contains(group);
   }

   /**
    * Keeps only selected groups that also appear in groups, in their current order, then replaces
    * the selection and fires a single count change.
    */
   public void retainAll(List<GroupEntity> groups) {
      List<GroupEntity> retained = new ArrayList<>();

      for (GroupEntity group : this.selected) {
         if (groups.indexOf(group) != -1) {
            retained.add(group);
         }
      }

      this.setSelectedItems(retained);
   }

   public void setSelectedItems(List<GroupEntity> items) {
      this.selected.clear();
      this.selected.addAll(items);
      this.notifyChanged();
   }

   /**
    * Turning the mode off clears the selection without an onCountChanged call, so a listener sees
    * the emptied selection only through onModeChanged.
    */
   public void setSelectMode(boolean selectMode) {
      this.selectMode = selectMode;
      if (!selectMode) {
         this.selected.clear();
      }

      if (this.listener != null) {
         this.listener.onModeChanged(selectMode);
      }
   }

   public void setListener(GroupSelectionListener listener) {
      this.listener = listener;
   }

   public interface GroupSelectionListener {
      void onCountChanged(int count);

      void onModeChanged(boolean selectMode);
   }
}
