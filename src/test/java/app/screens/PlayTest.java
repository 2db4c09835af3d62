/*
 * End-to-end tests of playing a level: opening it from the level select, a move, undo, reset, the
 * quit dialog, and the move and time counters, all through GameDriver input on the real screens.
 * Each test starts on the title with the preferences file deleted. moveTheBlocker is the shared
 * first move that several tests build on. assertOnlyTheScreensActors checks that a screen change
 * leaves no stray actors on either stage.
 */
package app.screens;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import app.levels.LevelMaps;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import java.io.File;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayTest {
    GameDriver driver;

    @BeforeEach
    void startOnTheTitle() {
        new File(GameDriver.PREFS).delete();
        driver = new GameDriver().start();
    }

    /** Level 001 with the piece that blocks the car moved down one cell. */
    void moveTheBlocker() {
        driver.openLevel(0);
        // Negative dy drags down: the piece on column 5, rows 2-4 moves to rows 3-5, so row 5
        // fills and row 2 empties.
        driver.drag(driver.piece(4, 5), 0, -GameScreen.cellHeight);
    }

    /** Only the shown screen's actors stand on the two stages. */
    void assertOnlyTheScreensActors(int onStage) {
        assertEquals(onStage, driver.stage().getActors().size);
        // uiStage must keep just one actor, so each screen's hide has to remove what its show
        // added there.
        assertEquals(1, app.screen.GameScreen.uiStage.getActors().size);
    }

    @Test
    void levelSelectOpensTheTappedLevel() {
        driver.openLevel(0);
        assertInstanceOf(GameScreen.class, driver.game.getScreen());
        verify(driver.listener).onScreenShown(false, true);
        verify(driver.listener).configure(false, true);
        // On int[][], assertArrayEquals compares the nested rows deeply, so the board must equal
        // the untouched map.
        assertArrayEquals(LevelMaps.getLevelMap(0), GameScreen.grid);
        // Shows the one-based level number padded to three digits, so index 0 reads "001".
        assertEquals("001", GameScreen.levelLabel.getText().toString());
        assertOnlyTheScreensActors(2);
    }

    @Test
    void theFirstLevelTapIsTheOnlySwitchDuringItsFade() {
        // With openCount 1, buttons "0" and "1" both take touches.
        app.screen.GameScreen.openCount = 1;
        driver.tap(driver.find("play"));
        Actor backButton = ((Group) driver.stage().getActors().first()).getChildren().first();
        // press renders no frames, so taps on level 001, level 002, the back button and Escape all
        // arrive during the fade started by the first tap.
        driver.press(driver.find("0"));
        driver.press(driver.find("1"));
        driver.press(backButton);
        driver.key(Keys.ESCAPE);
        assertInstanceOf(GameScreen.class, driver.game.getScreen());
        // Still level 001, so only the first tap switched screens.
        assertEquals("001", GameScreen.levelLabel.getText().toString());
    }

    @Test
    void escapeOnTheLevelSelectGoesBackToTheTitle() {
        driver.tap(driver.find("play"));
        driver.key(Keys.ESCAPE);
        assertInstanceOf(TitleScreen.class, driver.game.getScreen());
        // The level buttons are gone once the level select is left.
        assertNull(driver.find("0"));
    }

    @Test
    void aMoveIsCountedAndPlaysTheBlockSound() {
        moveTheBlocker();
        assertEquals(2, GameScreen.grid[5][5]);
        assertEquals(0, GameScreen.grid[2][5]);
        // The move counter is also padded to three digits.
        assertEquals("001", GameScreen.moveLabel.getText().toString());
        // Undo turns white once there is a move to take back and returns to dark gray when none is
        // left.
        assertEquals(Color.WHITE, driver.find("undo").getColor());
        verify(app.screen.GameScreen.blockSound).play();
    }

    @Test
    void undoTakesBackTheNewestMove() {
        moveTheBlocker();
        driver.tap(driver.find("undo"));
        assertArrayEquals(LevelMaps.getLevelMap(0), GameScreen.grid);
        assertEquals(Color.DARK_GRAY, driver.find("undo").getColor());
    }

    @Test
    void resetStartsTheLevelAgainOnAClearedStage() {
        moveTheBlocker();
        Object before = driver.game.getScreen();
        driver.tap(driver.find("reset"));
        // Reset installs a new screen object rather than restoring the board in place.
        assertNotSame(before, driver.game.getScreen());
        assertArrayEquals(LevelMaps.getLevelMap(0), GameScreen.grid);
        assertEquals("000", GameScreen.moveLabel.getText().toString());
        assertOnlyTheScreensActors(2);
    }

    @Test
    void quitDialogTogglesSoundClosesAndLeaves() {
        driver.openLevel(0);
        driver.key(Keys.ESCAPE);
        driver.tap(driver.find("son"));
        assertTrue(app.screen.GameScreen.soundMuted);
        assertEquals(Color.DARK_GRAY, driver.find("soff").getColor());

        driver.tap(driver.find("Not"));
        assertNull(driver.find("Not"));
        // Once the dialog closes, the group that holds reset is back to childrenOnly, so the
        // board's controls take touches again.
        assertEquals(Touchable.childrenOnly, driver.find("reset").getParent().getTouchable());

        // back opens the dialog again and Yes leaves for the level select.
        driver.tap(driver.find("back"));
        driver.tap(driver.find("Yes"));
        assertInstanceOf(LevelSelectScreen.class, driver.game.getScreen());
        assertNull(driver.find("reset"));
        assertOnlyTheScreensActors(2);
    }

    @Test
    void countersGoPast127AndTheTimerStopsWhilePaused() {
        driver.openLevel(0);
        // 127 is the largest byte value; both counters must go past it without wrapping.
        GameScreen.moveCount = 127;
        driver.drag(driver.piece(4, 5), 0, -GameScreen.cellHeight);
        assertEquals("128", GameScreen.moveLabel.getText().toString());

        GameScreen.elapsedSeconds = 127;
        while (GameScreen.elapsedSeconds == 127) driver.game.render();
        // 128 seconds shows as two minutes and eight seconds.
        assertEquals("02 : 08", GameScreen.timeLabel.getText().toString());

        driver.game.pause();
        // Three seconds of frames while paused leave the time at 128.
        driver.run(3);
        assertEquals(128, GameScreen.elapsedSeconds);
    }
}
