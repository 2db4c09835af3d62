/*
 * Builds a scrolling level picker: four page groups, each a grid of up to 5 columns by 11 rows of
 * level buttons, are stacked in a Table inside a ScrollPane that scrolls only vertically, and a
 * background image goes on GameScreen.uiStage. Tapping an unlocked button stores its id in
 * GameScreen.currentLevel and fades the stage into a new app.screens.GameScreen, while the back
 * button or the Escape/Back key fades to TitleScreen. One transitioning flag lets only the first
 * of these inputs start a screen change. show() must run before pages, buttonTable and scrollPane
 * exist, and hide() clears and removes them along with both groups.
 */
package app.screens;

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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.levels.WidgetFactory;
import app.screen.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

public class LevelSelectScreen extends InputAdapter implements Screen
{
    /**
     * Built in show() with stage ahead of this screen, so the button listeners get touches first
     * and keys fall through to keyDown.
     */
    private InputMultiplexer inputHandler;
    public ScrollPane scrollPane;
    public Table buttonTable;
    /**
     * Four page groups, each sized to the design width and height and holding up to 55 buttons.
     */
    public Group[] pages;
    public static void reset()
    {
    }


    /**
     * Set true by the back button, a level tap or the back key, and never cleared in this class,
     * so each instance starts at most one screen change.
     */
    private boolean transitioning;
    private final AssetManager assets;
    private final Stage stage;
    /**
     * Lives on stage and holds the back button.
     */
    private final Group overlayGroup;
    /**
     * Lives on GameScreen.uiStage and holds the background image.
     */
    private Group backgroundGroup;

    /**
     * The background goes on GameScreen.uiStage, which render() draws before stage, so it stays behind
     * the buttons.
     */
    public LevelSelectScreen(Stage stage, AssetManager assets)
    {
        this.assets = assets;
        this.stage = stage;

        overlayGroup = new Group();
        stage.addActor(overlayGroup);

        backgroundGroup=new Group();
        GameScreen.uiStage.addActor(backgroundGroup);

    }

    @Override
    public void hide()
    {
        // Each field is null-checked because pages, buttonTable and scrollPane stay null until
        // show() runs.
        reset();
        if (overlayGroup != null) {
            overlayGroup.clear();
            overlayGroup.remove();
        }
        if(pages != null){
            for(int i=0;i<pages.length;++i) {

                pages[i].clear();
                pages[i].remove();
            }
        }
        if (buttonTable != null) {
            buttonTable.clear();
            buttonTable.remove();
        }
        if (scrollPane != null) {
            scrollPane.clear();
            scrollPane.remove();
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }


    }

    /**
     * While true, render() skips act() on both stages, so running fades and press animations
     * freeze but the last frame is still drawn.
     */
    boolean paused;

    @Override
    public void resume()
    {
        paused = false;
    }

    @Override
    public void pause()
    {
        paused = true;

    }

    @Override
    public void show()
    {
        inputHandler = new InputMultiplexer(stage,this);

        // Catching the back key sends Android Back to keyDown instead of letting the system handle
        // it.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputHandler);
        if (GameScreen.instance.listener != null) {
            GameScreen.instance.listener.onScreenShown(false, true);
        }
        pages = new Group[4];
        for(int i=0;i<pages.length;++i){
            pages[i]=new Group();
            pages[i].setSize(GameScreen.designWidth,GameScreen.designHeight);
            // The origin sits at the page's top-right corner, so any scale applied to a page
            // pivots there.
            pages[i].setOrigin(pages[i].getWidth(),pages[i].getHeight());
            // The page itself ignores hits and only its child buttons receive them.
            pages[i].setTouchable(Touchable.childrenOnly);

        }
        {
            WidgetFactory.addImage(backgroundGroup,GameScreen.assetPrefix + "playbg.jpg", 0f, 0f, GameScreen.designWidth, GameScreen.designHeight, 1, 1f, true, Touchable.disabled, assets);

        }

        // The back button sits at 5% of the width and 92% of the height; both its width and height
        // are fractions of the design width.
        Image backButton=WidgetFactory.addImage(overlayGroup, GameScreen.assetPrefix + "back.png", GameScreen.designWidth * 1f * 0.05f, GameScreen.designHeight * 1f * 0.92f, GameScreen.designWidth *0.13f, GameScreen.designWidth * 0.11f, 1, 1f, true, Touchable.enabled, assets);


        backButton.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Only the first finger counts, and no tap is accepted once a transition has
                // started.
                if (pointer == 0 && !transitioning)
                {
                    LevelSelectScreen.this.transitioning=true;
                    if(!GameScreen.soundMuted)GameScreen.clickSound.play();

                    // Disable touch until animation finished
                    backButton.setTouchable(Touchable.disabled);
                    backButton.addAction(Actions.sequence(
                            Actions.scaleTo(0.9f, 0.95f, 0.15f),
                            Actions.scaleTo(1f, 1f, 0.15f),
                            Actions.run(new Runnable(){
                                @Override
                                public void run() {
                                    // The background stage fades out and back in over the same 0.4
                                    // s as the main stage fade, so the two stay in step.
                                    GameScreen.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.fadeIn(0.4f)));
                                    // Add the fade out action
                                    stage.addAction(
                                            Actions.sequence(
                                                    Actions.fadeOut(0.4f),
                                                    Actions.run(new Runnable(){
                                                        @Override
                                                        public void run() {
                                                            // This runs between fadeOut and fadeIn, and
                                                            // TitleScreen gets the same stage, so the fadeIn
                                                            // that follows brings the new screen back to full
                                                            // alpha.
                                                            GameScreen.instance.setScreen(new TitleScreen(stage, assets));
                                                        }
                                                    }),
                                                    Actions.fadeIn(0.4f)
                                            ));
                                }
                            })
                    ));
                }
                // Returning false means this listener gets no touchUp or drag for this press.
                return false;
            }
        });
        // The top edge of the grid sits at 90% of the design height, and each row steps down from
        // there.
        float topY = GameScreen.designHeight * 0.9f;
        // For a width of 360, padding is 16.2 and buttonSize is (360 - 72 - 97.2) / 5 = 38.16,
        // so each button is 0.106 of the width.
        float padding = GameScreen.designWidth * 0.27f / 6.0f;
        final float buttonSize = (GameScreen.designWidth - (0.1f * GameScreen.designWidth * 2.0f) - padding * 6.0f) / 5;

        // c is the page, r the row and s the column, giving 4 × 11 × 5 = 220 slots.
        for(byte c=0;c<4;++c) {
            for (byte r = 0; r < 11; ++r) {
                for (byte s = 0; s < 5; ++s) {
                    // Ids run row by row within a page, and each page adds 55; for example page 1,
                    // row 2, column 3 gives 10 + 3 + 55 = 68.
                    int id = (r * 5 + s + c*55);
                    // Slots at or above maxLevel are skipped, so the last page can be partly
                    // empty.
                    if(id>=GameScreen.maxLevel)continue;
                    // A level is unlocked when id <= openCount, which makes it white and
                    // touchable; otherwise it is dark gray and disabled. x is s*buttonSize +
                    // padding*(s+1), so at width 360 the first column starts at 16.2. The id
                    // string becomes the actor's name, which the touch handler parses back.
                    final Image levelButton=WidgetFactory.addTintedNamedImage(pages[c],GameScreen.assetPrefix + "btn.png",id<=GameScreen.openCount? Color.WHITE:Color.DARK_GRAY,0f+s*buttonSize+(padding*(s+1)), topY - r * buttonSize-(padding*(r+1)), buttonSize, buttonSize, 1, true, id<=GameScreen.openCount? Touchable.enabled:Touchable.disabled, ""+id, assets);
                    String prefix = "";
                    // The label shows id+1 padded to three digits: id 8 shows "009", id 98 shows
                    // "099", and id 99 shows "100".
                    if(id+1<10) prefix="00";
                    else if(id+1<100) prefix="0";
                    // The label is stored as the button's user object so the touch handler can
                    // pulse it; it is offset to 26.5% of the button's width and 28% of its height.
                    levelButton.setUserObject(WidgetFactory.addContainedLabel(pages[c], prefix+(id+1), GameScreen.fontSmall, id<=GameScreen.openCount? Color.WHITE:Color.DARK_GRAY, levelButton.getX()+(levelButton.getWidth()*0.265f), levelButton.getY()+(levelButton.getHeight()*0.28f), GameScreen.designWidth *0.05f, true, Touchable.disabled, false, 2, ""));

                    levelButton.addListener(new InputListener()
                    {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                        {
                            if (pointer == 0 && !transitioning)
                            {
                                // The flag is set and the button disabled before the 0.2 s press
                                // animation, so a second tap during it is ignored.
                                transitioning = true;
                                levelButton.setTouchable(Touchable.disabled);
                                if(!GameScreen.soundMuted)GameScreen.clickSound.play();
                                // This cast relies on the user object being the Container returned
                                // by addContainedLabel above.
                                Container lbl=(Container) levelButton.getUserObject();
                                if(lbl!=null)
                                {
                                    lbl.addAction(Actions.sequence(
                                            Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                            Actions.scaleTo(1f, 1f, 0.1f)
                                    ));
                                }
                                // currentLevel is the zero-based id, one less than the number
                                // shown.
                                GameScreen.currentLevel = Integer.parseInt(levelButton.getName());

                                // Start button animation
                                levelButton.addAction(Actions.sequence(
                                        Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                        Actions.scaleTo(1f, 1f, 0.1f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Add the fade out action
                                                stage.addAction(
                                                        Actions.sequence(
                                                                Actions.fadeOut(0.4f),
                                                                Actions.run(new Runnable(){
                                                                    @Override
                                                                    public void run() {
                                                                        // This swap happens while the stage is faded out,
                                                                        // and the new screen shares the stage.
                                                                        GameScreen.instance.setScreen(new app.screens.GameScreen(stage, assets));

                                                                    }
                                                                }),

                                                                Actions.fadeIn(0.4f)

                                                        ));
                                            }
                                        })
                                ));
                            }
                            return false;
                        }
                    });
                }
            }

        }
        // Each page becomes one row the size of the design area, so the table is four design
        // heights tall.
        buttonTable = new Table();

        for(int i=0;i<pages.length;++i) {
            buttonTable.add(pages[i]).width(GameScreen.designWidth).height(GameScreen.designHeight).row();
        }
        scrollPane = new ScrollPane(buttonTable);
        scrollPane.setSize(GameScreen.designWidth,0.8f*GameScreen.designHeight);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFlickScroll(true);
        // Horizontal scrolling is off and vertical scrolling is on; with overscroll off, the pane
        // stops hard at either end.
        scrollPane.setScrollingDisabled(true,false);
        scrollPane.setOverscroll(false, false);

        stage.addActor(scrollPane);
        // At 80% of the height and placed at 10%, the pane spans 10% to 90% of the screen, leaving
        // the back button above it.
        scrollPane.setPosition(0,0.1f*GameScreen.designHeight);

    }

    @Override
    public void resize(int width, int height)
    {
        // Update the viewport with the new dimensions
        stage.getViewport().update(width,  height);
        // After each viewport update the camera is pinned back to (360, 640), so the view does not
        // shift with window size.
        stage.getCamera().position.x = 360.0f;
        stage.getCamera().position.y = 640.0f;
        stage.getCamera().update();
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void render(float delta)
    {
        // The screen is cleared to black, then uiStage is drawn before stage so the background
        // stays behind the buttons.
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!paused) {
            GameScreen.uiStage.act();
            stage.act();
        }

        GameScreen.uiStage.draw();
        stage.draw();



    }
    @Override
    public boolean keyDown(int keycode) {
        // Escape on desktop and Back on Android both lead to the title screen, with the same fades
        // as the back button.
        if (Keys.ESCAPE == keycode|| Keys.BACK == keycode) {
            // The same flag is set by a back button or level tap, so only one transition starts.
            if(transitioning)return false;
            System.out.println("back pressed from ");
            transitioning=true;
            GameScreen.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.fadeIn(0.4f)));
            // Add the fade out action
            stage.addAction(Actions.sequence(
                    Actions.fadeOut(0.4f),
                    Actions.run(new Runnable(){
                        @Override
                        public void run() {
                            GameScreen.instance.setScreen(new TitleScreen(stage, assets));
                        }
                    }),
                    Actions.fadeIn(0.4f)));
        }
        // The key is never reported as handled.
        return false;

    }
}
