package app.event;

public class ThemeRefreshEvent {
}
