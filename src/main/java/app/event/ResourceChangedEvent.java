package app.event;

public class ResourceChangedEvent {
}
