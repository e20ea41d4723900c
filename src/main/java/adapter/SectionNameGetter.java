package adapter;

/**
 * Adapter that names the section of a position, shown in the fast-scroll bubble.
 */
public interface SectionNameGetter {
    String getSectionName(int position);
}
