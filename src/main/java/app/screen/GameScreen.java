/*
 * A libGDX game entry point that builds shared state (fonts, sounds, saved settings, two stages
 * and their cameras), publishes it through static fields, and then hands control to a
 * LoadingScreen. Settings are read from the "carpark" preferences on create and resume, and
 * written back on pause. Run create before resize or dispose, since both dereference the stage,
 * and dispose also releases the static sounds and fonts.
 */
package app.screen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import app.levels.WidgetFactory;
import app.screens.LoadingScreen;
import app.animation.Interpolations;
import com.badlogic.gdx.utils.viewport.FitViewport;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Random;

public class GameScreen extends Game {
   public static Stage uiStage;
   public static final float designWidth = 720.0F;
   public static final float designHeight = 1280.0F;
   public static float scale = 2.0F;
   public static GameScreen instance;
   public static boolean musicEnabled;
   public static boolean soundMuted;
   public static Random random;
   public static BitmapFont fontLarge;
   public static BitmapFont fontSmall;
   public static BitmapFont fontMedium;
   public static String assetPrefix = "carparking/";
   public static int currentLevel;
   public static int openCount;
   public static int maxLevel = 205;
   public static int totalTime;
   public static Sound clickSound;
   public static Sound blockSound;
   public static Sound winSound;
   public static Sound starSound;
   public static Interpolation moveInterpolation;
   private Stage stage;
   private OrthographicCamera camera;
   public AssetManager assets;
   public ExternalServices listener;

   /**
    * Missing keys fall back to false or 0, so a first launch starts with both flags off and both
    * counters at zero.
    */
   public static void loadSettings() {
      Preferences prefs = Gdx.app.getPreferences("carpark");
      if(prefs != null) {
         soundMuted = prefs.getBoolean("sound", false);
         musicEnabled = prefs.getBoolean("music", false);
         openCount = prefs.getInteger("open", 0);
         totalTime = prefs.getInteger("totaltime", 0);
      }

   }

   /**
    * Writes the same four keys that loadSettings reads; flush is what persists them, and without
    * it the values may be lost when the app is killed after pause.
    */
   public static void saveSettings() {
      Preferences prefs = Gdx.app.getPreferences("carpark");
      prefs.putBoolean("sound", soundMuted);
      prefs.putBoolean("music", musicEnabled);
      prefs.putInteger("open", openCount);
      prefs.putInteger("totaltime", totalTime);
      prefs.flush();
   }

   /**
    * The listener may be null; create checks it before calling onStart. The asset manager made
    * here is later given to LoadingScreen and released in dispose.
    */
   public GameScreen(ExternalServices listener) {
      this.assets = new AssetManager();
      this.listener = listener;
   }

   @Override
   public void resume() {
      super.resume();
      loadSettings();
   }

   @Override
   public void pause() {
      super.pause();
      saveSettings();
   }

   @Override
   public void resize(int width, int height) {
      this.stage.getViewport().update(width, height);
      // keep the camera centred on the 720x1280 design area
      this.stage.getCamera().position.x = 360.0F;
      this.stage.getCamera().position.y = 640.0F;
      // Recomputes the camera matrices so the repositioned centre takes effect on the next render.
      this.stage.getCamera().update();
   }

   @Override
   public void dispose() {
      super.dispose();
      // Clearing first removes the stage's actors before the stage itself is released.
      this.stage.clear();
      this.stage.dispose();
      winSound.dispose();
      clickSound.dispose();
      blockSound.dispose();
      starSound.dispose();
      fontLarge.dispose();
      fontMedium.dispose();
      fontSmall.dispose();
      uiStage.dispose();
      this.assets.dispose();
   }

   @Override
   public void create() {
      instance = this;
      loadSettings();
      // The second argument is designWidth times a factor, giving 1.152, 0.864 and 0.72 for the
      // large, medium and small fonts.
      fontLarge = WidgetFactory.createFont(assetPrefix + "wf.fnt", designWidth * 0.0016F);
      fontMedium = WidgetFactory.createFont(assetPrefix + "wf.fnt", designWidth * 0.0012F);
      fontSmall = WidgetFactory.createFont(assetPrefix + "wf.fnt", designWidth * 0.001F);
      this.stage = new Stage();
      this.camera = new OrthographicCamera(designWidth, designHeight);
      // Centres the camera at (360, 640), so world coordinates run from (0, 0) at the bottom-left
      // to (720, 1280).
      this.camera.position.set(this.camera.viewportWidth / 2.0F, this.camera.viewportHeight / 2.0F, 0.0F);
      this.camera.update();
      this.stage.getViewport().setCamera(this.camera);
      clickSound = Gdx.audio.newSound(Gdx.files.internal("sound/click.ogg"));
      blockSound = Gdx.audio.newSound(Gdx.files.internal("sound/block.ogg"));
      winSound = Gdx.audio.newSound(Gdx.files.internal("sound/win.ogg"));
      starSound = Gdx.audio.newSound(Gdx.files.internal("sound/star.mp3"));
      random = new Random();
      if(this.listener != null) {
         this.listener.onStart(false, true);
      }

      // the game stage is replaced by one with a fixed design-size viewport, and the first is freed
      this.stage.dispose();
      this.stage = new Stage(new FitViewport(designWidth, designHeight));
      // Sizing the viewport to the design size up front sets its geometry before the first resize
      // call arrives.
      this.stage.getViewport().update((int)designWidth, (int)designHeight);
      this.stage.getCamera().update();
      uiStage = new Stage();
      // A fresh camera replaces the one attached to the stage disposed above; only uiStage uses
      // this new camera.
      this.camera = new OrthographicCamera(designWidth, designHeight);
      this.camera.position.set(this.camera.viewportWidth / 2.0F, this.camera.viewportHeight / 2.0F, 0.0F);
      this.camera.update();
      uiStage.getViewport().setCamera(this.camera);
      // LoadingScreen receives the shared asset manager and the fit-viewport stage.
      this.setScreen(new LoadingScreen(this.assets, this.stage));
   }

   static {
      // Runs once at class load, so moveInterpolation is set before any instance exists.
      moveInterpolation = Interpolations.DEFAULT;
   }
}
