/*
 * Runs when a forward slide animation ends. If the piece of kind 9 now reaches the last column, it
 * plays the win sound and drives the piece off the board before the win dialog opens. Otherwise it
 * re-enables board touch and clears the gesture's direction.
 */
package app.screens;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import static app.screen.GameScreen.designWidth;
import static app.screen.GameScreen.moveInterpolation;
import static app.screen.GameScreen.soundMuted;
import static app.screen.GameScreen.winSound;

class AfterForwardMove implements Runnable {
    final BoardSwipeListener listener;

    AfterForwardMove(BoardSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.piece.kind == 9 && (listener.piece.column - 1 + listener.piece.widthInCells) == (GameScreen.columnCount - 1)) { // car in last cell
            if (!soundMuted) winSound.play();
            // The exit distance is the piece's width plus one cell, plus designWidth, so the piece
            // ends up past the right edge. Board touch stays disabled on this path, and
            // ShowWinAfterExit opens the win dialog.
            listener.piece.addAction(Actions.sequence(Actions.moveBy(GameScreen.cellWidth * (listener.piece.widthInCells + 1) + designWidth, 0, 0.25f, moveInterpolation), Actions.run(new ShowWinAfterExit(this))));
            return;
        }
        GameScreen.getBoardGroup(listener.screen).setTouchable(Touchable.childrenOnly);
        listener.direction = null;
    }
}
