package model;

/**
 * An item ordered by a number (larger first in AppUtils.sortDescending).
 */
public interface SortItem {
    int getSortValue();
}
