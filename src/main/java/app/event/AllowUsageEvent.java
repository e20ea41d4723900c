package app.event;

/**
 * Posted when the user agrees to allow usage access from the battery saver prompt.
 */
public class AllowUsageEvent {
}
