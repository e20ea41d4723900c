package event;

/**
 * Posted when a private album's data changed.
 */
public class GroupDataChangeEvent {
}
