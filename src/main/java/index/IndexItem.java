package index;

/**
 * One letter of the A-Z index and the list position of its first item.
 */
public class IndexItem {
    public final String letter;
    public final int position;

    public IndexItem(String letter, int position) {
        this.letter = letter;
        this.position = position;
    }
}
