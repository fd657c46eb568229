/*
 * Runs one match of a board game on a 5×5 grid: it lays out the board, the seats and a four-shell
 * dice, then drives every turn by chaining scene2d actions. Control passes from nextTurn to
 * rollDice (on a dice tap for humans, or after a one-second delay for CPU seats) and then to
 * finishRolls, which either moves a chosen or automatically picked piece through
 * MoveController.movePiece or hands the turn back to nextTurn. A roll of 4 or 8 triggers another
 * rollDice, and each result is queued in accumulatedMoves, which finishRolls consumes from the
 * front. Shared state lives in GameState (current seat, last roll, counters) and PathTable
 * (counter, cursor). The back key and the Back button open an exit dialog, showResults slides in a
 * results panel, and both leave this screen through GameState.game.setScreen.
 */
package app.menu;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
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

import java.util.ArrayList;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;

import board.ActorFactory;
import board.PathTable;
import board.Piece;
import board.Seat;

import game.AudioManager;
import game.GameState;

public class BattleScreen extends InputAdapter implements Screen {
    /**
     * Set to the most recently constructed screen; finishRolls reaches its own token list, roll
     * queue and dice label through this reference, so a Replay that builds a new BattleScreen
     * points it at the new one.
     */
    public static BattleScreen instance;
    /**
     * Grid layout in screen units, recomputed at the start of each buildBoard; cell (row j, column
     * i) sits at x = matrixLeftStart + i·cellRect + (i+1)·spacing and y = matrixYTop − j·cellRect
     * − (j+1)·spacing, so row 0 is the top row.
     */
    public static float matrixYTop, matrixLeftStart, spacing, cellRect;
    /**
     * dispose clears and detaches each of these; resultGroup and exitDialog stay null until their
     * panels are first built, and those null checks also stop a second copy of a panel being
     * built.
     */
    Group boardGroup, matrixGroup, resultGroup, exitDialog;
    int matrixRows, matrixCols;
    /**
     * Four shells each, indexed j·2+i in a 2×2 layout (0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right); a front and a back image share each slot, and showDiceFace makes one of each
     * pair visible.
     */
    Image[] diceFrontImages, diceBackImages;
    Group diceGroup;
    Image marker;
    Image arrowIndicator;
    Container<Label> tapLabel, diceLabel;
    /**
     * Pieces offered for the roll being resolved; finishRolls clears it before each roll and fills
     * it with the pieces it makes touchable or moves.
     */
    public ArrayList<Piece> promotableTokens = new ArrayList<>();

    /**
     * Indexed by seat number, the same index GameState.currentSeat holds and nextTurn wraps at
     * playerCount.
     */
    Seat[] seats;
    Vector2 diceSize = new Vector2();
    /**
     * Rolls made during the current turn, oldest first; each 4 or 8 appends another entry before
     * the next roll, and each finishRolls call takes one entry from the front.
     */
    ArrayList<Integer> accumulatedMoves = new ArrayList<Integer>();
    private Group backgroundGroup;

    /**
     * Only written by resetPhase here, which puts it back to 0 when the screen is hidden.
     */
    public byte phase;
    /**
     * While set, render draws both stages but stops them acting, which freezes animations and
     * every turn step chained through actions.
     */
    boolean paused;
    /**
     * True while the exit dialog or the results panel owns input; keyDown ignores the back key
     * while it is set.
     */
    boolean busy;

    /**
     * Index into PathTable.moveSteps picked by the last roll; the same index selects the
     * moveWeights bound for the face variant.
     */
    int randomIndex;
    /**
     * The stage and assets are passed unchanged to the screens built by Home, Replay and Yes.
     */
    public Stage stage;
    public com.badlogic.gdx.assets.AssetManager assets;

    /**
     * boardGroup is added before matrixGroup, so matrixGroup draws above the board, and groups
     * added later (dice, results, exit dialog) draw above both.
     */
    public BattleScreen(Stage stage, com.badlogic.gdx.assets.AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        instance = this;
        boardGroup = new Group();
        this.stage.addActor(boardGroup);
        matrixGroup = new Group();
        this.stage.addActor(matrixGroup);

        backgroundGroup = new Group();
        // The background lives on backgroundStage, while the board and dice live on stage.
        GameState.backgroundStage.addActor(backgroundGroup);
    }

    @Override
    public void show() {

        AudioManager mng = GameState.game.audio;
        // setState is skipped when no AudioManager exists, so the screen runs without audio.
        if (mng != null) mng.setState(false, true);
        // Full-screen background with touch disabled, so it never takes input; it goes into
        // backgroundGroup, which dispose later clears.
        ActorFactory.createImage(backgroundGroup,
                GameState.assetPrefix + "bg1.jpg",
                0, 0, GameState.screenWidth, GameState.screenHeight,
                1, true, Touchable.disabled, assets, null);
        // buildBoard also starts the first turn through nextTurn(false), so a CPU seat may already
        // have a delayed roll queued when show returns.
        buildBoard();

        // This screen comes first in the multiplexer so keyDown sees keys before the stage;
        // because keyDown returns false, the stage still receives every key.
        Gdx.input.setInputProcessor(new com.badlogic.gdx.InputMultiplexer(this, stage));
        // catch the back key
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void hide() {
        // Game.setScreen calls hide on the outgoing screen, so Home, Replay and Yes all end up
        // here: phase and busy are reset and every group this screen built is detached from its
        // stage.
        resetPhase(); busy = false;

        dispose();
    }

    // stops stage updates in render
    @Override
    public void pause() {
        paused = true;
    }

    // resumes stage updates in render
    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void resize(int width, int height) {
        // Updates the viewport for the new window size, then pins the camera centre at (360, 640)
        // and applies it with camera.update.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360.0F;
        stage.getCamera().position.y = 640.0F;
        stage.getCamera().update();
    }

    /**
     * Clears and detaches each group that exists; the fields keep their references, so only the
     * null checks tell apart the panels that were never built.
     */
    public void dispose() {
        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
        }
        if (matrixGroup != null) {
            matrixGroup.clear();
            matrixGroup.remove();
        }
        if (diceGroup != null) {
            diceGroup.clear();
            diceGroup.remove();
        }
        if (resultGroup != null) {
            resultGroup.clear();
            resultGroup.remove();
        }
        if (exitDialog != null) {
            exitDialog.clear();
            exitDialog.remove();
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
    }

    @Override
    public void render(float delta) {
        // Clear to black
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // paused nahi hai toh act karo
        if (!paused) {
            // Actions advance only here, and turn logic such as the CPU roll delay and the dice
            // result runs inside actions, so pausing stops the game logic as well as the
            // animation.
            GameState.backgroundStage.act();
            stage.act();
        }

        // Dono stages draw karo
        GameState.backgroundStage.draw();
        // The background stage is drawn first so the board, dice and dialogs land on top of it.
        stage.draw();          // game content
    }

    /**
     * Back or Escape opens the exit dialog only when no dialog or results panel holds input; busy
     * is set first so a second press before the dialog appears is ignored.
     */
    @Override
    public boolean keyDown(int keycode) {
        // Android back key or Escape
        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && !busy) {
            busy = true;
            showExitDialog();
        }
        // Returning false lets the stage handle the same key too.
        return false;
    }

    /*BOARD*/
    public void buildBoard() {

        // Worked example for a 720-wide, 1280-high screen: left margin 54, spacing 18 / 6 = 3,
        // cellRect = (720 − (108 + 18)) / 5 = 118.8, and matrixYTop = 1056.
        matrixRows = 5; matrixCols = 5;
        matrixLeftStart = 0.075f * GameState.screenWidth; // left margin
        spacing = 0.025f * GameState.screenWidth / (matrixCols + 1);
        // Width left after both margins and the six gaps between and around five columns, split
        // evenly over the columns.
        cellRect = (GameState.screenWidth - (matrixLeftStart * 2 + (matrixCols + 1) * spacing)) / matrixCols;
        matrixYTop = GameState.screenHeight * 0.825f; // top start

        // The name "back" is what the board listener matches; actors without a name never react to
        // taps.
        Actor back = ActorFactory.createNamedImage(boardGroup,
                GameState.assetPrefix + "btn.png",
                0.02f * GameState.screenWidth, 0.93f * GameState.screenHeight,
                0.18f * GameState.screenWidth, 0.1f * GameState.screenWidth,
                1f, true, Touchable.enabled, "back", assets);
        // The label container is stored as the button's user object so the listener can pulse the
        // label along with the button image.
        back.setUserObject(ActorFactory.createLabelContainer(boardGroup, "Back",
                GameState.backFont, Color.WHITE, back.getX() + back.getWidth() * 0.365f,
                back.getY() + back.getHeight() * 0.5f, 0.05f * GameState.screenWidth, true, Touchable.disabled, false, 2, ""));
        // One listener on boardGroup serves every named child; it returns false, so it receives no
        // touchUp or drag events for the gesture.
        boardGroup.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Only the first pointer counts, so a second finger cannot press a button.
                        if (pointer == 0) {
                            Actor hit = boardGroup.hit(x, y, true);
                            if (hit == null || hit.getName() == null) return false;
                            // Any named hit disables further board taps; the only path here that
                            // turns them back on is the exit dialog's Not button, which restores
                            // childrenOnly.
                            boardGroup.setTouchable(Touchable.disabled);
                            if (!GameState.muted) GameState.clickSound.play();
                            final Container<Label> btn = (Container<Label>) hit.getUserObject();
                            if (btn != null) {
                                btn.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1.0f, 1.0f, 0.1f)));
                            }
                            // The exit dialog opens only after the 0.2-second press animation,
                            // from the action's run step.
                            hit.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1.0f, 1.0f, 0.1f), run(new Runnable() {
                                @Override
                                public void run() {
                                    if ("back".equalsIgnoreCase(hit.getName())) {
                                        showExitDialog();
                                    }
                                } // end run
                            })));
                        }
                        return false;
                    }
                });

        // The array length follows playerCount, but seats are built below only for 2, 3 or 4
        // players.
        seats = new Seat[GameState.playerCount];
        System.out.println(" total player "+GameState.playerCount);
        for (byte k = 0; k < GameState.playerCount; k++) {
            System.out.println(" player name  of "+k+"  is "+GameState.playerNames[k]);
        }
        // Both sizes are fractions of the screen width, so they scale with the board; at a width
        // of 720 they come to about 41 and 63.
        float tokenSize = GameState.screenWidth*0.057f;
        float h= GameState.screenWidth*0.087f;
        // Two players face each other: seat 0 gets byte 0 and the bottom-centre cell (row 4,
        // column 2), seat 1 gets byte 2 and the top-centre cell (row 0, column 2), the same
        // byte-to-cell pairs positionMarker uses for a seat's type; the x and y passed are that
        // cell's corner, e.g. row 4 gives matrixYTop − 4·cellRect − 5·spacing.
        if (GameState.playerCount == 2) {
            seats[0] = new Seat(GameState.playerNames[0], (byte) 0, ActorFactory.loadTexture(GameState.assetPrefix + "p0.png"), matrixGroup, 4, 2,
                    matrixLeftStart + 2f * cellRect + 3f * spacing,
                    matrixYTop - 4f * cellRect - 5f * spacing,
                    tokenSize, h, boardGroup, GameState.labelFont);
            seats[1] = new Seat(GameState.playerNames[1], (byte) 2, ActorFactory.loadTexture(GameState.assetPrefix + "p2.png"), matrixGroup, 0, 2,
                    matrixLeftStart + 2f * cellRect + 3f * spacing,
                    matrixYTop - 0f * cellRect - 1f * spacing,
                    tokenSize, h, boardGroup, GameState.labelFont);

        } else if (GameState.playerCount >= 3) {
            // With three or four players, seats take the bottom, left, top and right start cells
            // in index order, so turn order runs clockwise around the board.
            seats[0] = new Seat(GameState.playerNames[0], (byte) 0,
            ActorFactory.loadTexture(GameState.assetPrefix + "p0.png"), matrixGroup, 4, 2,
                    matrixLeftStart + 2f * cellRect + 3f * spacing,
                    matrixYTop - 4f * cellRect - 5f * spacing,
                    tokenSize, h, boardGroup, GameState.labelFont);
            seats[1] = new Seat(GameState.playerNames[1], (byte) 1, ActorFactory.loadTexture(GameState.assetPrefix + "p1.png"), matrixGroup, 2, 0,
                    matrixLeftStart + 0f * cellRect + 1f * spacing,
                    matrixYTop - 2f * cellRect - 3f * spacing,
                    tokenSize, h, boardGroup, GameState.labelFont);
            seats[2] = new Seat(GameState.playerNames[2], (byte) 2, ActorFactory.loadTexture(GameState.assetPrefix + "p2.png"), matrixGroup, 0, 2,
                    matrixLeftStart + 2f * cellRect + 3f * spacing,
                    matrixYTop - 0f * cellRect - 1f * spacing,
                    tokenSize, h, boardGroup, GameState.labelFont);

            // Only an exact count of 4 adds the right-hand seat at row 2, column 4.
            if (GameState.playerCount == 4)
                seats[3] = new Seat(GameState.playerNames[3], (byte) 3, ActorFactory.loadTexture(GameState.assetPrefix + "p3.png"), matrixGroup, 2, 4,
                        matrixLeftStart + 4f * cellRect + 5f * spacing,
                        matrixYTop - 2f * cellRect - 3f * spacing,
                        tokenSize, h, boardGroup, GameState.labelFont);

        }

        // Grey frame behind the grid: its bottom is at matrixYTop − 4·cellRect − 6·spacing −
        // 0.02·cellRect and its height spans five cells, six gaps and 0.04 of a cell, so it
        // reaches one spacing plus 2% of a cell beyond the outer cells on every side.
        ActorFactory.createRect(boardGroup, GameState.assetPrefix + "rect.png", Color.GRAY,
                matrixLeftStart - 0.02f * cellRect,
                matrixYTop - (matrixRows * cellRect + (matrixRows + 1) * spacing) + cellRect - 0.02f * cellRect,
                GameState.screenWidth - matrixLeftStart * 2 + 0.04f * cellRect,
                matrixRows * cellRect + spacing * (matrixRows + 1) + 0.04f * cellRect,
                1f, true, Touchable.disabled, assets, null);
        // Rows j run top to bottom and columns i left to right; every cell gets a base tile plus
        // at most one of the extras below.
        for (int j = 0; j < matrixRows; j++)
            for (int i = 0; i < matrixCols; i++) {
                Actor ls = ActorFactory.createImage(boardGroup, GameState.assetPrefix + "rect.png",
                        matrixLeftStart + i * cellRect + (i + 1) * spacing,
                        matrixYTop - j * cellRect - (j + 1) * spacing, cellRect, cellRect, 1f, true, Touchable.disabled, assets, null);
                // The four start cells are tinted with their cornerColors entry and get a white
                // overlay; these are the same cells positionMarker uses for types 0 to 3.
                if (j == 4 && i == 2) {
                    ls.setColor(GameState.cornerColors[0]);
                    ActorFactory.createImage(boardGroup, GameState.assetPrefix + "white.png",
                            matrixLeftStart + i * cellRect + (i + 1) * spacing,
                            matrixYTop - j * cellRect - (j + 1) * spacing, cellRect, cellRect, 1f, true, Touchable.disabled, assets, null);
                } else if (j == 2 && i == 0) {
                    ls.setColor(GameState.cornerColors[1]);
                    ActorFactory.createImage(boardGroup, GameState.assetPrefix + "white.png",
                            matrixLeftStart + i * cellRect + (i + 1) * spacing,
                            matrixYTop - j * cellRect - (j + 1) * spacing, cellRect, cellRect, 1f, true, Touchable.disabled, assets, null);
                } else if (j == 0 && i == 2) {
                    ls.setColor(GameState.cornerColors[2]);
                    ActorFactory.createImage(boardGroup, GameState.assetPrefix + "white.png",
                            matrixLeftStart + i * cellRect + (i + 1) * spacing,
                            matrixYTop - j * cellRect - (j + 1) * spacing, cellRect, cellRect, 1f, true, Touchable.disabled, assets, null);
                } else if (j == 2 && i == 4) {
                    ls.setColor(GameState.cornerColors[3]);
                    ActorFactory.createImage(boardGroup, GameState.assetPrefix + "white.png",
                            matrixLeftStart + i * cellRect + (i + 1) * spacing,
                            matrixYTop - j * cellRect - (j + 1) * spacing, cellRect, cellRect, 1f, true, Touchable.disabled, assets, null);
                } else if (j == 2 && i == 2) {
                    // The centre cell (row 2, column 2) gets the king image instead of a tint.
                    ActorFactory.createImage(boardGroup, GameState.assetPrefix + "king.png",
                            matrixLeftStart + i * cellRect + (i + 1) * spacing,
                            matrixYTop - j * cellRect - (j + 1) * spacing, cellRect, cellRect, 1f, true, Touchable.disabled, assets, null);
                } else if (PathTable.checkpoints.contains(j * 10 + i)) {
                    // Checkpoint cells are keyed as row·10 + column, so row 1, column 3 is 13; the
                    // star is half a cell wide and offset a quarter cell so it sits centred.
                    ActorFactory.createRect(boardGroup, GameState.assetPrefix + "star1.png",
                            Color.GRAY, matrixLeftStart + i * cellRect + (i + 1) * spacing + cellRect * 0.25f,
                            matrixYTop - j * cellRect - (j + 1) * spacing + cellRect * 0.25f,
                            cellRect * 0.5f, cellRect * 0.5f, 1f, true, Touchable.disabled, assets, null);
                }
            }

        // One arrow per start colour, placed in the cell next to that colour's start cell: colour
        // 1 above the left start unrotated, colour 0 left of the bottom start at 90°, colour 2
        // right of the top start at 270°, colour 3 below the right start at 180°; each is half a
        // cell wide and 0.3 high, offset 0.25 and 0.35 of a cell to sit centred.
        ActorFactory.createRect(boardGroup, GameState.assetPrefix + "arrow.png",
                GameState.cornerColors[1],
                matrixLeftStart + 0 * cellRect + 1 * spacing + cellRect * 0.25f,
                matrixYTop - 1 * cellRect - 2 * spacing + cellRect * 0.35f,
                cellRect * 0.5f, cellRect * 0.3f, 1f, true, Touchable.disabled, assets, null);
        ActorFactory.createRect(boardGroup, GameState.assetPrefix + "arrow.png",
                GameState.cornerColors[0],
                matrixLeftStart + 1 * cellRect + 2 * spacing + cellRect * 0.25f,
                matrixYTop - 4 * cellRect - 5 * spacing + cellRect * 0.35f,
                cellRect * 0.5f, cellRect * 0.3f, 1f, true, Touchable.disabled, assets, null).setRotation(90);
        ActorFactory.createRect(boardGroup, GameState.assetPrefix + "arrow.png",
                GameState.cornerColors[2],
                matrixLeftStart + 3 * cellRect + 4 * spacing + cellRect * 0.25f,
                matrixYTop - 0 * cellRect - 1 * spacing + cellRect * 0.35f,
                cellRect * 0.5f, cellRect * 0.3f, 1f, true, Touchable.disabled, assets, null).setRotation(270);
        ActorFactory.createRect(boardGroup, GameState.assetPrefix + "arrow.png",
                GameState.cornerColors[3],
                matrixLeftStart + 4 * cellRect + 5 * spacing + cellRect * 0.25f,
                matrixYTop - 3 * cellRect - 4 * spacing + cellRect * 0.35f,
                cellRect * 0.5f, cellRect * 0.3f, 1f, true, Touchable.disabled, assets, null).setRotation(180);

        // One cell in size; positionMarker makes it visible, moves it onto the current seat's
        // start cell and starts its blink.
        marker = ActorFactory.createImage(boardGroup, GameState.assetPrefix + "transparent.png",
                0, 0, cellRect, cellRect, 1f, false, Touchable.disabled, assets);
        // Starts empty; updateTurnLabel fills and repositions it on each turn.
        tapLabel = ActorFactory.createLabelContainer(boardGroup, "", GameState.labelFont, Color.WHITE,
                0.4f*GameState.screenWidth, 0.92f*GameState.screenHeight, 0.1f*GameState.screenWidth, true, Touchable.disabled, false, 1, "");
        // Lists the current turn's rolls; rollDice and finishRolls rebuild the text, and passing
        // the turn resets it to "Dice ".
        diceLabel = ActorFactory.createLabelContainer(boardGroup, "Dice = ?", GameState.dialogFont, Color.WHITE,
                0.25f*GameState.screenWidth, 0.235f*GameState.screenHeight, 0.1f*GameState.screenWidth, true, Touchable.disabled, false, 1, "");

        // The dice must exist before nextTurn below, which sets its touchability; diceGroup goes
        // straight onto the stage after boardGroup, so the dialog panel added to boardGroup next
        // still draws under it.
        createDice(0.66f*GameState.screenWidth, 0.3f*GameState.screenHeight);

        ActorFactory.createRect(boardGroup, GameState.assetPrefix + "dialog.png",
                Color.GRAY, 0.6f*GameState.screenWidth, 0.225f*GameState.screenHeight, 0.4f*GameState.screenWidth,
                0.25f*GameState.screenWidth, 1f, true, Touchable.disabled, assets, null);

        // The first seat is random in [0, startingSeats); nextTurn(false) then moves past any seat
        // marked active.
        GameState.currentSeat = GameState.rnd.nextInt(GameState.startingSeats);
        accumulatedMoves.clear();

        // Created before nextTurn, which moves it to its turn position and starts its bobbing.
        arrowIndicator = ActorFactory.createImage(boardGroup, GameState.assetPrefix + "ar.png",
                0.7f*GameState.screenWidth, 0.375f*GameState.screenHeight, 0.1f*GameState.screenWidth, 0.1f*GameState.screenWidth, 1f, true, Touchable.disabled, assets, null);

        // false keeps the randomly chosen seat instead of advancing past it.
        nextTurn(false);
    }

    /**
     * Builds the four-shell dice at (sx, sy), shows a random starting face and arms the tap
     * listener; no roll happens here.
     */
    public void createDice(float sx, float sy) {
        // One shell is 0.65 by 0.5 of a cell and the group is two shells wide and high, e.g. about
        // 154 by 119 for a cell of 118.8.
        diceSize.set(cellRect * 0.65f, cellRect * 0.5f);
        diceGroup = new Group();
        // childrenOnly lets taps land on the shell images while the group itself is never the hit
        // target; their events still bubble up to the group's listener.
        diceGroup.setTouchable(Touchable.childrenOnly);
        diceGroup.setSize(diceSize.x * 2, diceSize.y * 2);
        diceGroup.setPosition(sx, sy);
        // The origin at the bottom-middle makes the roll's scaleTo shrink and grow around that
        // point.
        diceGroup.setOrigin(diceGroup.getWidth() / 2f, 0);
        stage.addActor(diceGroup);

        diceFrontImages = new Image[4];
        diceBackImages = new Image[4];
        // The tray image covers the group's full size, starting one shell height below the origin,
        // so both rows of shells overlap it.
        ActorFactory.createImage(diceGroup, GameState.assetPrefix + "t1.png", 0, 0 - diceSize.y,
                diceGroup.getWidth(), diceGroup.getHeight(),
                1, true, Touchable.enabled, assets, null);
        final byte PADX = 0, PADY = 0;
        // Shell j·2+i sits at x = i·(shell width + 0.2·cellRect) and y = −j·(shell height +
        // 0.1·cellRect), so the second row lies below the first; front and back images share each
        // position.
        for (byte j = 0; j < 2; j++)
            for (byte i = 0; i < 2; i++) {
                diceFrontImages[j * 2 + i] = ActorFactory.createImage(diceGroup, GameState.assetPrefix + "c1.png",
                        PADX + diceSize.x * i + cellRect * 0.2f * i,
                        PADY - diceSize.y * j - cellRect * 0.1f * j,
                        diceSize.x, diceSize.y, 1, true, Touchable.enabled, assets, null);
                diceBackImages[j * 2 + i] = ActorFactory.createImage(diceGroup, GameState.assetPrefix + "c2.png",
                        PADX + diceSize.x * i + cellRect * 0.2f * i,
                        PADY - diceSize.y * j - cellRect * 0.1f * j,
                        diceSize.x, diceSize.y, 1, true, Touchable.enabled, assets, null);
            }
        // Starting face: a random moveSteps entry as the value and a variant below that entry's
        // moveWeights count, the same pairing rollDice uses; Random.nextInt throws if that weight
        // is not positive.
        int chunkStart = GameState.rnd.nextInt(PathTable.moveSteps.length);
        PathTable.counter = PathTable.moveSteps[chunkStart];
        PathTable.cursor = GameState.rnd.nextInt(PathTable.moveWeights[chunkStart]);
        showDiceFace(PathTable.counter, PathTable.cursor);
        // The listener is attached from a run action, so it exists only after the stage's first
        // act; a tap before that does nothing.
        diceGroup.addAction(sequence(run(new Runnable() {
            @Override
            public void run() {
                diceGroup.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                if (pointer == 0) {
                                    System.out.println(" touch down on dice  ");
                                    // rollDice disables diceGroup first, so further taps are
                                    // ignored until a 4 or 8 or the next human turn enables it
                                    // again.
                                    rollDice();
                                }
                                return false;
                            }
                        });
            }
        })));
    }

    /**
     * Case-sensitive prefix test on the seat name: "You" or any name starting with a capital P
     * counts as human, and anything else, such as "Cpu 2", is played automatically.
     */
    public boolean isHuman(int seat) {
        return seats[seat].name.startsWith("You") || seats[seat].name.startsWith("P");
    }

    /**
     * A roll takes two 0.6-second halves: the dice shrink to nothing while sliding right by 1.5
     * group widths, the value is drawn while they are hidden, then they grow back while sliding
     * home and the result is acted on; PathTable.counter and cursor are written here as shared
     * state.
     */
    public void rollDice() {
        // Touch is cut at once so a double tap cannot start a second roll during the animation.
        diceGroup.setTouchable(Touchable.disabled);
        GameState.rollCount++;
        // shake the dice
        if (!GameState.muted) GameState.rollSound.play();
        diceGroup.addAction(sequence(
                parallel(scaleTo(0, 0, 0.6f, Interpolation.pow2Out), moveBy(diceGroup.getWidth() * 1.5f, 0, 0.6f, Interpolation.sine)),
                run(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(" inside rotating dice last values " + seats[GameState.currentSeat].stepIndices[0]
                               + "  " + seats[GameState.currentSeat].stepIndices[1]);
                        // bias the roll from the seat's last two results
                        if (!(seats[GameState.currentSeat].locked) && (seats[GameState.currentSeat].stepIndices[0] == 2 || seats[GameState.currentSeat].stepIndices[0] == 3)
                                && (seats[GameState.currentSeat].stepIndices[1] == 2 || seats[GameState.currentSeat].stepIndices[1] == 3)) {
                            // When the seat is not locked and both of its last two results were 2
                            // or 3, the next index is 0 one time in three and 3 otherwise, e.g.
                            // history [2, 3] with nextInt(3) returning 1 gives index 3.
                            randomIndex = GameState.rnd.nextInt(3) == 0 ? 0 : 3;
                            PathTable.counter = PathTable.moveSteps[randomIndex];
                            System.out.println(" child is not activated so enabling it " + PathTable.counter);
                        } else if ((seats[GameState.currentSeat].stepIndices[0] == 4 || seats[GameState.currentSeat].stepIndices[0] == 8) &&
                                (seats[GameState.currentSeat].stepIndices[1] == 4 || seats[GameState.currentSeat].stepIndices[1] == 8)) {
                            // After two 4s or 8s in a row, only indices 0 to 2 can come up,
                            // whether or not the seat is locked.
                            randomIndex = GameState.rnd.nextInt(3);
                            PathTable.counter = PathTable.moveSteps[randomIndex];
                            System.out.println(" 2 times 4 or 8 so preventing again " + PathTable.counter);
                        } else {
                            // Otherwise every moveSteps entry is equally likely.
                            randomIndex = GameState.rnd.nextInt(PathTable.moveSteps.length);
                            PathTable.counter = PathTable.moveSteps[randomIndex];
                            System.out.println(" normal  " + PathTable.counter);
                        }
                        // An unlocked CPU seat that draws a 4 or 8 redraws once over all entries;
                        // the redraw may land on 4 or 8 again and is kept.
                        if (!seats[GameState.currentSeat].locked && (PathTable.counter == 4 || PathTable.counter == 8) && !isHuman(GameState.currentSeat)) {
                            randomIndex = GameState.rnd.nextInt(PathTable.moveSteps.length);
                            PathTable.counter = PathTable.moveSteps[randomIndex];
                            System.out.println(" CPU HAS 4 OR 8 SO CHANGING IT  " + PathTable.counter);
                        }
                        // History shifts left: the older slot takes the previous result and the
                        // newest slot takes this roll, so [2, 3] followed by a 4 becomes [3, 4].
                        seats[GameState.currentSeat].stepIndices[0] = seats[GameState.currentSeat].stepIndices[1];
                        seats[GameState.currentSeat].stepIndices[1] = PathTable.counter;
                        // Drawn after any redraw, so the variant bound comes from the same index
                        // as the value shown.
                        PathTable.cursor = GameState.rnd.nextInt(PathTable.moveWeights[randomIndex]);
                        showDiceFace(PathTable.counter, PathTable.cursor);
                    }
                }),
                parallel(scaleTo(1, 1, 0.6f, Interpolation.pow2Out), moveBy(-diceGroup.getWidth() * 1.5f, 0, 0.6f, Interpolation.sine)),
                run(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(" dice anim finished " + PathTable.counter);
                        // The arrow is hidden on every result and shown again below only when the
                        // roll earns another one.
                        arrowIndicator.setVisible(false);
                        accumulatedMoves.add(Integer.valueOf(PathTable.counter));
                        // With queued rolls 4, 8 and 2 the label reads "Dice   4 + 8 + 2": every
                        // value gets a leading space and every value after the first also gets "+
                        // ".
                        diceLabel.getActor().setText("Dice  ");
                        for (byte i = 0; i < accumulatedMoves.size(); i++)
                            diceLabel.getActor().setText(diceLabel.getActor().getText() + " " + (i > 0 ? "+ " : "") + accumulatedMoves.get(i));
                        if (PathTable.counter == 4 || PathTable.counter == 8) {
                            // 4 or 8 grants another roll
                            if (!arrowIndicator.isVisible())
                                arrowIndicator.setVisible(true);
                            // A CPU seat rolls again straight away, while a human seat waits for
                            // another tap on the re-enabled dice.
                            if (isHuman(GameState.currentSeat))
                                diceGroup.setTouchable(Touchable.enabled);
                            else
                                rollDice();
                            System.out.println(" 4 or 8 found so waiting for touch again ");
                        } else {
                            // Any other value ends the rolling and the queue is resolved from its
                            // oldest entry.
                            finishRolls();
                        }
                    }
                })
        ));
    }

    // Sets which shells show c1 and which show c2; variant picks the arrangement for the value
    public void showDiceFace(int value, int variant) {
        System.out.println(" corrie value " + value + "  rnd " + variant);
        // For values 1 to 4 the number of back images equals the value and 8 shows none; with
        // value 1, only the shell at index variant shows its back. Any value or variant not
        // handled here leaves the previous face on screen.
        if (value == 1) {
            for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(variant != k);
            for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(variant == k);
        } else if (value == 2) {
            // Value 2 shows two backs: variants 0 and 1 split by row (0 puts fronts on the top
            // row), 2 and 3 by column (2 puts fronts on the left column), 4 and 5 by diagonal (4
            // puts backs at indices 0 and 3).
            if (variant == 0) {
                for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(k < 2);
                for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(k >= 2);
            } else if (variant == 1) {
                for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(k >= 2);
                for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(k < 2);
            } else if (variant == 2) {
                for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(k % 2 == 0);
                for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(k % 2 != 0);
            } else if (variant == 3) {
                for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(k % 2 != 0);
                for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(k % 2 == 0);
            } else if (variant == 4) {
                for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(k != 0 && k != 3);
                for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(k == 0 || k == 3);
            } else if (variant == 5) {
                for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(k == 0 || k == 3);
                for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(k != 0 && k != 3);
            }
        } else if (value == 3) {
            // Value 3: only the shell at index variant keeps its front, the other three show
            // backs; variants outside 0 to 3 change nothing.
            if (variant >= 0 && variant <= 3) {
                for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(k == variant);
                for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(k != variant);
            }
        } else if (value == 4) {
            // Value 4 shows all four backs and value 8 all four fronts; the variant is not used
            // for either.
            for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(false);
            for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(true);
        } else if (value == 8) {
            for (byte k = 0; k < diceFrontImages.length; k++) diceFrontImages[k].setVisible(true);
            for (byte k = 0; k < diceBackImages.length; k++) diceBackImages[k].setVisible(false);
        }
    }

    /**
     * Resolves the oldest queued roll for the current seat: a human gets every eligible piece
     * pulsing and touchable, or an automatic move when only one qualifies, while a CPU seat moves
     * the first piece its preference order finds. With nothing to move, or an empty queue, the
     * turn passes through nextTurn(true); each call consumes one roll and later entries stay
     * queued.
     */
    public void finishRolls() {
        if (accumulatedMoves.size() > 0) {
            System.out.println(" dice work finished ready to runningcrnt");
            diceLabel.getActor().setText("Dice  ");
            for (byte i = 0; i < accumulatedMoves.size(); i++)
                diceLabel.getActor().setText(diceLabel.getActor().getText() + " " + (i > 0 ? "+ " : "") + accumulatedMoves.get(i));
            // The front entry becomes lastRoll and is then removed by value; indexOf finds the
            // first match, which is always the front entry, so a queue of [4, 1] leaves [1].
            GameState.lastRoll = accumulatedMoves.get(0);
            accumulatedMoves.remove(accumulatedMoves.indexOf(Integer.valueOf(GameState.lastRoll)));
            // Candidates from the previous roll are dropped and every piece on the board is made
            // untouchable before new ones are enabled.
            promotableTokens.clear();

            disableAllTokens();
            if (isHuman(GameState.currentSeat)) {

                // 1, 4 and 8 also let pieces leave home
                if (GameState.lastRoll == 1 || GameState.lastRoll == 4 || GameState.lastRoll == 8) {
                    System.out.println("if user  dice value is special 1 4 8 " + GameState.lastRoll);

                    // A 1, 4 or 8 sets locked, which later rolls need before already-entered
                    // pieces may move on other values, and which turns off the roll bias in
                    // rollDice.
                    seats[GameState.currentSeat].locked = true;

                    boolean found = false;
                    for (byte i = 0; i < seats[GameState.currentSeat].slots.length; i++) {
                        Piece p = seats[GameState.currentSeat].slots[i];
                        // A piece qualifies if it has not entered, or if it has entered and step
                        // plus roll stays below trackLength, e.g. step 20 with a roll of 4 needs a
                        // trackLength of at least 25.
                        if (!(p.entered)) {
                            p.setTouchable(Touchable.enabled);
                            promotableTokens.add(seats[GameState.currentSeat].slots[i]); found = true;
                        } else if (p.entered && (p.step + GameState.lastRoll < GameState.trackLength)) {
                            seats[GameState.currentSeat].slots[i].setTouchable(Touchable.enabled); found = true;
                            promotableTokens.add(seats[GameState.currentSeat].slots[i]);
                        }
                    }
                    if (found) {
                        // Each candidate gets an endless vertical pulse, growing by 0.2 in Y and
                        // shrinking back over one second, to show it can be picked.
                        for (byte h = 0; h < instance.promotableTokens.size(); h++)
                            instance.promotableTokens.get(h).addAction(forever(sequence(scaleBy(0, 0.2f, 0.5f), scaleBy(0, -0.2f, 0.5f))));
                        // With a single candidate the move is made for the player, with
                        // matrixGroup and all pieces untouchable so nothing can be tapped
                        // meanwhile.
                        if (promotableTokens.size() == 1) {
                            System.out.println(" only one child is eligible so working auto mode <<< --- >>> ");
                            matrixGroup.setTouchable(Touchable.disabled);
                            disableAllTokens();
                            MoveController.movePiece(promotableTokens.get(0), GameState.lastRoll);
                        } else {
                            // With several candidates no move is made here; the pieces stay
                            // touchable and pulsing until the player picks one.
                            matrixGroup.setTouchable(Touchable.enabled);
                        }
                    } else {
                        System.out.println(" user no one at home and none is eligible so changing turn");
                        // Nothing can move: the whole queue is dropped, including rolls still
                        // waiting, and the turn passes.
                        instance.accumulatedMoves.clear();
                        instance.diceLabel.getActor().setText("Dice ");
                        nextTurn(true);
                    }
                } else if (seats[GameState.currentSeat].locked) {
                    // Locked seat with any other roll: only entered pieces with room to move
                    // qualify, and pieces at home stay put.
                    System.out.println(" parent is active so giving touch to eligible child ");

                    boolean found = false;
                    for (byte i = 0; i < seats[GameState.currentSeat].slots.length; i++) {
                        Piece p = seats[GameState.currentSeat].slots[i];
                        if (p.entered && (p.step + GameState.lastRoll < GameState.trackLength)) {
                            seats[GameState.currentSeat].slots[i].setTouchable(Touchable.enabled); found = true;
                            promotableTokens.add(seats[GameState.currentSeat].slots[i]);
                        }
                    }
                    if (found) {
                        for (byte h = 0; h < instance.promotableTokens.size(); h++)
                            instance.promotableTokens.get(h).addAction(forever(sequence(scaleBy(0, 0.2f, 0.5f), scaleBy(0, -0.2f, 0.5f))));
                        if (promotableTokens.size() == 1) {
                            System.out.println(" only one child is eligible so working auto mode --- ");
                            matrixGroup.setTouchable(Touchable.disabled);
                            disableAllTokens();
                            MoveController.movePiece(promotableTokens.get(0), GameState.lastRoll);
                        } else {
                            matrixGroup.setTouchable(Touchable.enabled);
                        }
                    } else {
                        System.out.println(" no user at home and no valid runningcrnt so change turn 2copy");
                        instance.accumulatedMoves.clear();
                        instance.diceLabel.getActor().setText("Dice ");
                        nextTurn(true);
                    }

                } else {
                    // A seat that is not locked can use only a 1, 4 or 8, so the turn passes.
                    System.out.println(" user parent is not active so changing turn ");
                    instance.accumulatedMoves.clear();
                    instance.diceLabel.getActor().setText("Dice ");
                    nextTurn(true);
                }
            } else {

                // CPU preference for a 1, 4 or 8: first a piece whose landing cell holds an enemy,
                // then a piece still at home, then the first entered piece with room; each search
                // stops at its first match and moves that piece.
                if (GameState.lastRoll == 1 || GameState.lastRoll == 4 || GameState.lastRoll == 8) {
                    System.out.println("cpu  dice value is special 1 4 8 " + GameState.lastRoll);
                    seats[GameState.currentSeat].locked = true; boolean found = false;
                    // prefer a move that lands on an enemy
                    for (byte i = 0; i < seats[GameState.currentSeat].slots.length; i++) {
                        Piece p = seats[GameState.currentSeat].slots[i];
                        if (!p.finished && (p.step + GameState.lastRoll < GameState.trackLength)) {
                            // Path entries are cell keys of the form row·10 + column, so a target
                            // of 23 is checked at row 2, column 3.
                            int target = seats[GameState.currentSeat].path.get(seats[GameState.currentSeat].slots[i].step + GameState.lastRoll);
                            boolean enemy = MoveController.hasEnemyAt(seats[GameState.currentSeat].slots[i], target / 10, target % 10, seats);
                            if (enemy) {
                                found = true;
                                promotableTokens.add(seats[GameState.currentSeat].slots[i]);
                                MoveController.movePiece(seats[GameState.currentSeat].slots[i], GameState.lastRoll);
                                break;
                            }
                        }
                    }

                    if (!found) {
                        for (byte i = 0; i < seats[GameState.currentSeat].slots.length; i++) {
                            Piece p = seats[GameState.currentSeat].slots[i];
                            // Second choice: the first piece that has not entered.
                            if (!(p.entered)) {
                                promotableTokens.add(seats[GameState.currentSeat].slots[i]);
                                MoveController.movePiece(seats[GameState.currentSeat].slots[i], GameState.lastRoll);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            System.out.println(" cpu no one at home checking anyone to runningcrnt ");
                            for (byte i = 0; i < seats[GameState.currentSeat].slots.length; i++) {
                                Piece p = seats[GameState.currentSeat].slots[i];
                                // Third choice: the first entered piece whose move stays below
                                // trackLength.
                                if (p.entered && (p.step + GameState.lastRoll < GameState.trackLength)) {
                                    promotableTokens.add(seats[GameState.currentSeat].slots[i]);
                                    MoveController.movePiece(seats[GameState.currentSeat].slots[i], GameState.lastRoll);
                                    found = true;
                                    break;
                                }
                            }
                            // No piece can use the roll, so the queue is dropped and the turn
                            // passes.
                            if (!found) {
                                System.out.println("cpu  no child found for valid runningcrnt 1");
                                instance.accumulatedMoves.clear();
                                instance.diceLabel.getActor().setText("Dice ");
                                nextTurn(true);
                            }
                        }
                    }
                } else if (seats[GameState.currentSeat].locked) {
                    System.out.println("cpu  parent is active so giving touch to eligible child ");
                    // Locked CPU seat with any other roll: the same capture-first search, limited
                    // to entered, unfinished pieces, then the first entered piece with room.
                    boolean found = false;
                    for (byte i = 0; i < seats[GameState.currentSeat].slots.length; i++) {
                        Piece p = seats[GameState.currentSeat].slots[i];
                        if (p.entered && !p.finished && (p.step + GameState.lastRoll < GameState.trackLength)) {
                            int target = seats[GameState.currentSeat].path.get(seats[GameState.currentSeat].slots[i].step + GameState.lastRoll);
                            boolean enemy = MoveController.hasEnemyAt(seats[GameState.currentSeat].slots[i], target / 10, target % 10, seats);
                            if (enemy) {
                                found = true;
                                promotableTokens.add(seats[GameState.currentSeat].slots[i]);
                                MoveController.movePiece(seats[GameState.currentSeat].slots[i], GameState.lastRoll);
                                break;
                            }
                        }
                    }

                    if (!found) {
                        for (byte i = 0; i < seats[GameState.currentSeat].slots.length; i++) {
                            Piece p = seats[GameState.currentSeat].slots[i];
                            if (p.entered && (p.step + GameState.lastRoll < GameState.trackLength)) {
                                promotableTokens.add(seats[GameState.currentSeat].slots[i]); found = true;
                                MoveController.movePiece(seats[GameState.currentSeat].slots[i], GameState.lastRoll);
                                break;
                            }
                        }
                        if (!found) {
                            System.out.println("cpu  no child found for valid runningcrnt ---- changing turn ");
                            instance.accumulatedMoves.clear();
                            instance.diceLabel.getActor().setText("Dice ");
                            nextTurn(true);
                        }
                    }
                } else {
                    // An unlocked CPU seat without a 1, 4 or 8 passes the turn.
                    System.out.println(" cpu parent is not active so changing turn ");
                    instance.diceLabel.getActor().setText("Dice ");
                    nextTurn(true);
                }
            }

        } else {
            // Reached with an empty queue; the label is reset and the turn passes.
            System.out.println(" may be after sometiem iit is error so ");
            instance.accumulatedMoves.clear();
            instance.diceLabel.getActor().setText("Dice ");
            nextTurn(true);
        }
    }

    /**
     * Every piece of every seat is made untouchable, not just the current seat's; finishRolls
     * re-enables only its candidates afterwards.
     */
    public void disableAllTokens() {
        for (byte i = 0; i < seats.length; i++) {
            for (byte k = 0; k < seats[i].slots.length; k++) {
                seats[i].slots[k].setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * Starts a turn: with change true the seat index advances and wraps to 0 at playerCount, so
     * seat 2 of 3 goes to 0; a seat whose active flag is set is skipped by calling again with
     * change true.
     */
    public void nextTurn(boolean change) {
        if (change) GameState.currentSeat++;
        if (GameState.currentSeat >= GameState.playerCount) GameState.currentSeat = 0;
        if (seats[GameState.currentSeat].active) {
            nextTurn(true); return;
        }
        // The marker, turn label, dice and pieces are reset on every turn before deciding who
        // rolls.
        positionMarker(GameState.currentSeat);
        updateTurnLabel(GameState.currentSeat);
        diceGroup.setTouchable(Touchable.disabled);

        disableAllTokens();

        // The arrow returns to its start point each turn; its endless bob is added only when it
        // has no actions, so repeated turns do not stack bobbing actions.
        arrowIndicator.setPosition(0.45f*GameState.screenWidth, 0.295f*GameState.screenHeight);
        arrowIndicator.setVisible(true);
        if (arrowIndicator.getActions().size == 0) {
            arrowIndicator.addAction(forever(sequence(moveBy(0.05f*GameState.screenWidth, 0, 0.25f), moveBy(-0.05f*GameState.screenWidth, 0, 0.25f))));
        }
        // Human seats wait for a dice tap; CPU seats roll after a one-second delay run on
        // boardGroup, which only counts down while the stage acts.
        if (isHuman(GameState.currentSeat)) {
            diceGroup.setTouchable(Touchable.enabled);
            System.out.println(" user turn and waiting for user touch ");

        } else {
            System.out.println(" cpu turn and roatating dice automatic ");
            boardGroup.addAction(sequence(delay(1), run(new Runnable() {

                @Override
                public void run() {
                    rollDice();
                }
            })));

        }
    }

    /**
     * Called from hide.
     */
    public void resetPhase() { phase = 0; }

    /*RESULT*/
    public void showResults() {
        // Builds the results panel once; later calls return while resultGroup exists.
        if (resultGroup != null) return;
        if (!GameState.muted) GameState.resultSound.play();
        resultGroup = new Group();
        stage.addActor(resultGroup);
        // The panel starts one scaled screen width to the left and slides to (0, 0) over half a
        // second.
        resultGroup.setPosition(-GameState.screenWidth * GameState.scale, 0);
        // busy blocks the back key, and the matrix and dice stop taking touches, so play cannot
        // continue under the panel.
        busy = true;
        matrixGroup.setTouchable(Touchable.disabled);
        diceGroup.setTouchable(Touchable.disabled);
        // The marker and turn label lose their endless actions and are taken off the board.
        marker.clearActions();
        tapLabel.clearActions();
        marker.remove();
        tapLabel.remove();
        // A battle is counted only if at least one roll was made.
        if (GameState.rollCount > 0) GameState.battles++;
        // Oversized transparent layer, twice the scaled screen in each direction from an offset of
        // one screen, made visible only once the slide-in ends.
        final Image play = ActorFactory.createImage(resultGroup, GameState.assetPrefix + "transparent.png",
                -GameState.screenWidth * GameState.scale, -GameState.screenHeight * GameState.scale,
                GameState.screenWidth * GameState.scale * 2, GameState.screenHeight * GameState.scale * 2,
                1, false, Touchable.disabled, assets, "play");

        // Two sparks each spin once while doubling in size over a second and then keep turning
        // every 2.5 seconds, in opposite directions.
        Image su = ActorFactory.createImage(resultGroup, GameState.assetPrefix + "spark.png",
                0.125f*GameState.screenWidth, 0.59f*GameState.screenHeight, 0.2f*GameState.screenWidth, 0.2f*GameState.screenWidth, 1, true, Touchable.disabled, assets, null);
        su.addAction(sequence(Actions.parallel(rotateBy(360, 1), scaleTo(2, 2, 1)), Actions.forever(rotateBy(360, 2.5f))));
        Image su1 = ActorFactory.createImage(resultGroup, GameState.assetPrefix + "spark.png",
                0.675f*GameState.screenWidth, 0.59f*GameState.screenHeight, 0.2f*GameState.screenWidth, 0.2f*GameState.screenWidth, 0, true, Touchable.disabled, assets, null);
        su1.addAction(Actions.sequence(Actions.parallel(rotateBy(-360, 1), scaleTo(2, 2, 1)), Actions.forever(rotateBy(-360, 2.5f))));
        ActorFactory.createImage(resultGroup, GameState.assetPrefix + "dialogbox.png", 0.05f*GameState.screenWidth, 0.378f * GameState.screenHeight,
                0.9f*GameState.screenWidth, 0.5f*GameState.screenWidth, 1, true, Touchable.disabled, assets);
        // The first seat whose pathPosition is 0 is named winner and the loop stops there; the
        // name "You" gives "YOU ARE THE  WINNER ".
        for (byte i = 0; i < seats.length; i++) {
            if (seats[i].pathPosition == 0) {
                ActorFactory.createLabel(resultGroup, (seats[i].name + (seats[i].name.equalsIgnoreCase("you") ? " are the " : " is the ") + " Winner ").toUpperCase(),
                        GameState.titleFont, Color.WHITE, 0.475f*GameState.screenWidth, 0.64f * GameState.screenHeight, 0.05f*GameState.screenWidth, 0.05f*GameState.screenWidth, true, Touchable.disabled, false, 2)
                        .addAction(forever(sequence(fadeIn(0.2f), delay(0.1f), fadeOut(0.2f))));
                // wins grows unless the winner's name starts with "Cpu".
                if (!seats[i].name.startsWith("Cpu")) GameState.wins++;
                break;
            }
        }
        ActorFactory.createLabel(resultGroup, " Total Battle ", GameState.titleFont, Color.WHITE, 0.265f*GameState.screenWidth, 0.55f * GameState.screenHeight, 0.05f*GameState.screenWidth, 0.05f*GameState.screenWidth, true, Touchable.disabled, false, 2);
        ActorFactory.createLabel(resultGroup, " You Won ", GameState.titleFont, Color.WHITE, 0.7f*GameState.screenWidth, 0.55f * GameState.screenHeight, 0.05f*GameState.screenWidth, 0.05f*GameState.screenWidth, true, Touchable.disabled, false, 2);

        ActorFactory.createLabel(resultGroup, " " + GameState.battles, GameState.titleFont, Color.WHITE, 0.265f*GameState.screenWidth, 0.5f * GameState.screenHeight, 0.05f*GameState.screenWidth, 0.05f*GameState.screenWidth, true, Touchable.disabled, false, 2);
        ActorFactory.createLabel(resultGroup, " " + GameState.wins, GameState.titleFont, Color.WHITE, 0.7f*GameState.screenWidth, 0.5f * GameState.screenHeight, 0.05f*GameState.screenWidth, 0.05f*GameState.screenWidth, true, Touchable.disabled, false, 2);

        // Buttons are named in lower case so the listener can match "home" and "replay"; the
        // second sits 0.54 of the screen width to the right of the first.
        String[] titles = new String[]{"Home", "Replay"};
        final Actor buttons[] = new Actor[titles.length];
        for (byte i = 0; i < titles.length; i++) {
            buttons[i] = ActorFactory.createNamedImage(resultGroup, GameState.assetPrefix + "btn.png",
                    0.08f*GameState.screenWidth + i * (0.54f*GameState.screenWidth), 0.345f*GameState.screenHeight, 0.3f*GameState.screenWidth, 0.165f*GameState.screenWidth, 1, true, Touchable.enabled, titles[i].toLowerCase(), assets);
            buttons[i].setUserObject(ActorFactory.createLabelContainer(resultGroup, titles[i], GameState.titleFont, Color.WHITE,
                    buttons[i].getX() + buttons[i].getWidth() * 0.405f, buttons[i].getY() + buttons[i].getHeight() * 0.6f, 0.05f*GameState.screenWidth, true, Touchable.disabled, false, 2, ""));
        }
        // The listener is attached only after the slide-in, so taps during the animation do
        // nothing.
        resultGroup.addAction(sequence(moveTo(0, 0, 0.5f, Interpolation.pow2Out),
                run(new Runnable() {
                            @Override
                            public void run() {
                                play.setVisible(true);
                                if (GameState.game.audio != null) {
                                    GameState.game.audio.onGameOver();
                                }
                                resultGroup.addListener(new InputListener() {
                                            @Override
                                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                                if (pointer == 0) {
                                                    final Actor ls = resultGroup.hit(x, y, true);
                                                    if (ls == null || ls.getName() == null) return false;
                                                    final Container<Label> btn = (Container<Label>) ls.getUserObject();
                                                    if (btn != null) {
                                                        btn.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1.0f, 1.0f, 0.1f)));
                                                    }
                                                    ls.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if ("home".equals(ls.getName())) {
                                                                // The fade runs on the stage root, which outlives
                                                                // this screen's groups, so the fade-in still plays
                                                                // after setScreen has hidden and disposed this
                                                                // screen.
                                                                stage.addAction(sequence(fadeOut(0.25f), Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        GameState.game.setScreen(new MenuScreen(stage, assets));
                                                                    }
                                                                }), fadeIn(0.25f)));
                                                            } else if ("replay".equals(ls.getName())) {
                                                                stage.addAction(sequence(fadeOut(0.25f), Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Replay builds a new BattleScreen on the same stage
                                                                        // and assets; its constructor adds fresh groups and
                                                                        // repoints instance before this screen is hidden.
                                                                        GameState.game.setScreen(new BattleScreen(stage, assets));
                                                                    }
                                                                }), fadeIn(0.25f)));
                                                            }
                                                        }
                                                    })));
                                                }
                                                return false;
                                            }
                                        });
                            }
                        })));
    }

    public void updateTurnLabel(int position) {

        // A type-0 seat named "you" shows "Your  Turn"; every other seat shows its name followed
        // by " Turn".
        if (seats[position].type == 0)
            tapLabel.getActor().setText((seats[position].name.equalsIgnoreCase("you") ? "Your " : seats[position].name) + " Turn");
        else tapLabel.getActor().setText(seats[position].name + " Turn");
        // Placed 1.5 cells below the bottom start cell and 0.6 of a cell right; the half-cell sway
        // is added once and then kept across turns.
        tapLabel.setPosition(matrixLeftStart + 0.6f*cellRect + 3 * spacing + 0 * cellRect, matrixYTop - 4 * cellRect - 5 * spacing - 1.5f * cellRect);
        if (tapLabel.getActions().size == 0) tapLabel.addAction(forever(sequence(moveBy(-0.5f * cellRect, 0, 0.51f), moveBy(0.5f * cellRect, 0, 0.51f))));
    }

    /**
     * Start cells by seat type: 0 bottom-centre, 1 left-middle, 2 top-centre, 3 right-middle, the
     * cells buildBoard tints; any other type leaves the marker where it was.
     */
    public void positionMarker(int position) {
        marker.setVisible(true);
        final byte c = seats[position].type;
        if (c == 0) marker.setPosition(matrixLeftStart + 2 * cellRect + 3 * spacing, matrixYTop - 4 * cellRect - 5 * spacing);
        else if (c == 1) marker.setPosition(matrixLeftStart + 0 * cellRect + 1 * spacing, matrixYTop - 2 * cellRect - 3 * spacing);
        else if (c == 2) marker.setPosition(matrixLeftStart + 2 * cellRect + 3 * spacing, matrixYTop - 0 * cellRect - 1 * spacing);
        else if (c == 3) marker.setPosition(matrixLeftStart + 4 * cellRect + 5 * spacing, matrixYTop - 2 * cellRect - 3 * spacing);
        // The blink is added only once, so later turns just move the marker.
        if (marker.getActions().size == 0)
            marker.addAction(forever(sequence(fadeOut(0.2f), fadeIn(0.2f))));
    }

    /*EXIT DIALOG / BACK ACTION*/
    public void showExitDialog() {
        // Builds the dialog at most once at a time; exitDialog goes back to null only on the Not
        // path.
        if (exitDialog != null) return;
        exitDialog = new Group();
        stage.addActor(exitDialog);
        busy = true;
        // Slides in from one scaled screen width to the left, like the results panel.
        exitDialog.setPosition(-GameState.screenWidth * GameState.scale, 0);
        // The unnamed shade is touchable, so once visible it becomes the hit target for taps
        // outside the buttons: those reach this dialog's listener, which ignores unnamed actors,
        // and nothing on the stage beneath.
        final Actor shade = ActorFactory.createNamedImage(exitDialog, GameState.assetPrefix + "transparent.png",
                -GameState.screenWidth * GameState.scale, -GameState.screenHeight * GameState.scale,
                GameState.screenWidth * GameState.scale * 2, GameState.screenHeight * GameState.scale * 2,
                1, false, Touchable.enabled, null, assets);
        ActorFactory.createTintedNamedImage(exitDialog, GameState.assetPrefix + "dialogbox.png", Color.WHITE, 0.1f*GameState.screenWidth, 0.43f * GameState.screenHeight, 0.8f*GameState.screenWidth, 0.4f*GameState.screenWidth, 1, true, Touchable.disabled, null, assets);
        ActorFactory.createTextLabel(exitDialog, " Lose Current Progress ? ", GameState.dialogFont, Color.WHITE, 0.47f*GameState.screenWidth, 0.58f * GameState.screenHeight, 0.05f*GameState.screenWidth, 1, true, Touchable.disabled);
        // The middle button's name tracks the sound state, "son" when sound is on and "soff" when
        // muted, and it is drawn dark grey while muted.
        String[] titles = new String[]{"Yes", "Sound", "Not"};
        final Actor buttons[] = new Actor[titles.length];

        for (byte i = 0; i < titles.length; i++) {
            buttons[i] = ActorFactory.createNamedImage(exitDialog, GameState.assetPrefix + "btn.png",
                    0.135f*GameState.screenWidth + i * (0.255f*GameState.screenWidth), 0.465f*GameState.screenHeight, 0.22f*GameState.screenWidth, 0.125f*GameState.screenWidth,
                    1, true, Touchable.enabled, (i == 1 ? (GameState.muted ? "soff" : "son") : titles[i].toLowerCase()), assets);
            buttons[i].setUserObject(ActorFactory.createLabelContainer(exitDialog, titles[i], GameState.dialogFont, Color.WHITE, buttons[i].getX() + buttons[i].getWidth() * 0.375f, buttons[i].getY() + buttons[i].getHeight() * 0.6f, 0.05f*GameState.screenWidth, true, Touchable.disabled, false, 2, ""));

            if (i == 1 && GameState.muted) {
                buttons[i].setColor(Color.DARK_GRAY);
                ((Container<Label>) (buttons[i].getUserObject())).getActor().setColor(Color.DARK_GRAY);
            }
        }
        exitDialog.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = exitDialog.hit(x, y, true);
                    if (hit == null || hit.getName() == null) return false;
                    // Dialog taps are cut while the press animation runs and are turned back on
                    // afterwards, except after Yes.
                    exitDialog.setTouchable(Touchable.disabled);
                    // The click uses the old mute state, so the press that mutes still clicks and
                    // the one that unmutes is silent.
                    if (!GameState.muted) GameState.clickSound.play();
                    final Container<Label> btn = (Container<Label>) hit.getUserObject();
                    if (btn != null) {
                        btn.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1.0f, 1.0f, 0.1f)));
                    }
                    hit.addAction(Actions.sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            // Yes hides the shade and fades the stage out to the menu screen; this
                            // dialog stays untouchable until setScreen hides this screen.
                            if ("yes".equals(hit.getName())) {
                                shade.setVisible(false);
                                stage.addAction(sequence(fadeOut(0.25f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameState.game.setScreen(new MenuScreen(stage, assets));
                                    }
                                }), fadeIn(0.25f)));

                            } else if ("soff".equals(hit.getName())) {
                                // Unmute: the button is renamed so the next press takes the other
                                // branch, and busy is cleared; keyDown may then set busy again,
                                // but showExitDialog returns at once while this dialog exists.
                                hit.setName("son"); GameState.muted = false;
                                hit.setColor(Color.WHITE); btn.getActor().setColor(Color.WHITE);
                                exitDialog.setTouchable(Touchable.enabled); busy = false;

                            } else if ("son".equals(hit.getName())) {
                                // Mute: the mirror of the branch above, greying the button and its
                                // label.
                                hit.setName("soff"); GameState.muted = true;
                                hit.setColor(Color.DARK_GRAY); btn.getActor().setColor(Color.DARK_GRAY);
                                exitDialog.setTouchable(Touchable.enabled); busy = false;

                            } else if ("not".equals(hit.getName())) {
                                // Not: the dialog slides out to the right and is cleared, removed
                                // and set to null so it can be built again, and board taps go back
                                // to childrenOnly after the Back press disabled them.
                                shade.setVisible(false);
                                exitDialog.addAction(sequence(moveTo(GameState.screenWidth * GameState.scale, 0, 0.51f, Interpolation.pow2Out), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (exitDialog != null) {
                                            exitDialog.clear();
                                            exitDialog.remove();
                                            exitDialog = null;
                                        }
                                        busy = false;
                                        boardGroup.setTouchable(Touchable.childrenOnly);
                                    }
                                })));
                            }
                            // This also runs for "Not", before the slide-out has finished, but not for "Yes".
                            if (!"yes".equals(hit.getName())) exitDialog.setTouchable(Touchable.enabled);
                        }
                    })));
                }
                return false;
            }
        });
        // Only after the slide-in does the shade appear and the buttons become touchable, so taps
        // during the animation are not handled.
        exitDialog.addAction(sequence(moveTo(0, 0, 0.51f, Interpolation.pow2Out), run(new Runnable() {
                    @Override
                    public void run() {
                        shade.setVisible(true);
                        exitDialog.setTouchable(Touchable.childrenOnly);
                    }
                })));

    }
}
