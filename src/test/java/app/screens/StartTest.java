/*
 * Tests the start of a run. create() reports onStart and shows a LoadingScreen whose percent label
 * follows the asset manager; the title comes next. Play leads to the level select with only level
 * 001 open, and Escape on the title exits. Each test deletes the preferences file first, so every
 * run is a first run.
 */
package app.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import java.io.File;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StartTest {
    @BeforeEach
    void firstRun() {
        new File(GameDriver.PREFS).delete();
    }

    @Test
    void startShowsTheLoadingBarThenTheTitle() {
        GameDriver driver = new GameDriver();
        // Builds the game by hand instead of calling start(), so the loading screen can be checked
        // before untilTitle renders frames.
        driver.game = new app.screen.GameScreen(driver.listener);
        driver.game.create();
        verify(driver.listener).onStart(false, true);
        LoadingScreen loading = assertInstanceOf(LoadingScreen.class, driver.game.getScreen());
        driver.game.render();
        // The label shows the progress times 100, truncated to an int, followed by " % ".
        assertEquals((int) (driver.game.assets.getProgress() * 100) + " % ", loading.percentLabel.getText().toString());
        driver.untilTitle();
        assertEquals("100 % ", loading.percentLabel.getText().toString());
        assertInstanceOf(TitleScreen.class, driver.game.getScreen());
    }

    @Test
    void playOnTheTitleOpensTheLevelSelectWithLevel001Open() {
        GameDriver driver = new GameDriver().start();
        driver.tap(driver.find("play"));
        assertInstanceOf(LevelSelectScreen.class, driver.game.getScreen());
        assertEquals(Touchable.enabled, driver.find("0").getTouchable());
        // On a first run only index 0 takes touches.
        assertEquals(Touchable.disabled, driver.find("1").getTouchable());
        assertEquals(null, driver.find("play"));
    }

    @Test
    void escapeOnTheTitleEndsTheProgram() {
        GameDriver driver = new GameDriver().start();
        driver.key(Keys.ESCAPE);
        verify(driver.application).exit();
    }
}
