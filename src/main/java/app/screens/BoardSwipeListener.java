/*
 * Turns a one-finger drag on the board into a slide of one piece. touchDown picks the piece under
 * the finger, and touchDragged fixes a direction once the drag passes 15% of a cell. touchUp turns
 * the drag length into whole cells, trims it to the free cells, checks the path in the shared
 * GameScreen.grid, rewrites the grid, records an UndoMove and starts a 0.25 s slide.
 * incrementMoves disables board touch during the slide, and the After* callback for that direction
 * restores it and clears direction. Only pointer 0 drives a gesture.
 */
package app.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

import app.levels.TileActor;
import app.levels.UndoMove;

import static app.screen.GameScreen.blockSound;
import static app.screen.GameScreen.moveInterpolation;
import static app.screen.GameScreen.soundMuted;

class BoardSwipeListener extends InputListener {
    /**
     * Touch-down point in the board group's coordinates; touchUp measures the drag from here.
     */
    float startX, startY;
    /**
     * One of "for", "back", "top" or "down" from swipeDirection, or null until the drag passes the
     * threshold; the After* callbacks set it back to null.
     */
    String direction;
    /**
     * Cells to move, taken from the release point and never below 1 when a move is tried.
     */
    int steps;
    /**
     * The piece touched in this gesture. Its row and column are its anchor cell, and its widthInCells
     * or heightInCells count cells along its axis.
     */
    TileActor piece;
    /**
     * Owning screen, used to reach its board group, undo button, move counter and win dialog.
     */
    final GameScreen screen;

    BoardSwipeListener(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Resets the per-gesture state. Returning false when the touch misses every TileActor
        // means this listener gets no drag or release events for that touch.
        if (pointer == 0) {
            startX = x;
            startY = y;
            direction = null;
            steps = 0;
            piece = null;
            Actor hit = GameScreen.getBoardGroup(screen).hit(x, y, true);
            if (hit == null || !(hit instanceof TileActor)) return false;
            piece = (TileActor) hit;
        }
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // The direction is decided once per gesture, the first time the drag passes the threshold.
        // Later movement can't change it, but the step count still comes from the release point.
        if (pointer == 0 && direction == null && piece != null) {
            direction = GameScreen.swipeDirection(startX, startY, x, y, GameScreen.cellWidth * .15f);
        }
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != 0) return;
        if (piece == null) return;
        System.out.println(" touch up  dir -> " + direction + "   touch img -> " + piece);
        // A piece only moves along its own axis: horizontal pieces accept "for" and "back",
        // vertical ones accept "top" and "down". Any other pairing falls to the last branch.
        if (direction != null && piece.horizontal && direction.equals("for")) {
            // Whole cells dragged to the right, truncated: with cellWidth 100, a 250-unit drag
            // gives 2 and a 90-unit drag gives 0.
            steps = (int) ((x - startX) / GameScreen.cellWidth);
            if (steps > 1) {
                // shorten a long swipe to the free cells before the first piece or the board's edge
                for (int free = 1; free <= steps; free++) {
                    // The front end is column + widthInCells - 1. Example: a piece at column 1
                    // with width 2 covers columns 1 and 2; with steps 3 and column 5 occupied,
                    // free 1 checks column 3 (empty), free 2 checks column 4 (empty) and free 3
                    // hits column 5, so steps becomes 2.
                    if (piece.column + piece.widthInCells - 1 + free >= GameScreen.columnCount || GameScreen.grid[piece.row][piece.column + free + piece.widthInCells - 1] > 0) {
                        steps = free - 1;
                        break;
                    }
                }
            }
            // A drag shorter than one cell, or a long drag whose first cell is blocked, still
            // tries a one-cell move, and the checks below reject it if that cell is taken.
            if (steps <= 0) steps = 1;

            System.out.println(" diff value " + steps);
            boolean canMove = false;

            // The target cell for the front end must be on the board and empty. The loop then
            // checks every cell from column + widthInCells up to the target, so no piece is
            // jumped.
            if (piece.column + piece.widthInCells - 1 + steps < GameScreen.columnCount && GameScreen.grid[piece.row][piece.column + piece.widthInCells - 1 + steps] == 0) {
                canMove = true;
                for (byte tc = 0; tc < steps; tc++) {
                    if (GameScreen.grid[piece.row][piece.column + piece.widthInCells + tc] > 0) {
                        canMove = false;
                        break;
                    }
                }
            }

            if (canMove) {
                // Rewrites the grid: clear all old cells, shift the anchor, then write kind at the
                // anchor and 10 in the rest, the layout buildBoard reads. Clearing first keeps
                // overlapping old and new spans correct.
                for (byte tc = 0; tc < piece.widthInCells; tc++) {
                    GameScreen.grid[piece.row][piece.column + tc] = 0;
                }
                piece.column += steps;
                GameScreen.grid[piece.row][piece.column] = piece.kind;
                for (byte tc = 1; tc < piece.widthInCells; tc++) {
                    GameScreen.grid[piece.row][piece.column + tc] = 10;
                }

                // incrementMoves also disables board touch, so no second swipe can start before
                // AfterForwardMove enables it again.
                screen.incrementMoves();
                // UndoMove gets the direction, the cell size and the step count so it can reverse
                // this move.
                GameScreen.moveHistory.add(new UndoMove(piece, "for", GameScreen.cellWidth, steps));
                // A size of 1 means the history was empty before this move, so the greyed undo
                // button and its label are turned white.
                if (GameScreen.moveHistory.size() == 1) {
                    GameScreen.getUndoButton(screen).setColor(Color.WHITE);
                    ((Container) GameScreen.getUndoButton(screen).getUserObject()).getActor().setColor(Color.WHITE);
                }

                if (!soundMuted) {
                    blockSound.play();
                }
                // The actor slides steps × cellWidth to the right over 0.25 s, then
                // AfterForwardMove restores touch or starts the exit of a winning piece.
                piece.addAction(Actions.sequence(Actions.moveBy((steps * GameScreen.cellWidth), 0, 0.25f, moveInterpolation), Actions.run(new AfterForwardMove(this))));
            } else {
                System.out.println(" forward can not move any move ");
            }
        } else if (direction != null && piece.horizontal && direction.equals("back")) {
            // Leftward drag in whole cells. The anchor is the leftmost cell, so free cells are
            // counted from column - 1 down toward 0.
            steps = (int) ((startX - x) / GameScreen.cellWidth);

            if (steps > 1) {
                for (int free = 1; free <= steps; free++) {
                    // Example: an anchor at column 3 with steps 3 and column 1 occupied: free 1
                    // checks column 2 (empty) and free 2 hits column 1, so steps becomes 1.
                    if (piece.column - free < 0 || GameScreen.grid[piece.row][piece.column - free] > 0) {
                        steps = free - 1;
                        break;
                    }
                }
            }

            if (steps <= 0) steps = 1;
            boolean canMove;
            System.out.println(" backward diff val " + steps);
            // The target column must be at least 0 and empty. The loop then checks the cells
            // between, from column - 1 to column - (steps - 1).
            if (piece.column - steps >= 0 && GameScreen.grid[piece.row][piece.column - steps] == 0) {
                canMove = true;
                for (byte tc = 1; tc < steps; tc++) {
                    if (piece.column - tc < 0) {
                        continue;
                    }
                    if (GameScreen.grid[piece.row][piece.column - tc] > 0) {
                        canMove = false;
                        System.out.println(" making iswork false at " + piece.row + (piece.column - tc));
                        break;
                    }
                }
            } else canMove = false;

            if (canMove) {
                System.out.println(" backward can move " + steps);
                // The anchor stays the leftmost cell, so this is the same clear, shift and write
                // sequence as the forward branch, with column decreased.
                for (byte tc = 0; tc < piece.widthInCells; tc++) {
                    GameScreen.grid[piece.row][piece.column + tc] = 0;
                }
                piece.column -= steps;
                GameScreen.grid[piece.row][piece.column] = piece.kind;
                for (byte tc = 1; tc < piece.widthInCells; tc++) {
                    GameScreen.grid[piece.row][piece.column + tc] = 10;
                }

                screen.incrementMoves();
                GameScreen.moveHistory.add(new UndoMove(piece, "back", GameScreen.cellWidth, steps));
                if (GameScreen.moveHistory.size() == 1) {
                    GameScreen.getUndoButton(screen).setColor(Color.WHITE);
                    ((Container) GameScreen.getUndoButton(screen).getUserObject()).getActor().setColor(Color.WHITE);
                }

                if (!soundMuted) {
                    blockSound.play();
                }
                // A negative x offset moves the actor left by the same number of cells.
                piece.addAction(Actions.sequence(Actions.moveBy(-(steps * GameScreen.cellWidth), 0, 0.25f, moveInterpolation), Actions.run(new AfterBackwardMove(this))));
            } else {
                System.out.println(" backward can not move ");
            }
        } else if (direction != null && !piece.horizontal && direction.equals("top")) {
            // Dragging up moves toward row 0. The anchor is the bottom cell of a vertical piece,
            // so its top end is row - (heightInCells - 1).
            steps = (int) ((y - startY) / GameScreen.cellHeight);

            // Scene2d y grows upward, so a positive y - startY is an upward drag. The scan starts
            // at the cell above the top end. Example: anchor row 4, height 2 (rows 4 and 3), steps
            // 3 and row 1 occupied: free 1 checks row 2 and free 2 hits row 1, so steps becomes 1.
            if (steps > 1) {
                for (int free = 1; free <= steps; free++) {
                    if (piece.row - (piece.heightInCells - 1) - free < 0 || GameScreen.grid[piece.row - (piece.heightInCells - 1) - free][piece.column] > 0) {
                        steps = free - 1;
                        break;
                    }
                }
            }
            if (steps <= 0) steps = 1;

            System.out.println(" top  diff  " + steps);
            boolean canMove = false;
            // The new top end must be at row 0 or below and empty, and the rows between the old
            // top end and the target must be empty.
            if (piece.row - (piece.heightInCells - 1) - steps >= 0 && GameScreen.grid[piece.row - (piece.heightInCells - 1) - steps][piece.column] == 0) {
                canMove = true;
                for (byte tr = 1; tr < steps; tr++) {
                    if (piece.row - (piece.heightInCells - 1) - tr < 0) continue;
                    if (GameScreen.grid[piece.row - (piece.heightInCells - 1) - tr][piece.column] > 0) {
                        canMove = false;
                        break;
                    }
                }
            }

            if (canMove) {
                System.out.println(" top can move ");
                // Vertical cells run from the anchor upward: row, row - 1, and so on up to row -
                // (heightInCells - 1). They are cleared, the anchor moves up by steps, and the
                // piece is written back with kind at the anchor and 10 above it.
                for (byte ci = 0; ci < piece.heightInCells; ci++) {
                    GameScreen.grid[piece.row - ci][piece.column] = 0;
                }
                piece.row -= steps;
                GameScreen.grid[piece.row][piece.column] = piece.kind;
                for (byte ci = 1; ci < piece.heightInCells; ci++) {
                    GameScreen.grid[piece.row - ci][piece.column] = 10;
                }

                screen.incrementMoves();
                GameScreen.moveHistory.add(new UndoMove(piece, "top", GameScreen.cellHeight, steps));
                if (GameScreen.moveHistory.size() == 1) {
                    GameScreen.getUndoButton(screen).setColor(Color.WHITE);
                    ((Container) GameScreen.getUndoButton(screen).getUserObject()).getActor().setColor(Color.WHITE);
                }
                if (!soundMuted) {
                    blockSound.play();
                }
                // Positive y moves the actor up on screen. The distance uses cellWidth, which
                // buildBoard makes equal to cellHeight.
                piece.addAction(Actions.sequence(Actions.moveBy(0, steps * GameScreen.cellWidth, 0.25f, moveInterpolation), Actions.run(new AfterTopMove(this))));
            } else {
                System.out.println(" top can not move any move ");
            }
        } else if (direction != null && !piece.horizontal && direction.equals("down")) {

            // Downward drag: the anchor is the bottom cell, so free cells are counted from row +
            // 1. Example: anchor row 2 with steps 3 and row 4 occupied: free 1 checks row 3
            // (empty) and free 2 hits row 4, so steps becomes 1.
            steps = (int) ((startY - y) / GameScreen.cellHeight);
            System.out.println("old  down diff " + steps);

            if (steps > 1) {
                for (int free = 1; free <= steps; free++) {
                    if (piece.row + free >= GameScreen.rowCount || GameScreen.grid[piece.row + free][piece.column] > 0) {
                        steps = free - 1;
                        break;
                    }
                }
            }
            if (steps <= 0) steps = 1;
            System.out.println(" down  diff " + steps);
            boolean canMove = false;

            // The target row below the anchor must be inside rowCount and empty, and the rows
            // between must be empty.
            if (piece.row + steps < GameScreen.rowCount && GameScreen.grid[piece.row + steps][piece.column] == 0) {
                canMove = true;
                for (byte ti = 1; ti < steps; ti++) {
                    if (piece.row + ti >= GameScreen.rowCount) continue;
                    if (GameScreen.grid[piece.row + ti][piece.column] > 0) {
                        canMove = false;
                        break;
                    }
                }
            }

            if (canMove) {
                System.out.println(" down can move " + steps);
                // Same clear, shift and write as the upward branch, with the anchor row increased
                // by steps.
                for (byte ti = 0; ti < piece.heightInCells; ti++) {
                    GameScreen.grid[piece.row - ti][piece.column] = 0;
                }
                piece.row += steps;
                GameScreen.grid[piece.row][piece.column] = piece.kind;
                for (byte ci = 1; ci < piece.heightInCells; ci++) {
                    GameScreen.grid[piece.row - ci][piece.column] = 10;
                }

                screen.incrementMoves();
                GameScreen.moveHistory.add(new UndoMove(piece, "down", GameScreen.cellHeight, steps));
                if (GameScreen.moveHistory.size() == 1) {
                    GameScreen.getUndoButton(screen).setColor(Color.WHITE);
                    ((Container) GameScreen.getUndoButton(screen).getUserObject()).getActor().setColor(Color.WHITE);
                }
                if (!soundMuted) {
                    blockSound.play();
                }

                // A negative y offset moves the actor down on screen.
                piece.addAction(Actions.sequence(Actions.moveBy(0, -(GameScreen.cellWidth * steps), 0.25f, moveInterpolation), Actions.run(new AfterDownMove(this))));
            } else {
                System.out.println(" down can not move any single move ");
            }
        } else {
            // No direction (the drag stayed under the threshold) or a direction across the piece's
            // axis: nothing moves and the gesture ends. Board touch was never disabled here, so no
            // callback is needed.
            direction = null;
        }
    }
}
