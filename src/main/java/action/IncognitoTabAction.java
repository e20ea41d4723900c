package action;

import event.CommandEvent;
import settings.NightModeSettings;

/**
 * Opens a url in a new secret (incognito) tab.
 */
public class IncognitoTabAction extends BrowserAction {
    private final String url;

    public IncognitoTabAction(String url) {
        this.url = url;
    }

    @Override
    public CommandEvent toEvent() {
        NightModeSettings.getInstance().setSecretTab(true);
        return new CommandEvent(1201, url);
    }
}
