/*
 * Runs after the winning piece has slid off the board: it logs the grid, ends the swipe gesture
 * and opens the win dialog.
 */
package app.screens;

class ShowWinAfterExit implements Runnable {
    final AfterForwardMove forwardMove;

    ShowWinAfterExit(AfterForwardMove forwardMove) {
        this.forwardMove = forwardMove;
    }

    @Override
    public void run() {
        GameScreen.printGrid(GameScreen.grid);
        forwardMove.listener.direction = null;
        forwardMove.listener.screen.showWinDialog();
    }
}
