package game.base;

/** What a crash report is: an uncaught Java crash, or an error the game reported; ALL is both. */
public enum CrashType {
    /**
     * Reports are only JAVA or CUSTOM_JAVA; ALL is used only to attach user data to both.
     */
    ALL, JAVA, CUSTOM_JAVA
}
