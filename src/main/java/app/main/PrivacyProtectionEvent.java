package app.main;

/**
 * The player's answer on the consent screen, posted on EventBus to PrivacyService.
 */
public class PrivacyProtectionEvent {
    /**
     * A public, mutable field; true means the player accepted.
     */
    public boolean agreed;

    public PrivacyProtectionEvent(boolean agreed) {
        this.agreed = agreed;
    }
}
