/*
 * Records one slide of a piece so that it can be reversed. undo clears the cells the piece covers
 * in the shared GameScreen grid and shifts its row or column back by the step count. It then
 * writes the kind into the new anchor cell and 10 into the other covered cells, and animates the
 * actor over 0.1 seconds. Horizontal pieces cover widthInCells columns rightward from the anchor;
 * vertical pieces cover heightInCells rows downward in index.
 */
package app.levels;

import app.screens.GameScreen;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class UndoMove {
    public TileActor piece;
    public String direction;
    public float cellSize;
    /**
     * The number of cells the original move covered; undo shifts the piece back by this many.
     */
    private int steps;

    public UndoMove(TileActor piece, String direction, float cellSize, int steps){
        this.piece = piece;
        this.direction = direction;
        this.cellSize = cellSize;
        this.steps = steps;
    }

    public void undo() {
       System.out.println("inside undo method " + this.piece);
        // "for" lowers the column and "back" raises it. A piece at column 4 with steps 2 returns
        // to column 2 and slides 2 * cellSize pixels left. Any other direction string changes
        // nothing.
        if ("for".equals(direction)){
            // Cells are cleared before the anchor moves, so cells that the old and new spans share
            // end up filled again.
            for (byte i = 0; i < piece.widthInCells; i++){
                GameScreen.grid[piece.row][piece.column + i] = 0;
            }
            piece.column -= steps;
            GameScreen.grid[piece.row][piece.column] = piece.kind;
            for (byte i = 1; i < piece.widthInCells; i++){
                GameScreen.grid[piece.row][piece.column + i] = 10;
            }
            piece.addAction(Actions.moveBy( -steps * cellSize,0, .1f));
        }
        else if("back".equals(direction)){
            for (byte i = 0; i < piece.widthInCells; i++){
                GameScreen.grid[piece.row][piece.column + i] = 0;
            }
            piece.column += steps;
            GameScreen.grid[piece.row][piece.column] = piece.kind;
            for (byte i = 1; i < piece.widthInCells; i++){
                GameScreen.grid[piece.row][piece.column + i] = 10;
            }
            piece.addAction(Actions.moveBy( steps * cellSize,0, .1f));
        }
        else if("down".equals(direction)){
            // Vertical pieces are anchored at their highest row index. "down" lowers that index
            // and moves the actor up in y, while "top" does the reverse.
            for (byte i = 0; i < piece.heightInCells; i++){
                GameScreen.grid[piece.row - i][piece.column] = 0;
            }
            piece.row -= steps;
            GameScreen.grid[piece.row][piece.column] = piece.kind;
            for (byte i = 1; i < piece.heightInCells; i++){
                GameScreen.grid[piece.row - i][piece.column] = 10;
            }
            piece.addAction(Actions.moveBy(0, steps * cellSize,  .1f));
        }
        else if("top".equals(direction)){
            for (byte i = 0; i < piece.heightInCells; i++){
                GameScreen.grid[piece.row - i][piece.column] = 0;
            }
            piece.row += steps;
            GameScreen.grid[piece.row][piece.column] = piece.kind;
            for (byte i = 1; i < piece.heightInCells; i++){
                GameScreen.grid[piece.row - i][piece.column] = 10;
            }
            piece.addAction(Actions.moveBy(0, -steps * cellSize,  .1f));
        }
    }
}
