/*
 * Runs the main menu as a libGDX screen: show() builds a background on GameState.backgroundStage
 * and the menu buttons on the shared stage, and one touch listener on menuGroup dispatches taps by
 * actor name. The start button builds the player select panel, whose taps are handled by
 * SelectPanelOpener, SelectPanelListener and SelectClickRunnable, while the exit button or the
 * back key opens a sliding exit dialog. Each overlay is a Group field that is null while closed,
 * which stops it being built twice and is checked by the callbacks that tear it down. The busy
 * flag is set when a transition starts and cleared by the callback that ends it, and the screen
 * registers itself ahead of the stage in an input multiplexer so keys reach keyDown first.
 */
package app.menu;

import static com.badlogic.gdx.scenes.scene2d.Touchable.*;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import game.GameState;

import board.ActorFactory;

import com.badlogic.gdx.assets.AssetManager;

public class MenuScreen extends InputAdapter implements Screen {
    /**
     * Lives on GameState.backgroundStage rather than stage, so it is drawn beneath the menu and is
     * untouched by fades added to the stage root.
     */
    private Group backgroundGroup;
    /**
     * menuGroup exists for the screen's whole life; exitGroup and selectGroup are built on demand
     * and set back to null by the callbacks that destroy them after their closing slide.
     */
    Group menuGroup, exitGroup, selectGroup;
    /**
     * paused stops actions in render() while drawing goes on. busy gates the back key and is cleared by
     * whichever callback ends the current transition.
     */
    boolean paused, busy;
    /**
     * Four buttons each, indexed by the digit in their names (p0..p3, c0..c3); each button's user
     * object is its label Container, which SelectClickRunnable hides or shows along with it.
     */
    Image[] playerButtons, cpuButtons;
    public Stage stage;
    public AssetManager assets;

    /**
     * Only attaches the two empty groups; their children are added in show().
     */
    public MenuScreen(Stage stage, AssetManager assets) {
        this.stage=stage;
        this.assets=assets;
        menuGroup = new Group();
        stage.addActor(  menuGroup);
        backgroundGroup = new Group();
        GameState.backgroundStage.addActor( backgroundGroup);
    }

    @Override
    public void hide() {
        // reset() is empty, so hiding clears busy and detaches every group from both stages
        // through dispose().
        reset();
        busy=false;
        dispose();
    }

    /**
     * Slides the select panel down off screen and destroys it. It then fades the stage out,
     * switches to BattleScreen on the same stage and fades back in. The overlay is hidden first
     * because it would otherwise slide along with the panel.
     */
    public void leavePanel(final Image background) {
        background.setVisible(false);
        // Touch is turned off before the slide so a second tap cannot start another transition
        // while the panel moves.
        selectGroup.setTouchable(disabled);
        selectGroup.addAction(sequence(
                moveTo(0, -GameState.height * GameState.scale,
                        0.5f, Interpolation.pow2Out),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // Nulling selectGroup after removal lets a later showPlayerSelect() build
                        // a new panel; the check skips removal if it is already gone.
                        if (selectGroup != null) {
                            selectGroup.clear();
                            selectGroup.remove();
                            selectGroup = null;
                        }
                        // The sequence runs on the stage root: fade out over 0.35 s, swap in a
                        // BattleScreen that shares this stage and asset manager, then fade the
                        // root back in over 0.45 s as its last step.
                        stage.addAction(sequence(fadeOut(.35f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        busy=false;
                                        GameState.game.setScreen(new BattleScreen(stage, assets));
                                    }
                                }),
                                fadeIn(.45f)));
                    }
                })
        ));
    }

    public void reset() { }

    /**
     * Builds the panel only when none exists, so repeated start taps cannot stack panels; it
     * starts one scaled screen height above and slides down to 0.
     */
    public void showPlayerSelect() {
        if (selectGroup == null) {
            // -1 marks both counts as not yet chosen; SelectClickRunnable overwrites them from the
            // names of the tapped buttons.
            GameState.cpuPlayers = -1;
            GameState.humanPlayers = -1;
            selectGroup = new Group();
            stage.addActor(  selectGroup);
            selectGroup.setPosition(0, GameState.height * GameState.scale);
            cpuButtons = new Image[4];
            playerButtons = new Image[4];
            // The overlay is twice the scaled screen size and offset by minus one screen in each
            // direction, so it covers the view wherever the group sits; SelectPanelOpener makes it
            // visible once the slide-in ends.
            final Image background = ActorFactory.createImage(selectGroup, GameState.assetPath + "transparent.png",
                    -GameState.width * GameState.scale, -GameState.height * GameState.scale, 2 * GameState.width * GameState.scale, 2 * GameState.height * GameState.scale,
                    1f, false, disabled, assets);
            ActorFactory.createImage(selectGroup, GameState.assetPath + "dialogbox.png",
                    GameState.width * .035f, GameState.height * 0.5f - GameState.width * .45f, GameState.width * .93f, GameState.width * .9f,
                    1f, true, disabled, assets);
            // Named "close" so SelectClickRunnable treats it as the dismiss button.
            final Actor close = ActorFactory.createNamedImage(selectGroup, GameState.assetPath + "btn.png",
                    GameState.width * .72f, GameState.height * .68f, GameState.width * .22f, GameState.width * .13f,
                    1f, true, enabled, "close", assets);

            // The label container is stored as the button's user object; the listeners cast it
            // back to Container and pulse it together with the button.
            close.setUserObject( ActorFactory.createLabelContainer(selectGroup,"Close", GameState.buttonFont, Color.WHITE,
                    close.getX() + close.getWidth() * 0.375f,
                    close.getY() + close.getHeight() * 0.6f,
                    GameState.width * .05f, true, disabled, false, 2, ""));
            ActorFactory.createLabel(selectGroup, "Select  Your  Player",
                    GameState.font, Color.WHITE, GameState.width * .47f, GameState.height * 0.7f, GameState.width * .05f, GameState.width * .05f,
                    true, disabled, false, 2);
            // Player buttons sit in one row, 0.2 widths apart starting at 0.125 widths, labelled 1
            // to 4; button p<i> stands for i + 1 human players.
            for(byte i = 0; i < 4; i++) {
                playerButtons[i] = ActorFactory.createTintedNamedImage(selectGroup, GameState.assetPath + "btnc.png", Color.WHITE, GameState.width * .125f + (GameState.width * .2f * i), GameState.height * .55f, GameState.width * .15f, GameState.width * .15f,
                        1f, true, enabled, "p" + i, assets);
                playerButtons[i].setUserObject( ActorFactory.createLabelContainer(selectGroup,"" + (i + 1), GameState.font, Color.WHITE,
                        playerButtons[i].getX() + playerButtons[i].getWidth() * 0.3f,
                        playerButtons[i].getY() + playerButtons[i].getHeight() * 0.57f,
                        GameState.width * .05f, true, disabled, false, 2, ""));
            }

            final Label label = ActorFactory.createLabel(selectGroup, "Select  Cpu  Player",
                    GameState.font, Color.WHITE, GameState.width * .47f, GameState.height * 0.5f, GameState.width * .05f, GameState.width * .05f,
                    false, disabled, false, 2);
            // CPU buttons reuse the player row's x spacing one row lower and start hidden, and
            // each label container copies its button's visibility; c0 shows X for no CPU and
            // c1..c3 show their count.
            for(byte i = 0; i < 4; i++) {
                cpuButtons[i] = ActorFactory.createTintedNamedImage(selectGroup, GameState.assetPath + "btnc.png", Color.WHITE, GameState.width * .125f + (GameState.width * .2f * i), GameState.height * .35f, GameState.width * .15f, GameState.width * .15f,
                        1f, false, enabled, "c" + i, assets);
                cpuButtons[i].setUserObject( ActorFactory.createLabelContainer(selectGroup, i == 0 ? "X" : "" + i, GameState.font, Color.WHITE,
                        cpuButtons[i].getX() + cpuButtons[i].getWidth() * 0.3f,
                        cpuButtons[i].getY() + cpuButtons[i].getHeight() * 0.57f,
                        GameState.width * .05f, cpuButtons[i].isVisible(), disabled, false, 2, ""));
            }

            // Both check marks start at x = 0.108 widths (0 + 0.038 + 0.07), the first over the
            // player row and the second, hidden, over the CPU row; they are passed to
            // SelectPanelOpener crosswise, so check2 becomes its check1 (CPU row) and check1 its
            // check2 (player row).
            final Image check1 = ActorFactory.createTintedImage(selectGroup, GameState.assetPath + "check.png", Color.WHITE, GameState.width * 0.2f * 0 + GameState.width * 0.038f + GameState.width * .07f, GameState.height * .65f, GameState.width * .1f, GameState.width * .1f,
                    1f, true, disabled, assets);
            Image check2 = ActorFactory.createTintedImage(selectGroup, GameState.assetPath + "check.png", Color.WHITE, GameState.width * 0.2f * 0 + GameState.width * 0.038f + GameState.width * .07f, GameState.height * .45f, GameState.width * .1f, GameState.width * .1f,
                    1f, false, disabled, assets);

            // The panel listener is attached only when this sequence ends, so taps during the 0.5
            // s slide-in do nothing.
            selectGroup.addAction(sequence(
                    moveTo(0, 0, 0.5f, Interpolation.pow2Out),
                    run(new SelectPanelOpener(this, background, check2, check1, label))
            ));
        }
    }

    /**
     * Builds the dialog only if none is showing; menu input and the dialog's own input stay off
     * until it has slid in from the left.
     */
    public void showExitDialog() {
        if (exitGroup == null) {
            // Also set by keyDown and by the menu listener; it stays set until a dialog button's
            // teardown clears it, so the back key is ignored meanwhile.
            busy=true;
            exitGroup = new Group();
            stage.addActor(  exitGroup);
            menuGroup.setTouchable(disabled);
            exitGroup.setTouchable(disabled);
            exitGroup.setPosition(-GameState.width * GameState.scale, 0);
            // Same double-size overlay as the select panel, shown after the slide-in and hidden as
            // soon as a button's pulse finishes, before the slide-out.
            final Image dialogBg = ActorFactory.createNamedImage(exitGroup, GameState.assetPath + "transparent.png",
                    -GameState.width * GameState.scale, -GameState.height * GameState.scale, 2 * GameState.width * GameState.scale, 2 * GameState.height * GameState.scale,
                    1f, false, disabled, null, assets);
            ActorFactory.createTintedNamedImage(exitGroup, GameState.assetPath + "dialogbox.png", Color.WHITE, GameState.width * .05f, GameState.height * .415f, GameState.width * .9f, GameState.width * .4f,
                    1f, true, disabled, null, assets);
            ActorFactory.createTextLabel(exitGroup, " Do You Want To Exit ? ", GameState.font, Color.WHITE, GameState.width * .47f, GameState.height * .58f, GameState.width * .05f, 1, true, disabled);
            // Button names are the lower-cased labels ("yes", "rate", "not") and are what the
            // listener compares; the buttons sit 0.3 widths apart from 0.1 widths.
            String[] names = {"Yes", "Rate", "Not"};
            for(byte i = 0; i < 3; i++) {
                Actor btn = ActorFactory.createNamedImage(exitGroup, GameState.assetPath + "btn.png", (GameState.width * 0.1f) + (GameState.width * 0.3f * i), GameState.height * .45f, GameState.width * .2f, GameState.width * 0.12f,
                        1f, true, enabled, names[i].toLowerCase(), assets);
                btn.setUserObject(  ActorFactory.createLabelContainer(exitGroup, names[i], GameState.buttonFont, Color.WHITE, btn.getX() + btn.getWidth() * 0.375f,
                        btn.getY() + btn.getHeight() * 0.6f, GameState.width * 0.05f, true, disabled, false, 2, ""));
            }
            exitGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer is handled; the x and y given to an InputListener are
                    // in its actor's local coordinates, which is what exitGroup.hit() expects.
                    if (pointer == 0) {
                        final Actor target = exitGroup.hit(x, y, true);
                        if (target != null) {
                            // Unnamed hits such as the overlay and dialog box are ignored.
                            if (target.getName() != null) {
                                // Touch is turned off at once so another tap during the 0.2 s
                                // pulse cannot queue a second action.
                                exitGroup.setTouchable(disabled);
                                if (!GameState.muted) GameState.clickSound.play();
                                // The user object is the label Container set when the buttons were
                                // built; it pulses together with the button.
                                Container btn = (Container) target.getUserObject();
                                if (btn != null) {
                                    btn.addAction(sequence(
                                            scaleTo(0.95f, 0.95f, 0.1f),
                                            scaleTo(1f, 1f, 0.1f)
                                    ));
                                }
                                target.addAction(sequence(
                                        scaleTo(0.95f, 0.95f, 0.1f),
                                        scaleTo(1f, 1f, 0.1f),
                                        run(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogBg.setVisible(false);
                                                // Yes fades both stages to transparent over 0.25s
                                                // before calling Gdx.app.exit().
                                                if ("yes".equalsIgnoreCase(target.getName())) {
                                                    GameState.backgroundStage.addAction(sequence(
                                                            alpha(0, .25f)
                                                    ));
                                                    stage.addAction(sequence(
                                                            alpha(0, .25f),
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    busy=false;
                                                                    Gdx.app.exit();
                                                                }
                                                            })
                                                    ));
                                                } else {
                                                    // Rate and Not slide the dialog out to the right,
                                                    // destroy it and give menu input back. Rate first
                                                    // passes the platform rate link, if one is set, to Gdx.net.openURI.
                                                    if ("rate".equalsIgnoreCase(target.getName()) && GameState.game.audio != null)
                                                        Gdx.net.openURI(GameState.game.audio.getRateLink());
                                                    exitGroup.addAction(sequence(
                                                            moveTo(GameState.width * GameState.scale, 0, 0.51f, Interpolation.pow2Out),
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Nulling exitGroup lets a later back press or exit
                                                                    // tap build a fresh dialog.
                                                                    if (exitGroup != null) {
                                                                        exitGroup.clear();
                                                                        exitGroup.remove();
                                                                        exitGroup = null;
                                                                    }
                                                                    // Unlocks the menu and clears busy only once the
                                                                    // dialog is gone, so the menu cannot be tapped
                                                                    // during the slide-out.
                                                                    menuGroup.setTouchable(childrenOnly);
                                                                    busy=false;
                                                                }
                                                            })
                                                    ));
                                                }
                                            }
                                        })
                                ));
                                // Returning false leaves the touch unclaimed, so this listener
                                // gets no touchUp or touchDragged for it.
                                return false;
                            }
                        }
                    }
                    return false;
                }
            });
            // Slides in from x = -width*scale to 0 over 0.51 s; only then is the overlay shown and
            // the buttons made touchable, with childrenOnly keeping the group itself out of hit
            // tests.
            exitGroup.addAction(sequence(
                    moveTo(0, 0, 0.51f, Interpolation.pow2Out),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            dialogBg.setVisible(true);
                            exitGroup.setTouchable(childrenOnly);
                        }
                    })
            ));
        }
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void show() {
        // audio is optional; every use of it in this class is null-checked so the menu runs
        // without it.
        if (GameState.game.audio != null) GameState.game.audio.setState(false, true);
        // The background image goes on backgroundGroup and the theme image on menuGroup, both
        // sized to the unscaled width and height.
        ActorFactory.createBackground(backgroundGroup, GameState.assetPath + "bg1.jpg", 0, 0,  GameState.width,  GameState.height, 1f, 1f, true, disabled, assets);
        ActorFactory.createBackground(menuGroup, GameState.assetPath + "theme.png", 0, 0,  GameState.width,  GameState.height, 1f, 1f, true, disabled, assets);

        // The start button is named "dialog", so the listener opens the player select panel for
        // it.
        Actor playButton = ActorFactory.createNamedImage(menuGroup, GameState.assetPath + "btn.png", (GameState.width * 0.25f), GameState.height * .5f, GameState.width * .5f, GameState.width * .25f,
                1f, true, enabled, "dialog", assets);
        playButton.setUserObject( ActorFactory.createLabelContainer(menuGroup,"Start".toUpperCase(), GameState.titleFont, Color.WHITE,  playButton.getX() + playButton.getWidth() * 0.43f,
                playButton.getY() + playButton.getHeight() * 0.65f, GameState.width * .05f, true, disabled, false, 2, ""));

        // The sound button's name carries the mute state, "soff" when muted and "son" otherwise,
        // and the listener flips it on each tap.
        final Actor soundButton = ActorFactory.createNamedImage(menuGroup, GameState.assetPath + "btn.png", GameState.width * .1f, GameState.height * .34f, GameState.width * .35f, GameState.width * .185f, 1, true,
                enabled, GameState.muted ? "soff" : "son", assets);
        soundButton.setUserObject( ActorFactory.createLabelContainer(menuGroup,"Sound".toUpperCase(), GameState.font, Color.WHITE,  soundButton.getX() + soundButton.getWidth() * 0.425f,
                soundButton.getY() + soundButton.getHeight() * 0.6f, GameState.width * .05f, true, disabled, false, 2, ""));
        // A muted start is shown by darkening both the button and its label.
        if(GameState.muted){
            soundButton.setColor(Color.DARK_GRAY);
            ((Container) soundButton.getUserObject()).getActor().setColor(Color.DARK_GRAY);
        }

        final Actor rateButton = ActorFactory.createNamedImage(menuGroup, GameState.assetPath + "btn.png", GameState.width * .55f, GameState.height * .34f, GameState.width * .35f, GameState.width * .185f, 1, true,
                enabled, "rate", assets);
        rateButton.setUserObject( ActorFactory.createLabelContainer(menuGroup,"Rate".toUpperCase(), GameState.font, Color.WHITE,  rateButton.getX() + rateButton.getWidth() * 0.425f,
                rateButton.getY() + rateButton.getHeight() * 0.6f, GameState.width * .05f, true, disabled, false, 2, ""));

        final Actor exitButton = ActorFactory.createNamedImage(menuGroup, GameState.assetPath + "btn.png", GameState.width * .325f, GameState.height * .2f, GameState.width * .35f, GameState.width * .185f, 1, true,
                enabled, "exit", assets);
        exitButton.setUserObject( ActorFactory.createLabelContainer(menuGroup,"Exit".toUpperCase(), GameState.font, Color.WHITE,  exitButton.getX() + exitButton.getWidth() * 0.425f,
                exitButton.getY() + exitButton.getHeight() * 0.6f, GameState.width * .05f, true, disabled, false, 2, ""));

        // One listener serves every menu button: a first-pointer tap is hit-tested in group
        // coordinates, the named button and its label pulse for 0.2 s, and only then does its
        // action run.
        menuGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                  final Actor target = menuGroup.hit(x, y, true);
                    if (target != null) {
                        if (target.getName() != null) {
                            System.out.println(" touch down common group actor " + target.getName());
                            final Container btn = (Container) target.getUserObject();
                            if(btn!= null){
                                btn.addAction(sequence(
                                        scaleTo(0.95f,0.95f, 0.1f),
                                        scaleTo(1f,1f, 0.1f)
                                ));
                            }
                            // The sound is checked before a toggle changes muted, so turning sound
                            // on from muted is silent and turning it off still clicks.
                            if(!GameState.muted) GameState.clickSound.play();
                            target.addAction(sequence(
                                    scaleTo(0.95f,0.95f, 0.1f),
                                    scaleTo(1f,1f, 0.1f),
                                    run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Every action first locks the menu; the ones that
                                            // finish at once (sound toggles, rate) unlock it
                                            // themselves, while the dialog branches leave it
                                            // locked for their own teardown to release.
                                            busy=true;
                                            menuGroup.setTouchable(disabled);
                                            if (GameState.game.audio != null) GameState.game.audio.setState(false, true);
                                            if ("play".equals(target.getName())) {
                                                stage.addAction(sequence(
                                                        fadeOut(.5f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                menuGroup.setTouchable(enabled);
                                                                GameState.game.setScreen(new BattleScreen(stage, assets));
                                                            }
                                                        }),
                                                        fadeIn(.5f)
                                                ));
                                            } else if ("soff".equals(target.getName())) {
                                                target.setName("son");
                                                GameState.muted = false;
                                                target.setColor(Color.WHITE);
                                                btn.getActor().setColor(Color.WHITE);
                                                menuGroup.setTouchable(enabled);
                                                busy=false;
                                            } else if ("son".equals(target.getName())) {
                                                target.setName("soff");
                                                GameState.muted = true;
                                                target.setColor(Color.DARK_GRAY);
                                                btn.getActor().setColor(Color.DARK_GRAY);
                                                menuGroup.setTouchable(enabled);
                                                busy=false;
                                            } else if ("rate".equals(target.getName())) {
                                                // On the menu, rate opens the link at once without
                                                // leaving the menu.
                                                if (GameState.game.audio != null) Gdx.net.openURI(GameState.game.audio.getRateLink());
                                                menuGroup.setTouchable(enabled);
                                                busy=false;
                                            } else if ("dialog".equals(target.getName())) {
                                                // busy stays set and the menu stays disabled while
                                                // the panel is open; leavePanel or
                                                // SelectCloseRunnable clears busy.
                                                showPlayerSelect();
                                            } else if ("exit".equalsIgnoreCase(target.getName())) {
                                                showExitDialog();
                                            }
                                        }
                                    })
                            ));
                        }
                    }
                }
                return false;
            }
        });

        // This screen comes first so keyDown sees keys before the stage; since keyDown returns
        // false, the stage still receives every key.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // Keeps the Android back key from leaving the app so keyDown can open the exit dialog.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // The viewport is updated without recentring the camera; the camera is then set to fixed
        // coordinates, and update() is needed for the new position to reach its matrices.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360;
        stage.getCamera().position.y = 640;
        stage.getCamera().update();
    }

    /**
     * Clears and detaches each existing group from stage and GameState.backgroundStage; the stage
     * itself and the assets are left alone.
     */
    public void dispose() {
        if (menuGroup != null) {
            menuGroup.clear();
            menuGroup.remove();
        }
        if (exitGroup != null) {
            exitGroup.clear();
            exitGroup.remove();
        }
        if (selectGroup != null) {
            selectGroup.clear();
            selectGroup.remove();
        }
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1f);
        // color buffer bit
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Actions only advance while not paused, but both stages are drawn every frame, the
        // background stage first so the menu stage appears on top.
        if (!paused) {
            GameState.backgroundStage.act();
            stage.act();
        }
        GameState.backgroundStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Android back key or Escape
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            // busy is set before showExitDialog() so a repeated key press during the slide-in is
            // ignored.
            if(!busy) {
                busy = true;
                System.out.println(" back has been pressed ");
                showExitDialog();
            }
        }
        // Returning false lets the multiplexer pass the key on to the stage too.
        return false;
    }
}
