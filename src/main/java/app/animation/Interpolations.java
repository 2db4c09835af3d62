/*
 * Holds shared libGDX easing curves as static constants, so every screen that references them
 * eases the same way.
 */
package app.animation;

import com.badlogic.gdx.math.Interpolation;

/**
 * The easings the screens use: slide for dialogs and the board moving in and out, swing for the
 * shine beside the exit, and DEFAULT for a piece sliding on the board.
 */
public class Interpolations {
    /**
     * pow2Out starts fast and slows to rest.
     */
    public static final Interpolation slide = Interpolation.pow2Out;
    public static final Interpolation swing = Interpolation.sine;
    /**
     * Linear, so a sliding piece moves at constant speed.
     */
    public static final Interpolation DEFAULT = Interpolation.linear;
}
