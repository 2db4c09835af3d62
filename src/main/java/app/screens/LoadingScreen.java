package app.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.levels.LoadingBar;
import app.levels.WidgetFactory;
import app.screen.GameScreen;
import w0.i_2;
import w0.l_2;
import w0.m_2;
import w0.r_2;
import x0.d_2;

/**
 * Shows a progress bar while the queued textures load, then fades into GameScreen2 once loading
 * reaches 100%.
 */
public class LoadingScreen extends l_2 implements r_2
{
    private d_2 assets;

    private Stage stage;

    private Group progressGroup;
    private Group backgroundGroup;

    /**
     * Paths are relative to GameScreen.assetPrefix and are queued only after the bar is built, so
     * the bar tracks them.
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
     * Each path is joined to the prefix, so an empty array queues nothing.
     */
    public static void queueAssets(String prefix, String[] paths, d_2 assets)
    {
        for (int i = 0; i < paths.length; i++)
        {
            assets.V(prefix + paths[i], e1.l_2.class);
        }
    }

    @Override
    public void E()
    {
        assets.E();
        dispose();
    }

    public Label percentLabel;
    private m_2 inputHandler;
    public LoadingScreen(d_2 assets, Stage uiStage1)
    {
        stage = uiStage1;
        this.assets = assets;

        progressGroup = new Group();
        stage.addActor(progressGroup);

        
        // The handler receives both the stage and this screen, so key events reach keyDown.
        inputHandler = new m_2();
        inputHandler.a(uiStage1);
        inputHandler.a(this);

        backgroundGroup=new Group();
        GameScreen.uiStage.addActor(backgroundGroup);

    }

    boolean paused;

    @Override
    public void a()
    {
        paused = false;
    }

    @Override
    public void b()
    {
        paused = true;
    }

    @Override
    public void c()
    {
        i_2.d.h(inputHandler);
        i_2.d.c(true);

   // preload pieces
        assets.V(GameScreen.assetPrefix + "bg2.jpg", e1.l_2.class);
        assets.V(GameScreen.assetPrefix + "poutside.png", e1.l_2.class);
        assets.V(GameScreen.assetPrefix + "pinside.png", e1.l_2.class);

        // preload preloading assets
        assets.E();
        assets.d0();
        //This widget will be removed after dispose
        WidgetFactory.addUniformImage(backgroundGroup,GameScreen.assetPrefix + "bg2.jpg", GameScreen.designWidth * 0.1f *-1f, GameScreen.designHeight * 0.1f*-1f, GameScreen.designWidth*1.2f, GameScreen.designHeight*1.2f, 1, true, Touchable.disabled, assets);

        WidgetFactory.addImage(progressGroup,GameScreen.assetPrefix + "pinside.png", GameScreen.designWidth * 0.255f, GameScreen.designHeight * 0.33f, GameScreen.designWidth * 0.49f, GameScreen.designWidth *0.08f, 1, 1, true, Touchable.disabled, assets);

        progressBar = new LoadingBar(progressGroup, WidgetFactory.loadTexture(GameScreen.assetPrefix + "poutside.png",assets), GameScreen.designWidth * 0.26f, GameScreen.designHeight * 0.332f, GameScreen.designWidth * 0.48f, GameScreen.designWidth * 0.073f);
        percentLabel=WidgetFactory.addLabel(progressGroup, "0 %", GameScreen.fontLarge, Color.WHITE, GameScreen.designWidth * 0.500f, GameScreen.designHeight * 0.33f, GameScreen.designWidth *0.02f, GameScreen.designWidth * 0.02f, true, Touchable.disabled, false, 2);
        //load your game Assets by queing them into the asset manager

        queueAssets(GameScreen.assetPrefix, preloadPaths, assets);
    }

    @Override
    public void d(int width, int height)
    {
        // Update the viewport with the new dimensions
        stage.getViewport().p(width,  height);
        stage.getCamera().a.c = 360.0f;
        stage.getCamera().a.d = 640.0f;
        stage.getCamera().c();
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
    public void j(float delta)
    {
        i_2.g.d(0f, 0f, 0f, 1f);
        // clear the color buffer
        i_2.g.b0(16384);

        // The asset update call also stops while paused.
        if (!paused)
        {
            GameScreen.uiStage.act();

            stage.act();
            assets.d0();
        }


        GameScreen.uiStage.draw();
        stage.draw();

        progress = assets.O();

        // The fraction is truncated, so 0.995 shows "99 % ".
        if(percentLabel!=null)percentLabel.setText((int)(assets.O()*100)+" % ");

        // The filled width is progress times the bar width, for example half the bar at 0.5.
        if(progressBar!=null) progressBar.setFillSize(progress * progressBar.getWidth(), progressBar.getY());


        // The finished flag makes sure the transition is queued only once, since this check runs
        // every frame.
        if (assets.O() == 1f && !finished)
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
                                    GameScreen.instance.c(new GameScreen2(stage, assets));
                                }
                            }),
                            Actions.fadeIn(0.35f)
                    ));

        }
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }
}
