/*
 * Starts the libGDX game and hands off to the loading screen. The constructor only keeps the
 * platform service. create, which the backend calls once the graphics context exists, builds two
 * 720 by 1280 FitViewport stages and shares one default font, scaled up, under all six GameState
 * font names. It loads the sounds straight from files rather than through the AssetManager, then
 * passes a new AssetManager and the second stage to the LoadingScreen.
 */
package game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import app.menu.LoadingScreen;

// MainGame : Sets up the shared state, fonts and sounds, then starts on the loading screen
public class MainGame extends Game {
    public AudioManager audio;
    // The one AssetManager, which the screens hand on to each other.
    public AssetManager assets;

    public MainGame(AudioManager audio) {
        this.audio = audio;
    }

    @Override
    public void create() {
        GameState.game = this;
        // FitViewport keeps the 720:1280 shape and letterboxes any other window, so the 360 by 640
        // desktop window shows the world at half size.
        GameState.backgroundStage = new Stage(new FitViewport(GameState.screenWidth, GameState.screenHeight));
        Stage stage = new Stage(new FitViewport(GameState.screenWidth, GameState.screenHeight));

        BitmapFont font = new BitmapFont();
        // All six font fields point to this one object, so a scale change made through any of them
        // changes every one.
        font.getData().setScale(2.4f);
        GameState.font = GameState.labelFont = GameState.buttonFont = font;
        GameState.dialogFont = GameState.backFont = GameState.titleFont = font;

        GameState.clickSound = sound("click.wav");
        GameState.rollSound = sound("roll.wav");
        GameState.resultSound = sound("result.wav");
        GameState.moveSound = sound("move.wav");
        GameState.captureSound = sound("capture.wav");
        GameState.homeSound = sound("home.wav");
        GameState.reverseSound = sound("reverse.wav");

        // Created after the sounds, which never go through it; the AssetManager holds only what
        // the loading screen queues.
        assets = new AssetManager();
        setScreen(new LoadingScreen(assets, stage));
    }

    private static Sound sound(String name) {
        // Reads an internal file under the asset prefix, so "click.wav" resolves to
        // "assets/click.wav".
        return Gdx.audio.newSound(Gdx.files.internal(GameState.assetPrefix + name));
    }
}
