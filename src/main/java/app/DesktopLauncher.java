/*
 * Entry point for the desktop build: it sets up an LWJGL3 window titled Car Parking and starts the
 * libGDX application with GameScreen as its listener, giving it AdServiceStandIn as the
 * ExternalServices.
 */
package app;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.ads.AdServiceStandIn;
import app.screen.GameScreen;

/**
 * Starts the game in a desktop window of the 720x1280 design's shape.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Car Parking");
        // 360x640 is half of 720x1280 in each direction, so the window keeps the design's 9:16
        // shape.
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(new GameScreen(new AdServiceStandIn()), config);
    }
}
