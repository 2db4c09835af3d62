/*
 * Runs one level of a six-by-six sliding-piece puzzle on two scene2d stages: uiStage holds the
 * background, and stage holds the HUD, the board and the quit and win dialogs. show wires input
 * and builds the HUD and timer, then calls buildBoard, which loads the level map into the static
 * grid, places a TileActor for each piece and attaches a BoardSwipeListener. The grid, cell sizes,
 * move count and undo history are static, so the swipe listener, its After* callbacks and UndoMove
 * all read and change the same state, and show resets it for each new screen. Reset, Next, Home
 * and quitting each leave by fading the stages and passing a new screen to instance.setScreen.
 */
package app.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.animation.Interpolations;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import app.levels.EffectGroup;
import app.levels.LevelMaps;
import app.levels.TileActor;
import app.levels.UndoMove;

import static app.levels.WidgetFactory.*;
import static app.screen.GameScreen.*;

public class GameScreen extends InputAdapter implements Screen {
    private final AssetManager assets;
    private final Stage stage;
    private Group hudGroup, boardGroup, backgroundGroup, quitDialog, winDialog;
    private Sprite carRegion, carRegionFlipped, pieceV1Region, pieceV2Region, pieceH1Region, pieceH2Region;
    private Image undoButton;
    /**
     * Set by pause and cleared by resume. While it is true, render still draws but doesn't act, so
     * animations and the timer stop.
     */
    boolean paused;
    /**
     * Keeps the back or escape key from opening the quit dialog while a HUD action or dialog is in
     * progress. It is set when the HUD handles a named tap and when either dialog opens. It is
     * cleared when the quit dialog closes, when reset starts, after an undo and after a HUD tap
     * that matches no branch.
     */
    private boolean inputLocked;


    /**
     * Board layout in design units, computed by buildBoard. cellWidth and cellHeight are also the
     * units for swipe steps and slide distances.
     */
    public static float boardMargin, cellWidth, cellHeight, gapX;
    public static float boardTop, gapY;
    /**
     * Board size in cells; buildBoard sets both to 6.
     */
    public static byte columnCount, rowCount;
    /**
     * Shown on the HUD and reset to 0 by show. On a win, elapsedSeconds is added to totalTime.
     */
    public static int moveCount, elapsedSeconds;
    /**
     * Cell codes indexed [row][column], with row 0 at the top: 0 is empty, 1 to 9 is the anchor
     * cell of a piece holding its kind, and 10 is any other cell of a piece. Move checks treat any
     * value above 0 as blocked.
     */
    public static byte[][] grid;
    /**
     * Moves in the order made, with the newest undone first. Its size sets the undo button colour:
     * grey when empty, white after the first move.
     */
    public static ArrayList<UndoMove> moveHistory;
    static Label moveLabel, levelLabel, timeLabel;
    private InputMultiplexer inputHandler;

    public GameScreen(Stage stage, AssetManager assets) {
        this.assets = assets;
        this.stage = stage;
        hudGroup = new Group();
        stage.addActor(hudGroup);
        boardGroup = new Group();
        stage.addActor(boardGroup);
        backgroundGroup = new Group();
        uiStage.addActor(backgroundGroup);
    }

    /**
     * These static accessors give the swipe listener and its callbacks the private boardGroup and
     * undoButton.
     */
    static Group getBoardGroup(GameScreen screen) {
        return screen.boardGroup;
    }

    static Image getUndoButton(GameScreen screen) {
        return screen.undoButton;
    }

    /**
     * Returns the direction whose displacement is strictly larger than the other three and at
     * least threshold; otherwise it returns null, so ties such as an exact diagonal give null.
     * Example: start (0,0), end (30,10), threshold 15 gives right 30, left -30, up 10 and down
     * -10, so the result is "for". Y grows upward, so "top" means the finger moved up.
     */
    public static String swipeDirection(float startX, float startY, float endX, float endY, float threshold) {
        float horizontalRight = endX - startX;
        float horizontalLeft = startX - endX;
        float verticalUp = endY - startY;
        float verticalDown = startY - endY;

        if (horizontalLeft > horizontalRight && horizontalLeft > verticalUp && horizontalLeft > verticalDown && horizontalLeft>= threshold) {
            return "back";
        } else if (horizontalRight > horizontalLeft && horizontalRight > verticalUp && horizontalRight > verticalDown && horizontalRight >= threshold) {
            return "for";
        } else if (verticalUp > horizontalLeft && verticalUp > horizontalRight && verticalUp > verticalDown && verticalUp >= threshold) {
            return "top";
        } else if (verticalDown > horizontalLeft && verticalDown > horizontalRight && verticalDown > verticalUp && verticalDown >= threshold) {
            return "down";
        }
        return null;
    }

    /**
     * Writes the grid to standard output, one row per line.
     */
    public static void printGrid(byte[][] grid) {
        for (byte rows = 0; rows < grid.length; rows++) {
            for (byte columns = 0; columns < grid[rows].length; columns++) {
                System.out.print(grid[rows][columns] + "  ");
            }
            System.out.println();
        }
    }

    @Override
    public void dispose() {
        if (hudGroup != null) {
            hudGroup.clear();
            hudGroup.remove();
        }
        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
        }
        if (winDialog != null) {
            winDialog.clear();
            winDialog.remove();
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        if (quitDialog != null) {
            quitDialog.clear();
            quitDialog.remove();
            quitDialog = null;
        }
    }

    @Override
    public void hide() {
        dispose();
    }

    /**
     * Called by buildBoard. Each call adds another listener to boardGroup.
     */
    public void attachSwipeListener() {
        boardGroup.addListener(new BoardSwipeListener(this));
    }

    public void showQuitDialog() {
        // The null check stops repeated back presses from stacking a second dialog on an open one.
        if (quitDialog == null) {
            quitDialog = new Group();
            stage.addActor(quitDialog);

            // The HUD and the dialog ignore touches while the dialog slides in; the slide's end
            // callback enables the dialog.
            hudGroup.setTouchable(Touchable.disabled);
            quitDialog.setTouchable(Touchable.disabled);

            // Starts one scaled design width to the left, off screen, and slides to x = 0.
            quitDialog.setPosition(-designWidth * scale, 0);
            inputLocked = true;
            // Full-screen backdrop, twice the design size and offset by minus one design size. It
            // is touchable but has a null name, so taps on it are absorbed without action. It
            // stays invisible until the slide ends.
            final Image trnImage = addNamedImage(quitDialog, assetPrefix + "trn.png", -designWidth * scale, -designHeight * scale, (designWidth * 2 * scale), (designHeight * 2 * scale), 1f, false, Touchable.enabled, null, assets);
            addTintedNamedImage(quitDialog, assetPrefix + "dialog.png", Color.YELLOW, designWidth * 0.075f, (designHeight * 0.49f), designWidth * 0.85f, designWidth * 0.35f, 1f, true, Touchable.disabled, "", assets);
            addLabel(quitDialog, "End Current Round ?", fontLarge, Color.YELLOW, designWidth * 0.47f, designHeight * 0.65f, designWidth * 0.05f, designWidth * 0.05f, true, Touchable.disabled, false, 2);
            // The middle button is named "soff" or "son" depending on soundMuted, and the tap
            // handler dispatches on these names, not on the labels. Buttons sit at 0.12, 0.40 and
            // 0.68 of designWidth.
            final String name[] = new String[]{"Yes", "Sound", "Not"};
            for (byte i2 = 0; i2 < 3; i2++) {
                final Actor popupButton = addNamedImage(quitDialog, assetPrefix + "btn.png", (designWidth * 0.12f) + (0.28f * designWidth) * i2, designHeight * 0.515f, designWidth * 0.2f, designWidth * 0.12f, 1f, true, Touchable.enabled, i2 == 1 ? soundMuted ? "soff" : "son" : name[i2], assets);
                Container containerPopupButton = addContainedLabel(quitDialog, name[i2], fontLarge, Color.WHITE, popupButton.getX() + popupButton.getWidth() * .35f, popupButton.getY() + popupButton.getHeight() * 0.375f, designWidth * 0.05f, true, Touchable.disabled, false, 2, "");
                popupButton.setUserObject(containerPopupButton);
                // While sound is muted the Sound button is drawn grey.
                if (i2 == 1 && soundMuted) {
                    popupButton.setColor(Color.DARK_GRAY);
                    Label label = (Label) containerPopupButton.getActor();
                    label.setColor(Color.DARK_GRAY);
                }
            }

            // touchDown returns true so this listener receives touchUp, where the tapped button is
            // resolved.
            quitDialog.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        final Actor hit = quitDialog.hit(x, y, true);
                        // Only named actors act, so a tap on the unnamed backdrop does nothing.
                        if (hit != null && hit.getName() != null) {
                            // The dialog stays untouchable until the press animation's callback
                            // decides. The sound toggle enables it again, while Yes and Not leave
                            // it disabled as the dialog goes away.
                            quitDialog.setTouchable(Touchable.disabled);
                            if (!soundMuted) {
                                clickSound.play();
                            }
                            final Container containButton = (Container) hit.getUserObject();
                            if (containButton != null) {
                                // The label's container pulses with the button, to 95% and back
                                // over 0.2 s.
                                containButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                            }
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Yes fades both stages out and back in over 0.8 s. The switch
                                    // to LevelSelectScreen happens at the dark midpoint.
                                    if ("yes".equalsIgnoreCase(hit.getName())) {
                                        trnImage.setVisible(false);
                                        uiStage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.fadeIn(0.4f)));
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                instance.setScreen(new LevelSelectScreen(stage, assets));
                                            }
                                        }), Actions.fadeIn(0.4f)));
                                    } else if ("soff".equalsIgnoreCase(hit.getName())) {
                                        // Renaming changes which branch the next tap takes, so the
                                        // button's name stays in step with soundMuted.
                                        hit.setName("son");
                                        soundMuted = false;
                                        hit.setColor(Color.WHITE);
                                        Label label = (Label) containButton.getActor();
                                        label.setColor(Color.WHITE);
                                        quitDialog.setTouchable(Touchable.childrenOnly);
                                    } else if ("son".equalsIgnoreCase(hit.getName())) {
                                        hit.setName("soff");
                                        soundMuted = true;
                                        hit.setColor(Color.DARK_GRAY);
                                        Label label = (Label) containButton.getActor();
                                        label.setColor(Color.DARK_GRAY);
                                        quitDialog.setTouchable(Touchable.childrenOnly);
                                    } else {
                                        // Not: the dialog slides back off screen, then is cleared,
                                        // removed and nulled so it can be rebuilt, and the HUD and
                                        // the back key work again.
                                        trnImage.setVisible(false);
                                        quitDialog.addAction(Actions.sequence(Actions.moveTo(-designWidth * scale, 0, 0.41f, Interpolations.slide), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (quitDialog != null) {
                                                    quitDialog.clear();
                                                    quitDialog.remove();
                                                    quitDialog = null;
                                                }
                                                hudGroup.setTouchable(Touchable.childrenOnly);
                                                inputLocked = false;
                                            }

                                        })));
                                    }
                                }
                            })));
                        }
                    }
                }
            });

            // Slides in over 0.5 s. Only then are the backdrop shown and the buttons made
            // touchable.
            quitDialog.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.5f, Interpolations.slide), Actions.run(new Runnable() {
                @Override
                public void run() {
                    trnImage.setVisible(true);
                    quitDialog.setTouchable(Touchable.childrenOnly);
                }
            })));
        }
    }

    /**
     * Disables board touch until the move's slide callback restores it. It then shows the count
     * padded to three digits: 7 becomes "007", 42 becomes "042" and 123 stays "123", and from 1000
     * on no padding is added.
     */
    public void incrementMoves() {
        boardGroup.setTouchable(Touchable.disabled);
        moveCount++;
        String padding = "";
        if (moveCount < 10) {
            padding = "00";
        } else if (moveCount < 100) {
            padding = "0";
        }
        moveLabel.setText(padding + moveCount);
    }

    public void buildBoard() {
        // The same padding is used for the moves label and the 1-based level number: currentLevel
        // 4 shows "005".
        moveLabel.setText((moveCount < 10 ? "00" : moveCount < 100 ? "0" : "") + moveCount);
        levelLabel.setText((currentLevel + 1 < 10 ? "00" : (currentLevel + 1 < 100 ? "0" : "")) + (currentLevel + 1));
        // The board starts off screen to the left and slides in at the end of this method.
        boardGroup.setPosition(-designWidth * scale, 0);

        System.out.println(" car w h " + cellWidth + " " + cellHeight + "  gap " + gapX + "  " + gapY);
        columnCount = 6;
        rowCount = 6;
        grid = LevelMaps.getLevelMap(currentLevel);

        // Layout: the margin is 5% of designWidth on each side and gapX works out to 0, so
        // cellWidth = 0.9 × designWidth / 6 = 0.15 × designWidth. Cells are square.
        boardMargin = designWidth * 0.05f;
        gapX = designWidth * 0f / (columnCount + 1);
        cellWidth = (designWidth - (boardMargin * 2) - (gapX * (columnCount + 1))) / columnCount;
        cellHeight = cellWidth;
        gapY = gapX;
        boardTop = 0.669f * designHeight;

        addFilteredImage(boardGroup, assetPrefix + "board.png", boardMargin / 2f, designHeight * 0.245f, designWidth - (1f * boardMargin), designWidth - (2f * boardMargin) + (boardMargin * 0.5f), 1f, true, Touchable.disabled, assets, true, false);
        // A small image near the board's right edge, about two rows below boardTop, swings 0.1
        // designWidth right and back, forever.
        final Actor shine = addUniformImage(boardGroup, assetPrefix + "shine.png", boardMargin + (6 - 0.1f) * cellWidth + (6) * gapX, boardTop - (2 * cellHeight) - (gapY * 3) + (cellHeight * 0.1f), cellWidth / 2f, cellHeight * 0.8f, 1f, true, Touchable.disabled, assets);
        shine.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.1f * designWidth, 0, 0.251f, Interpolations.swing), Actions.moveBy(-(0.1f * designWidth), 0, 0.251f, Interpolations.swing))));

        for (byte rows = 0; rows < rowCount; rows++) {
            for (byte columns = 0; columns < columnCount; columns++) {
                final byte kind = grid[rows][columns];
                // only the first cell of a piece (1..9) creates an actor; 10 marks its other cells
                if (kind <= 0 || kind >= 10) {
                    continue;
                }
                // Placement: x = boardMargin + column × cellWidth and y = boardTop − row ×
                // cellHeight, since the gaps are 0, so row 0 is drawn at the top. Odd kinds are
                // built horizontal and even kinds vertical. Kind 9 uses the car sprite, 1 and 3
                // the two horizontal sprites, 2 the first vertical one, and any other kind the
                // second vertical one.
                new TileActor(boardGroup, kind == 9 ? carRegion : kind == 1 ? pieceH1Region : kind == 2 ? pieceV1Region : kind == 3 ? pieceH2Region : pieceV2Region, rows, columns, kind, (kind % 2 != 0), boardMargin + (columns * cellWidth) + ((columns + 1) * gapX), boardTop - (rows * cellHeight) - ((rows + 1) * gapY), cellWidth, cellHeight, 1, true, Touchable.enabled);
            }
        }
        attachSwipeListener();
        // Touch on the tiles is enabled only after the 0.41 s slide-in ends.
        boardGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.41f, Interpolations.slide), Actions.run(new Runnable() {
            @Override
            public void run() {
                boardGroup.setTouchable(Touchable.childrenOnly);
            }
        })));
    }

    public void showWinDialog() {
        if (winDialog == null) {
            // The level advances unless it is already maxLevel − 1; in that case Next replays the
            // same level.
            if (currentLevel + 1 < maxLevel) {
                currentLevel++;
            }
            // openCount grows by at most one per win, and only when the new current level was
            // still locked.
            if (currentLevel > openCount) {
                openCount++;
            }
            // Progress is saved before any dialog UI is built.
            saveSettings();
            // Clearing the label's actions stops the per-second timer.
            if (timeLabel != null) timeLabel.clearActions();
            totalTime += elapsedSeconds;
            winDialog = new Group();
            stage.addActor(winDialog);
            // Touch on the HUD and the board, and the back key, stay blocked for the rest of this
            // screen; only the dialog's buttons respond.
            inputLocked = true;
            hudGroup.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);
            winDialog.setPosition(-designWidth * scale, 0);
            final Image trnImage = addUniformImage(winDialog, assetPrefix + "trn.png", -designWidth * scale, -designHeight * scale, (designWidth * 2 * scale), (designHeight * 2 * scale), 1f, false, Touchable.disabled, assets);
            addUniformImage(winDialog, assetPrefix + "dialog.png", designWidth * 0.1f, (designHeight * 0.435f), designWidth * 0.80f, designWidth * 0.40f, 1f, true, Touchable.disabled, assets);
            addUniformImage(winDialog, assetPrefix + "win.png", designWidth * 0.29f, (designHeight * 0.575f), (designWidth * 0.21f * 2), (designWidth * 0.06f * 2), 1f, true, Touchable.disabled, assets);

            final String name[] = new String[]{"Home", "Next"};
            for (byte i2 = 0; i2 < 2; i2++) {
                // The buttons are named "home" and "next", at 0.1 and 0.7 of designWidth; the
                // handler compares names, not label text.
                final Actor button = addNamedImage(winDialog, assetPrefix + "btn.png", (designWidth * 0.1f) + (0.60f * designWidth) * i2, designHeight * 0.45f, designWidth * 0.2f, designWidth * 0.12f, 1f, true, Touchable.enabled, name[i2].toLowerCase(), assets);
                Container containerPopupButton = addContainedLabel(winDialog, name[i2], fontLarge, Color.WHITE, button.getX() + button.getWidth() * .35f, button.getY() + button.getHeight() * 0.375f, designWidth * 0.05f, true, Touchable.disabled, false, 2, "");
                button.setUserObject(containerPopupButton);
            }
            // Two particle effects play on either side of the dialog until a button is pressed.
            final EffectGroup fruitEffect = new EffectGroup(false);
            fruitEffect.loadAll(Gdx.files.internal("particle/fruitfollow2"), Gdx.files.internal("particle/"));
            fruitEffect.setPosition(0.15f * designWidth, designHeight * 0.65f);
            fruitEffect.scaleAll(2.5f);
            fruitEffect.start();
            winDialog.addActor(fruitEffect);

            final EffectGroup juiceEffect = new EffectGroup(false);
            juiceEffect.loadAll(Gdx.files.internal("particle/fruitfollow1"), Gdx.files.internal("particle/"));
            juiceEffect.setPosition(0.875f * designWidth, designHeight * 0.65f);
            juiceEffect.scaleAll(2.5f);
            juiceEffect.start();
            winDialog.addActor(juiceEffect);

            winDialog.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.5f, Interpolations.slide), Actions.run(new Runnable() {
                @Override
                public void run() {
                    trnImage.setVisible(true);
                    // After the slide, when a listener is registered, onWinShown is called only
                    // when random.nextInt(5) returns 2.
                    if (instance.listener != null) {
                        if (random.nextInt(5) == 2) {
                            instance.listener.onWinShown();
                        }
                    }
                    // The listener is attached only after the slide-in, so taps during the slide
                    // are ignored. It acts in touchDown and returns false, so it never takes touch
                    // focus.
                    winDialog.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer == 0) {
                                final Actor hitActor = winDialog.hit(x, y, true);
                                if (hitActor != null && hitActor.getName() != null) {
                                    winDialog.setTouchable(Touchable.disabled);
                                    if (!soundMuted) {
                                        clickSound.play();
                                    }
                                    final Container containButton = (Container) hitActor.getUserObject();
                                    if (containButton != null) {
                                        containButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                                    }
                                    hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both particle effects are removed and disposed
                                            // before either transition starts.
                                            if (fruitEffect != null) {
                                                fruitEffect.remove();
                                                fruitEffect.dispose();
                                            }
                                            if (juiceEffect != null) {
                                                juiceEffect.remove();
                                                juiceEffect.dispose();
                                            }
                                            trnImage.setVisible(false);
                                            if ("next".equalsIgnoreCase(hitActor.getName())) {
                                                uiStage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.fadeIn(0.4f)));
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (winDialog != null) {
                                                            winDialog.clear();
                                                            winDialog.remove();
                                                            winDialog = null;
                                                        }
                                                        // The new GameScreen loads currentLevel, which was
                                                        // already advanced above.
                                                        instance.setScreen(new GameScreen(stage, assets));

                                                    }
                                                }), Actions.fadeIn(0.4f)));
                                            } else {
                                                if ("rate".equals(hitActor.getName())) {
                                                    if (instance.listener != null)
                                                        Gdx.net.openURI(instance.listener.getRateLink());
                                                }
                                                uiStage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.fadeIn(0.4f)));
                                                stage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (winDialog != null) {
                                                            winDialog.clear();
                                                            winDialog.remove();
                                                            winDialog = null;
                                                        }
                                                        instance.setScreen(new LevelSelectScreen(stage, assets));
                                                    }
                                                }), Actions.fadeIn(0.4f)));
                                            }

                                        }
                                    })));
                                }
                            }
                            return false;
                        }
                    });
                }
            })));
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void show() {
        // The stage gets input first, and keys it leaves unhandled reach keyDown here. Catching
        // the back key delivers the back button to keyDown.
        inputHandler = new InputMultiplexer(stage, this);
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputHandler);

        if (instance.listener != null) {
            instance.listener.configure(false, true);
        }

        // Sprites per piece kind, chosen by buildBoard when it creates tiles.
        carRegion = createDrawable(assetPrefix + "car.png", assets);
        carRegionFlipped = createDrawable(assetPrefix + "car.png", assets);
        carRegionFlipped.flip(true, false);

        pieceH1Region = createDrawable(assetPrefix + "ch1.png", assets);
        pieceH2Region = createDrawable(assetPrefix + "ch2.png", assets);

        pieceV1Region = createDrawable(assetPrefix + "cv1.png", assets);
        pieceV2Region = createDrawable(assetPrefix + "cv2.png", assets);

        // History, move count and timer are static, so they are reset for every new screen,
        // including after Reset and Next.
        moveHistory = new ArrayList<>();
        moveHistory.clear();

        addUniformImage(backgroundGroup, assetPrefix + "playbg.jpg", 0, 0, designWidth, designHeight, 1f, true, Touchable.disabled, assets);

        moveCount = 0;
        elapsedSeconds = 0;

        addUniformImage(hudGroup, assetPrefix + "btn1.png", designWidth * 0.305f, (designHeight * 0.890f), designWidth * 0.250f, designWidth * (0.15f), 1f, true, Touchable.disabled, assets);
        addUniformImage(hudGroup, assetPrefix + "btn1.png", designWidth * 0.705f, (designHeight * 0.890f), designWidth * 0.250f, designWidth * (0.15f), 1f, true, Touchable.disabled, assets);
        addUniformImage(hudGroup, assetPrefix + "btn1.png", designWidth * 0.05f, (designHeight * 0.80f), designWidth * 0.250f, designWidth * (0.15f), 1f, true, Touchable.disabled, assets);

        addAlignedLabel(hudGroup, "Moves", fontMedium, Color.WHITE, designWidth * 0.4f, designHeight * 0.935f, designWidth * 0.05f, Align.center, true, Touchable.disabled);
        moveLabel = addAlignedLabel(hudGroup, "000", fontSmall, Color.WHITE, designWidth * 0.4f, designHeight * 0.902f, designWidth * 0.05f, Align.center, true, Touchable.disabled);
        addAlignedLabel(hudGroup, "Level", fontMedium, Color.WHITE, designWidth * 0.8f, designHeight * 0.935f, designWidth * 0.05f, Align.center, true, Touchable.disabled);
        levelLabel = addAlignedLabel(hudGroup, "", fontSmall, Color.WHITE, designWidth * 0.8f, designHeight * 0.900f, designWidth * 0.05f, Align.center, true, Touchable.disabled);
        addAlignedLabel(hudGroup, "Time Spent", fontSmall, Color.WHITE, designWidth * 0.15f, designHeight * 0.845f, designWidth * 0.05f, Align.center, true, Touchable.disabled);
        timeLabel = addAlignedLabel(hudGroup, "00 : 00", fontSmall, Color.WHITE, designWidth * 0.15f, designHeight * 0.810f, designWidth * 0.05f, Align.center, true, Touchable.disabled);
        // Each second of acted time adds one to elapsedSeconds and shows mm : ss, so 75 shows "01
        // : 15". The action runs only while stage acts, so pausing stops it.
        timeLabel.addAction(Actions.forever(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
            @Override
            public void run() {
                elapsedSeconds++;
                timeLabel.setText((elapsedSeconds / 60 < 10 ? "0" : "") + (elapsedSeconds / 60) + " : " + (elapsedSeconds % 60 < 10 ? "0" : "") + (elapsedSeconds % 60));
            }
        }))));

        // The named HUD actors (back, reset and undo) are what the HUD listener dispatches on.
        addNamedImage(hudGroup, assetPrefix + "back.png", designWidth * 0.05f, (designHeight * 0.90f), designWidth * 0.13f, designWidth * 0.11f, 1f, true, Touchable.enabled, "back", assets);

        final Image resetButton = addNamedImage(hudGroup, assetPrefix + "btn.png", designWidth * 0.1f, (designHeight * 0.12f), designWidth * 0.2f, designWidth * 0.12f, 1f, true, Touchable.enabled, "reset", assets);
        Container resetButtonContainer = addContainedLabel(hudGroup, "Reset", fontMedium, Color.WHITE, resetButton.getX() + resetButton.getWidth() * .365f, resetButton.getY() + resetButton.getHeight() * 0.35f, designWidth * 0.05f, true, Touchable.disabled, false, 2, "");
        resetButton.setUserObject(resetButtonContainer);

        undoButton = addNamedImage(hudGroup, assetPrefix + "btn.png", designWidth * 0.7f, (designHeight * 0.12f), designWidth * 0.2f, designWidth * 0.12f, 1f, true, Touchable.enabled, "undo", assets);
        Container undoButtonContainer = addContainedLabel(hudGroup, "Undo", fontMedium, Color.WHITE, undoButton.getX() + undoButton.getWidth() * .365f, undoButton.getY() + undoButton.getHeight() * 0.35f, designWidth * 0.05f, true, Touchable.disabled, false, 2, "");
        undoButton.setUserObject(undoButtonContainer);

        // The history was just emptied, so undo starts greyed out until BoardSwipeListener records
        // a move.
        if (moveHistory.size() == 0) {
            undoButton.setColor(Color.DARK_GRAY);
            ((Container) undoButton.getUserObject()).getActor().setColor(Color.DARK_GRAY);
        }

        hudGroup.setTouchable(Touchable.childrenOnly);
        // touchDown returns true so touchUp fires; touchUp hit-tests hudGroup and acts only on
        // named actors.
        hudGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = hudGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        System.out.println(" touch down comm");
                        // The HUD and the back key are locked for the action. Each branch below
                        // restores them or replaces the screen, except back, where the quit
                        // dialog's Not button restores them.
                        hudGroup.setTouchable(Touchable.disabled);
                        inputLocked = true;

                        if (!soundMuted) {
                            clickSound.play();
                        }

                        if ("back".equalsIgnoreCase(hit.getName())) {
                            showQuitDialog();
                        } else if ("reset".equals(hit.getName())) {
                            final Container containButton = (Container) hit.getUserObject();
                            if (containButton != null) {
                                containButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                            }
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    inputLocked = false;
                                    uiStage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.fadeIn(0.4f)));
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.4f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            instance.setScreen(new GameScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.4f)));
                                }
                            })));
                        } else if ("undo".equals(hit.getName()) && moveHistory.size() > 0) {
                            // The board is locked so no swipe runs while the undo animates.
                            boardGroup.setTouchable(Touchable.disabled);
                            final Container containButton = (Container) hit.getUserObject();
                            if (containButton != null) {
                                containButton.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                            }
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Last in, first out: the newest move is removed from the
                                    // history and reversed with undo().
                                    if (moveHistory.size() > 0) {
                                        UndoMove lastMove = moveHistory.get(moveHistory.size() - 1);
                                        moveHistory.remove(moveHistory.size() - 1);
                                        lastMove.undo();
                                        printGrid(grid);
                                    } else {
                                        System.out.println("size is zero of undo ");
                                    }
                                    if (moveHistory.size() == 0) {
                                        undoButton.setColor(Color.DARK_GRAY);
                                        ((Container) undoButton.getUserObject()).getActor().setColor(Color.DARK_GRAY);
                                    }
                                }
                            }), Actions.delay(0.150f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // After the 0.15 s delay, the HUD and the board are re-enabled
                                    // with Touchable.enabled, where other paths use childrenOnly.
                                    inputLocked = false;
                                    hudGroup.setTouchable(Touchable.enabled);
                                    boardGroup.setTouchable(Touchable.enabled);
                                }
                            })));
                        } else {
                            // Named actors with no branch above, and undo with an empty history,
                            // land here and just unlock everything again.
                            inputLocked = false;
                            hudGroup.setTouchable(Touchable.enabled);
                            boardGroup.setTouchable(Touchable.enabled);
                            System.out.println(" inside else");

                        }
                    }
                }
            }
        });


        buildBoard();
    }

    @Override
    public void resize(int width, int height) {
        // After the viewport resizes, the camera is moved back to a fixed world position and
        // updated.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    @Override
    public void render(float delta) {
        // Clears the screen to black. Both stages act only while not paused but always draw,
        // uiStage first so its background is behind stage.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            uiStage.act();
            stage.act();
        }
        uiStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Escape and back open the quit dialog unless input is locked. Locking first means a
        // second press before the dialog closes does nothing. Returning false reports the key as
        // unhandled.
        if (Keys.ESCAPE == keycode || Keys.BACK == keycode) {
            if (!inputLocked) {
                System.out.println("back pressed from ");
                inputLocked = true;
                showQuitDialog();
            }
        }
        return false;
    }
}
