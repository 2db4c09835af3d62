/*
 * Shows the title screen. The constructor attaches an overlay group to the given stage and a
 * background group to the shared GameScreen.uiStage. show fills both groups and installs the
 * input, a tap on Play animates the button and cross-fades to a LevelSelectScreen built on the
 * same stage and asset manager, and hide empties and detaches both groups. render advances both
 * stages only while the screen is not paused and always draws uiStage before the overlay stage.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.levels.WidgetFactory;
import app.screen.GameScreen;

/**
 * The title screen: title.jpg behind one Play button that opens the level select. Back and Escape
 * end the program.
 */
public class TitleScreen extends InputAdapter implements Screen
{
    private final AssetManager assets;
    private final Stage stage;
    /**
     * Holds the Play button and its label on this screen's own stage.
     */
    private final Group overlayGroup;
    /**
     * Lives on the shared uiStage, which render draws first, so title.jpg sits behind the button.
     */
    private final Group backgroundGroup;
    /**
     * Set by pause and cleared by resume; while it is true, render still draws but advances no
     * actions, so fades and a pending screen change wait.
     */
    boolean paused;

    /**
     * Both groups are attached here but filled only in show.
     */
    public TitleScreen(Stage stage, AssetManager assets)
    {
        this.assets = assets;
        this.stage = stage;

        overlayGroup = new Group();
        stage.addActor(overlayGroup);

        backgroundGroup = new Group();
        GameScreen.uiStage.addActor(backgroundGroup);
    }

    @Override
    public void show()
    {
        // Catches the Android Back key so that it reaches keyDown rather than closing the app by
        // itself.
        Gdx.input.setCatchBackKey(true);
        // InputMultiplexer offers each event to the stage first and passes it on to this screen
        // only when the stage leaves it unhandled.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));

        // A full design-size background that takes no touches.
        WidgetFactory.addImage(backgroundGroup, GameScreen.assetPrefix + "title.jpg", 0f, 0f, GameScreen.designWidth, GameScreen.designHeight, 1, 1f, true, Touchable.disabled, assets);

        // On the 720-wide design the button starts at 252 (0.35 × 720), is 216 wide so it ends at
        // 468 and sits centred, and is 108 high (0.15 × 720); its name "play" is what find looks
        // up.
        final Image playButton = WidgetFactory.addNamedImage(overlayGroup, GameScreen.assetPrefix + "btn.png", GameScreen.designWidth * 0.35f, GameScreen.designHeight * 0.3f, GameScreen.designWidth * 0.3f, GameScreen.designWidth * 0.15f, 1f, true, Touchable.enabled, "play", assets);
        // The label's Container is kept as the button's user object so the tap can scale it in
        // step with the button; the label sits 40% across and 37.5% up the button.
        playButton.setUserObject(WidgetFactory.addContainedLabel(overlayGroup, "Play", GameScreen.fontLarge, Color.WHITE, playButton.getX() + playButton.getWidth() * 0.4f, playButton.getY() + playButton.getHeight() * 0.375f, GameScreen.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

        playButton.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Only the first finger starts the transition.
                if (pointer == 0)
                {
                    // Disabled at once, so further taps during the 0.2 s press bounce cannot queue
                    // a second change of screen.
                    playButton.setTouchable(Touchable.disabled);
                    if(!GameScreen.soundMuted)GameScreen.clickSound.play();
                    ((Container) playButton.getUserObject()).addAction(Actions.sequence(
                            Actions.scaleTo(0.95f, 0.95f, 0.1f),
                            Actions.scaleTo(1f, 1f, 0.1f)));
                    // Shrinks to 95% over 0.1 s and returns over 0.1 s; the Runnable runs only
                    // after both steps finish.
                    playButton.addAction(Actions.sequence(
                            Actions.scaleTo(0.95f, 0.95f, 0.1f),
                            Actions.scaleTo(1f, 1f, 0.1f),
                            Actions.run(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The background fades out and back in over 0.8 s alongside
                                    // the overlay stage, so both stages dim together.
                                    GameScreen.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.fadeIn(0.4f)));
                                    // The screen changes at the darkest point, between the two 0.4
                                    // s fades, and the fade-in then reveals the level select on
                                    // the same stage.
                                    stage.addAction(Actions.sequence(
                                            Actions.fadeOut(0.4f),
                                            Actions.run(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    GameScreen.instance.setScreen(new LevelSelectScreen(stage, assets));
                                                }
                                            }),
                                            Actions.fadeIn(0.4f)));
                                }
                            })));
                }
                // Returning false leaves the event unhandled, so the stage does not keep this
                // listener as the touch's focus and the multiplexer also offers the touch to this
                // screen.
                return false;
            }
        });
    }

    @Override
    public void render(float delta)
    {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Stage.act() with no argument takes the time from Gdx.graphics (capped at 1/30 s by
        // Stage), not from the delta passed in.
        if (!paused) {
            GameScreen.uiStage.act();
            stage.act();
        }

        // Drawn first so the background lies under the overlay stage.
        GameScreen.uiStage.draw();
        stage.draw();
    }

    /**
     * Empty, so the stages' viewports are not updated here.
     */
    @Override
    public void resize(int width, int height)
    {
    }

    @Override
    public void pause()
    {
        paused = true;
    }

    @Override
    public void resume()
    {
        paused = false;
    }

    @Override
    public void hide()
    {
        // Empties and detaches both groups, so the shared stages carry none of the title's actors
        // or listeners into the next screen.
        overlayGroup.clear();
        overlayGroup.remove();
        backgroundGroup.clear();
        backgroundGroup.remove();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public boolean keyDown(int keycode)
    {
        // Escape and Back end the program.
        if (Keys.ESCAPE == keycode || Keys.BACK == keycode) {
            Gdx.app.exit();
        }
        // Always false, leaving the key unhandled.
        return false;
    }
}
