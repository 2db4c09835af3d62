/*
 * Drives real swipes on the board and checks piece positions, GameScreen.grid cells and moveCount
 * against the layout described below. Each test starts from a deleted preferences file on level
 * 001; tests that need another level set app.screen.GameScreen.currentLevel and tap reset to
 * rebuild the board. The unqualified GameScreen here is app.screens.GameScreen. The last test
 * calls swipeDirection directly to pin down the threshold rule.
 */
package app.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.levels.TileActor;
import java.io.File;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The swipe rules on level 001: a horizontal piece at row 0, columns 0-1; vertical pieces at
 * column 2, rows 1-3 and column 5, rows 2-4; the car at row 2, columns 3-4.
 */
class MoveRulesTest {
    GameDriver driver;
    float cell;

    @BeforeEach
    void openLevel001() {
        new File(GameDriver.PREFS).delete();
        driver = new GameDriver().start().openLevel(0);
        // Drags are given in multiples of one cell width in design units.
        cell = GameScreen.cellWidth;
    }

    @Test
    void aShortDragMovesOneCellInEachOfTheFourDirections() {
        TileActor horizontal = driver.piece(0, 0);
        // 0.6 of a cell counts as a swipe but is well short of two cells, so the piece moves from
        // columns 0-1 to 1-2 and fills column 2; moving back empties it again.
        driver.drag(horizontal, 0.6f * cell, 0);
        assertEquals(1, horizontal.column);
        assertEquals(10, GameScreen.grid[0][2]);
        driver.drag(horizontal, -0.6f * cell, 0);
        assertEquals(0, horizontal.column);
        assertEquals(0, GameScreen.grid[0][2]);

        TileActor vertical = driver.piece(3, 2);
        // Positive dy is upward on the stage and lowers the row: the piece on rows 1-3 (anchor row
        // 3) moves to rows 0-2, filling row 0 and freeing row 3.
        driver.drag(vertical, 0, 0.6f * cell);
        assertEquals(2, vertical.row);
        assertEquals(10, GameScreen.grid[0][2]);
        assertEquals(0, GameScreen.grid[3][2]);
        driver.drag(vertical, 0, -0.6f * cell);
        assertEquals(3, vertical.row);
        assertEquals(0, GameScreen.grid[0][2]);
        // Four successful moves, each counted once.
        assertEquals(4, GameScreen.moveCount);
    }

    @Test
    void aBlockedMoveOrOneOffTheBoardDoesNothing() {
        // The car on columns 3-4 is blocked by the vertical piece covering column 5 on row 2, so
        // its cell is unchanged.
        driver.drag(driver.piece(2, 3), cell, 0);
        assertEquals(9, GameScreen.grid[2][3]);
        // Column 0 is the board's edge, so a move left is refused.
        driver.drag(driver.piece(0, 0), -cell, 0);
        assertEquals(1, GameScreen.grid[0][0]);
        TileActor vertical = driver.piece(3, 2);
        // The first drag moves rows 1-3 to 0-2 and is counted; the second would pass row 0, does
        // nothing and is not counted.
        driver.drag(vertical, 0, cell);
        driver.drag(vertical, 0, cell);
        assertEquals(2, vertical.row);
        assertEquals(1, GameScreen.moveCount);
    }

    @Test
    void aLongSwipeIsShortenedToTheFarthestFreeCell() {
        TileActor horizontal = driver.piece(0, 0);
        // Ten cells is far past the board; the piece stops on columns 4-5, the last cells of row
        // 0.
        driver.drag(horizontal, 10 * cell, 0);
        assertEquals(4, horizontal.column);
        assertEquals(1, GameScreen.grid[0][4]);
        assertEquals(10, GameScreen.grid[0][5]);
        assertEquals(1, GameScreen.moveCount);
    }

    /** Levels 011 and 032 have a free cell, then a piece, then a free cell beyond it. */
    @Test
    void aLongSwipeStopsBeforeAPieceInTheWay() {
        // currentLevel is zero-based, so 10 is level 011.
        app.screen.GameScreen.currentLevel = 10;
        driver.tap(driver.find("reset"));
        TileActor forward = driver.piece(1, 0), back = driver.piece(5, 3), top = driver.piece(5, 1);
        // Each swipe asks for three cells, but only one cell is free before the next piece, so
        // each moves exactly one cell even though free cells lie beyond.
        driver.drag(forward, 3 * cell, 0);
        driver.drag(back, -3 * cell, 0);
        driver.drag(top, 0, 3 * cell);
        assertEquals(1, forward.column);
        assertEquals(2, back.column);
        assertEquals(4, top.row);

        app.screen.GameScreen.currentLevel = 31;
        driver.tap(driver.find("reset"));
        TileActor down = driver.piece(2, 3);
        driver.drag(down, 0, -3 * cell);
        assertEquals(3, down.row);
        // 1 because the reset to level 032 started a new count, so the three moves on level 011
        // are not included.
        assertEquals(1, GameScreen.moveCount);
    }

    /** On level 163 the vertical piece at column 4, rows 2-4, stands in the car's way. */
    @Test
    void theCarStopsAtEveryCellThatAPieceCovers() {
        app.screen.GameScreen.currentLevel = 162;
        driver.tap(driver.find("reset"));
        driver.drag(driver.piece(0, 2), -cell, 0);
        driver.drag(driver.piece(1, 2), -cell, 0);
        driver.drag(driver.piece(3, 3), 0, 2 * cell);
        TileActor car = driver.piece(2, 1);
        // A swipe of four cells takes the car only from columns 1-2 to 2-3, stopping before the
        // piece on column 4.
        driver.drag(car, 4 * cell, 0);
        assertEquals(2, car.column);
    }

    @Test
    void aSwipeAcrossThePiecesAxisDoesNothing() {
        // A vertical drag on the horizontal piece and a horizontal drag on the vertical piece: no
        // cell changes and nothing is counted.
        driver.drag(driver.piece(0, 0), 0, -cell);
        driver.drag(driver.piece(3, 2), cell, 0);
        assertEquals(1, GameScreen.grid[0][0]);
        assertEquals(2, GameScreen.grid[3][2]);
        assertEquals(0, GameScreen.moveCount);
    }

    @Test
    void swipeDirectionNeedsOneStrictlyLargestDistanceAtTheThreshold() {
        // With the start at 0,0: (30, -5) has the largest distance along x and is at least 8,
        // giving "for"; (-8, 0) equals the threshold and still counts; a tie such as (10, 10) or a
        // distance of 7.9 gives null.
        assertEquals("for", GameScreen.swipeDirection(0, 0, 30, -5, 8));
        assertEquals("back", GameScreen.swipeDirection(0, 0, -8, 0, 8));
        assertEquals("top", GameScreen.swipeDirection(0, 0, 2, 9, 8));
        assertEquals("down", GameScreen.swipeDirection(0, 0, 0, -9, 8));
        assertNull(GameScreen.swipeDirection(0, 0, 10, 10, 8));
        assertNull(GameScreen.swipeDirection(0, 0, 7.9f, 0, 8));
    }
}
