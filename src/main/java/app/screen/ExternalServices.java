/*
 * A callback interface through which the game tells the host platform about start-up, screens
 * shown and wins, and asks it for a rating link.
 */
package app.screen;

/**
 * What the platform around the game offers it. On the phone an ad service answers these calls;
 * the launcher hands an implementation to the GameScreen constructor.
 */
public interface ExternalServices {
    void onStart(boolean first, boolean second);

    void onScreenShown(boolean first, boolean second);

    void configure(boolean first, boolean second);

    void onWinShown();

    String getRateLink();
}
