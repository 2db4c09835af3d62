/*
 * Stand-in for the phone's ad service, which is not rebuilt here: it answers the game's
 * ExternalServices calls by printing each one with its values.
 */
package app.ads;

import app.screen.ExternalServices;

public class AdServiceStandIn implements ExternalServices {
    @Override
    public void onStart(boolean first, boolean second) {
        System.out.println("ad service: onStart(" + first + ", " + second + ")");
    }

    @Override
    public void onScreenShown(boolean first, boolean second) {
        System.out.println("ad service: onScreenShown(" + first + ", " + second + ")");
    }

    @Override
    public void configure(boolean first, boolean second) {
        System.out.println("ad service: configure(" + first + ", " + second + ")");
    }

    @Override
    public void onWinShown() {
        System.out.println("ad service: onWinShown()");
    }

    @Override
    public String getRateLink() {
        System.out.println("ad service: getRateLink()");
        return "";
    }
}
