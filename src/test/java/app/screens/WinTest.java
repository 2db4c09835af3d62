/*
 * Tests the end of a level. Driving the car out of level 001 opens the win dialog and plays the
 * win sound. The dialog adds particle effects and later removes them, reports onWinShown, and
 * advances currentLevel, openCount and totalTime, saving openCount to the preferences file.
 * Further tests follow the dialog's next and home buttons, a win on the last level, and settings
 * that are saved on pause and read again on start and on resume.
 */
package app.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import app.levels.EffectGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import java.io.File;
import java.util.Random;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WinTest {
    GameDriver driver;

    @BeforeEach
    void startOnTheTitle() {
        new File(GameDriver.PREFS).delete();
        driver = new GameDriver().start();
    }

    /** Level 001 solved: the blocker moves down and the car drives out; the dialog is sliding in. */
    Group winLevel001() {
        driver.openLevel(0);
        driver.drag(driver.piece(4, 5), 0, -GameScreen.cellHeight);
        // With the blocker moved, one cell to the right for the car wins the level.
        driver.drag(driver.piece(2, 3), GameScreen.cellWidth, 0);
        // The dialog is reached through its next button's parent and is returned before it has
        // finished sliding in.
        return driver.find("next").getParent();
    }

    static int effects(Group dialog) {
        // Counts only the dialog's direct children that are EffectGroups.
        int count = 0;
        for (Actor actor : dialog.getChildren()) if (actor instanceof EffectGroup) count++;
        return count;
    }

    @Test
    void theCarLeavingOpensTheWinDialogAndUnlocksTheNextLevel() {
        // A Random whose nextInt always gives 2, so any random choice in the win dialog is the
        // same on every run.
        app.screen.GameScreen.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 2;
            }
        };
        Group dialog = winLevel001();
        verify(app.screen.GameScreen.winSound).play();
        // Two effects are present just after the win, and both are gone 2 s (60 frames) later.
        assertEquals(2, effects(dialog));
        driver.run(2);
        assertEquals(0, effects(dialog));
        verify(driver.listener).onWinShown();
        assertEquals(1, app.screen.GameScreen.currentLevel);
        assertEquals(1, app.screen.GameScreen.openCount);
        // With a single level won, the total time equals that level's elapsed seconds.
        assertEquals(GameScreen.elapsedSeconds, app.screen.GameScreen.totalTime);
        // A fresh HeadlessPreferences on the same file shows what reached the disk, not the
        // driver's in-memory object.
        assertEquals(1, new HeadlessPreferences(Gdx.files.local(GameDriver.PREFS)).getInteger("open"));
    }

    @Test
    void nextOpensTheNextLevel() {
        winLevel001();
        // One second lets the dialog finish sliding in before its buttons are tapped.
        driver.run(1);
        driver.tap(driver.find("next"));
        assertInstanceOf(GameScreen.class, driver.game.getScreen());
        assertEquals("002", GameScreen.levelLabel.getText().toString());
        // The stage holds only the new level's two actors.
        assertEquals(2, driver.stage().getActors().size);
    }

    @Test
    void homeOpensTheLevelSelectWithTheNextLevelOpen() {
        winLevel001();
        driver.run(1);
        driver.tap(driver.find("home"));
        assertInstanceOf(LevelSelectScreen.class, driver.game.getScreen());
        assertEquals(Touchable.enabled, driver.find("1").getTouchable());
        assertEquals(Touchable.disabled, driver.find("2").getTouchable());
    }

    @Test
    void theLastLevelsWinStaysOnIt() {
        app.screen.GameScreen.openCount = 204;
        driver.openLevel(0);
        // showWinDialog is then called directly, with no moves made, with both values already at
        // 204.
        app.screen.GameScreen.currentLevel = 204;
        ((GameScreen) driver.game.getScreen()).showWinDialog();
        assertEquals(204, app.screen.GameScreen.currentLevel);
        assertEquals(204, app.screen.GameScreen.openCount);
    }

    @Test
    void settingsLastIntoTheNextRunAndAreReadAgainOnResume() {
        app.screen.GameScreen.soundMuted = true;
        app.screen.GameScreen.openCount = 3;
        // pause() saves the settings; the in-memory values are then changed so the next driver can
        // only get them back from the file.
        driver.game.pause();
        app.screen.GameScreen.soundMuted = false;
        app.screen.GameScreen.openCount = 0;

        // A second driver on the same PREFS file acts as the next run.
        GameDriver nextRun = new GameDriver().start();
        assertTrue(app.screen.GameScreen.soundMuted);
        assertEquals(3, app.screen.GameScreen.openCount);

        app.screen.GameScreen.openCount = 0;
        // resume() reads the preferences again and restores openCount 3 over the 0 set in memory.
        nextRun.game.resume();
        assertEquals(3, app.screen.GameScreen.openCount);
    }
}
