/*
 * A test harness that runs the real app.screen.GameScreen with libGDX's global Gdx fields replaced
 * by mocks. Preferences live in a real file that outlasts the driver. A test calls start() first,
 * then advances frames with run and feeds input with tap, press, drag and key. find and piece look
 * up actors on the stage, which is read from the captured input multiplexer. Because the Gdx
 * fields are static, constructing a new driver overwrites the previous driver's mocks.
 */
package app.screens;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import app.levels.TileActor;
import app.screen.ExternalServices;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;
import java.nio.IntBuffer;

/**
 * Runs the game as the launcher joins it, on the library's headless files with a mocked GL, audio,
 * input and 720x1280 graphics: one render() is one frame of 1/30 s. Taps and drags go through the
 * input processor that the current screen set, at screen coordinates.
 */
class GameDriver {
    /**
     * The local preferences path. Tests delete the file so each run is a first run, and a second
     * driver reads what the first one saved.
     */
    static final String PREFS = "target/test-prefs/carpark";
    final ExternalServices listener = mock(ExternalServices.class);
    final Application application = mock(Application.class);
    /**
     * Set by start(), or assigned directly by a test that wants to stop before the title.
     */
    app.screen.GameScreen game;
    /**
     * The processor the game last passed to Gdx.input.setInputProcessor, which is whatever the
     * current screen installed.
     */
    InputProcessor input;
    Preferences prefs;

    GameDriver() {
        // Loads the libGDX natives that its classes call into even without a window.
        GdxNativesLoader.load();
        Gdx.files = new HeadlessFiles();
        GL20 gl = mock(GL20.class);
        // Nonzero ids let ShaderProgram treat shader and program creation as successful.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Status queries are answered by status(), so every compile and link reports success.
        doAnswer(i -> status(i.getArgument(1), i.getArgument(2))).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(i -> status(i.getArgument(1), i.getArgument(2))).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = mock(Graphics.class);
        // A fixed delta that Stage.act() reads, so every render advances actions by exactly 1/30 s
        // whatever the wall time.
        when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 30f);
        when(Gdx.graphics.getWidth()).thenReturn(720);
        when(Gdx.graphics.getHeight()).thenReturn(1280);
        Gdx.audio = mock(Audio.class);
        // Each newSound call gets its own mock, so a test can verify play on one particular sound
        // such as blockSound.
        when(Gdx.audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
        Gdx.input = mock(Input.class);
        // Records the processor instead of installing it; tap, drag and key then feed it directly.
        doAnswer(i -> input = i.getArgument(0)).when(Gdx.input).setInputProcessor(any());
        Gdx.net = mock(Net.class);
        Gdx.app = application;
        // Within one driver, every lookup of "carpark" returns the same object backed by PREFS, so
        // values written on one screen are seen on the next.
        when(application.getPreferences("carpark")).thenAnswer(i -> prefs != null ? prefs : (prefs = new HeadlessPreferences(Gdx.files.local(PREFS))));
    }

    /**
     * Writes 1 at index 0 only for GL_COMPILE_STATUS and GL_LINK_STATUS and leaves other queries
     * untouched; it returns null because it answers void methods.
     */
    private static Object status(int name, IntBuffer result) {
        if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS) result.put(0, 1);
        return null;
    }

    /** A run as a player starts it, with the settings of the last run, ending on the title. */
    GameDriver start() {
        // create() and then resize() mirror the order in which a backend calls them before the
        // first frame.
        game = new app.screen.GameScreen(listener);
        game.create();
        game.resize(720, 1280);
        untilTitle();
        return this;
    }

    /** Frames until the title shows: the textures load on the library's own thread, at its pace. */
    void untilTitle() {
        // Gives up after 20 s of wall time and returns without an error, leaving the caller's
        // assertions to notice.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!(game.getScreen() instanceof TitleScreen) && System.nanoTime() < deadline) game.render();
        // 15 more frames after the title appears.
        run(0.5f);
    }

    /** From the title through the level select into the level with the zero-based id. */
    GameDriver openLevel(int id) {
        // Each tap renders 1.5 s, more than the title's 1.0 s change (0.2 s bounce plus two 0.4 s
        // fades), so the next screen is shown before the level button is looked up by its
        // zero-based name, "0" for level 001.
        tap(find("play"));
        tap(find("" + id));
        return this;
    }

    void run(float seconds) {
        // Renders seconds × 30 frames: run(0.5f) renders 15 and run(1.5f) renders 45.
        for (int i = 0; i < seconds * 30; i++) game.render();
    }

    Stage stage() {
        // The stage is the multiplexer's first processor, as TitleScreen installs it; the casts
        // fail if the current screen installed something else.
        return (Stage) ((InputMultiplexer) input).getProcessors().get(0);
    }

    Actor find(String name) {
        // Searches the whole stage tree by name and returns null when nothing matches, which tests
        // use to check that a screen's actors are gone.
        return stage().getRoot().findActor(name);
    }

    private Vector2 onScreen(Actor actor, float x, float y) {
        // Local point to stage coordinates to screen pixels, with y running downward as input
        // events expect.
        return stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
    }

    void tap(Actor actor) {
        press(actor);
        // 45 frames cover the 0.2 s press bounce plus a 0.8 s fade.
        run(1.5f);
    }

    /** A tap with no frame after it, so the next input comes during the tap's animation. */
    void press(Actor actor) {
        Vector2 at = onScreen(actor, actor.getWidth() / 2, actor.getHeight() / 2);
        // Down and up at the same point with no frame in between; pointer 0 passes the listeners'
        // first-finger check.
        input.touchDown((int) at.x, (int) at.y, 0, 0);
        input.touchUp((int) at.x, (int) at.y, 0, 0);
    }

    /** Drags from the middle of the first cell of a piece by the given distance in design units. */
    void drag(Actor piece, float dx, float dy) {
        // Starts at the centre of the piece's first cell, so the touch lands on the piece however
        // many cells it spans.
        Vector2 from = onScreen(piece, GameScreen.cellWidth / 2, GameScreen.cellHeight / 2);
        Vector2 to = onScreen(piece, GameScreen.cellWidth / 2 + dx, GameScreen.cellHeight / 2 + dy);
        input.touchDown((int) from.x, (int) from.y, 0, 0);
        // A single dragged event jumps straight to the end point, so the game sees the whole
        // distance at once; the 30 frames that follow let the slide finish.
        input.touchDragged((int) to.x, (int) to.y, 0);
        input.touchUp((int) to.x, (int) to.y, 0, 0);
        run(1);
    }

    /** The piece whose anchor cell is at row and column on the board. */
    TileActor piece(int row, int column) {
        // Looks only one level deep, at the children of Groups on the stage root, and returns the
        // first match.
        for (Actor group : stage().getActors()) {
            if (!(group instanceof Group)) continue;
            for (Actor actor : ((Group) group).getChildren()) {
                if (actor instanceof TileActor && ((TileActor) actor).row == row && ((TileActor) actor).column == column) return (TileActor) actor;
            }
        }
        return null;
    }

    void key(int keycode) {
        // Goes straight to the captured processor, which for a multiplexer means the stage first
        // and then the screen.
        input.keyDown(keycode);
        run(1.5f);
    }
}
