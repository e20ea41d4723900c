package section;

/**
 * An adapter that names the section of a position, for fast-scroll labels.
 */
public interface SectionTextProvider {
    String getSectionText(int position);
}
