package event;

/**
 * Posted when the vault's data changed and the vault pages should reload.
 */
public class PrivacyDataEvent {
}
