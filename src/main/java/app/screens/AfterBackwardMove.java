/*
 * Runs when a backward slide animation ends. It re-enables touches on the board's children, logs
 * the grid and clears the gesture's direction.
 */
package app.screens;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class AfterBackwardMove implements Runnable {
    final BoardSwipeListener listener;

    AfterBackwardMove(BoardSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        GameScreen.getBoardGroup(listener.screen).setTouchable(Touchable.childrenOnly);
        GameScreen.printGrid(GameScreen.grid);
        listener.direction = null;
    }
}
