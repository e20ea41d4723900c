package index;

/**
 * Options of an index; the app's index uses none (null).
 */
public class IndexConfig {
}
