/*
 * Shows a background and progress bar built from three textures loaded synchronously, then queues
 * preloadPaths on the shared AssetManager. Each render advances loading by one step, unless
 * paused, and updates the percent label and bar fill from getProgress(). The finished flag makes
 * the fade into TitleScreen start once, and hide() blocks until every queued asset is loaded
 * before removing this screen's groups.
 */
package app.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.levels.LoadingBar;
import app.levels.WidgetFactory;
import app.screen.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Shows a progress bar while the queued textures load, then fades into TitleScreen once loading
 * reaches 100%.
 */
public class LoadingScreen extends InputAdapter implements Screen
{
    private AssetManager assets;

    private Stage stage;

    private Group progressGroup;
    private Group backgroundGroup;

    /**
     * These paths are relative to GameScreen.assetPrefix, and queueAssets loads each one as a
     * Texture.
     */
    public static String preloadPaths[] = {
            "title.jpg",
            "trn.png",
            "btn.png",
            "board.png",
            "playbg.jpg",
            "shine.png",
            "ch1.png",
            "ch2.png",
            "cv1.png",
            "cv2.png",
            "car.png",
            "back.png",
            "dialog.png",
            "win.png",
            "btn1.png"
    };

    private LoadingBar progressBar;
    private boolean finished;
    /**
     * Only queues the loads; nothing is loaded until update() or finishLoading() is called. An
     * empty array queues nothing.
     */
    public static void queueAssets(String prefix, String[] paths, AssetManager assets)
    {
        for (int i = 0; i < paths.length; i++)
        {
            assets.load(prefix + paths[i], com.badlogic.gdx.graphics.Texture.class);
        }
    }

    @Override
    public void hide()
    {
        // This blocks until the queue is empty, so the next screen can count on every preloaded
        // texture even if this screen was left early.
        assets.finishLoading();
        dispose();
    }

    public Label percentLabel;
    private InputMultiplexer inputHandler;
    public LoadingScreen(AssetManager assets, Stage stage)
    {
        this.stage = stage;
        this.assets = assets;

        progressGroup = new Group();
        stage.addActor(progressGroup);

        
        // Stage comes before this screen, so stage actors get input first.
        inputHandler = new InputMultiplexer();
        inputHandler.addProcessor(stage);
        inputHandler.addProcessor(this);

        backgroundGroup=new Group();
        GameScreen.uiStage.addActor(backgroundGroup);

    }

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
        Gdx.input.setInputProcessor(inputHandler);
        Gdx.input.setCatchBackKey(true);

   // preload pieces
        assets.load(GameScreen.assetPrefix + "bg2.jpg", com.badlogic.gdx.graphics.Texture.class);
        assets.load(GameScreen.assetPrefix + "poutside.png", com.badlogic.gdx.graphics.Texture.class);
        assets.load(GameScreen.assetPrefix + "pinside.png", com.badlogic.gdx.graphics.Texture.class);

        // preload preloading assets
        assets.finishLoading();
        assets.update();
        //This widget will be removed after dispose
        WidgetFactory.addUniformImage(backgroundGroup,GameScreen.assetPrefix + "bg2.jpg", GameScreen.designWidth * 0.1f *-1f, GameScreen.designHeight * 0.1f*-1f, GameScreen.designWidth*1.2f, GameScreen.designHeight*1.2f, 1, true, Touchable.disabled, assets);

        WidgetFactory.addImage(progressGroup,GameScreen.assetPrefix + "pinside.png", GameScreen.designWidth * 0.255f, GameScreen.designHeight * 0.33f, GameScreen.designWidth * 0.49f, GameScreen.designWidth *0.08f, 1, 1, true, Touchable.disabled, assets);

        // The fill bar is inset slightly inside the pinside frame: 0.26 against 0.255 of the
        // width.
        progressBar = new LoadingBar(progressGroup, WidgetFactory.getTexture(GameScreen.assetPrefix + "poutside.png",assets), GameScreen.designWidth * 0.26f, GameScreen.designHeight * 0.332f, GameScreen.designWidth * 0.48f, GameScreen.designWidth * 0.073f);
        percentLabel=WidgetFactory.addLabel(progressGroup, "0 %", GameScreen.fontLarge, Color.WHITE, GameScreen.designWidth * 0.500f, GameScreen.designHeight * 0.33f, GameScreen.designWidth *0.02f, GameScreen.designWidth * 0.02f, true, Touchable.disabled, false, 2);
        //load your game Assets by queing them into the asset manager

        queueAssets(GameScreen.assetPrefix, preloadPaths, assets);
    }

    @Override
    public void resize(int width, int height)
    {
        // Update the viewport with the new dimensions
        stage.getViewport().update(width,  height);
        stage.getCamera().position.x = 360.0f;
        stage.getCamera().position.y = 640.0f;
        stage.getCamera().update();
    }

    public void dispose()
    {
        if (progressGroup != null) {
            progressGroup.clear();
            progressGroup.remove();
        }
        if(backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
    }

    float progress;
    @Override
    public void render(float delta)
    {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // While paused, neither the stages nor the AssetManager advance, so loading stalls.
        if (!paused)
        {
            GameScreen.uiStage.act();

            stage.act();
            assets.update();
        }


        GameScreen.uiStage.draw();
        stage.draw();

        // Read after update(), so the label and bar show this frame's step.
        progress = assets.getProgress();

        // The percentage is truncated, so a progress of 0.427 shows "42 % ".
        if(percentLabel!=null)percentLabel.setText((int)(assets.getProgress()*100)+" % ");

        // Fill width is progress times bar width; for example, half done on a 360-wide design
        // fills 86.4 of 172.8.
        if(progressBar!=null) progressBar.setFillSize(progress * progressBar.getWidth(), progressBar.getHeight());


        // The check needs progress to be exactly 1; the finished flag keeps the fade sequence from
        // being added again on later frames.
        if (assets.getProgress() == 1f && !finished)
        {
            finished = true;

            stage.addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.35f),
                            Actions.run(new Runnable(){
                                @Override
                                public void run() {

                                    // Create new instance of your main screen and set it
                                    progressGroup.clear();
                                    GameScreen.instance.setScreen(new TitleScreen(stage, assets));
                                }
                            }),
                            Actions.fadeIn(0.35f)
                    ));

        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // The back key is caught in show() but ignored here, so it does nothing during loading.
        return false;
    }
}
