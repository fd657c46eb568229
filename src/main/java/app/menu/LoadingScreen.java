/*
 * Shows a loading screen. show() blocks until the three textures it draws with are loaded, builds
 * a background image, a bar frame, an animated bar and a percent label, then queues every name in
 * imageNames. While not paused, each render() advances the AssetManager by one update step and
 * mirrors its progress into the label and bar. Once progress reaches 1, it fades the stage out,
 * swaps in a MenuScreen built on the same stage and AssetManager, and fades back in. The bar and
 * label live in rootGroup on the given stage, and the background lives in overlayGroup on
 * GameState.backgroundStage, which is drawn first.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;

import board.ActorFactory;
import board.ProgressBar;

import game.GameState;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.assets.AssetManager;

// LoadingScreen : Manages asset preloading, progress display, and transition to MenuScreen
public class LoadingScreen extends InputAdapter implements Screen {

    /**
     * Null until show() runs, and render() skips the label and bar updates while it is null.
     */
    public Label progressLabel;

    private ProgressBar progressBar;
    /**
     * Holds the last value of assets.getProgress(), from 0 to 1, copied every frame in render().
     */
    float progress;
    /**
     * Set once the menu transition is queued, so that later frames at full progress don't queue it
     * again.
     */
    private boolean finished;
    /**
     * Set by pause() and cleared by resume(); render() checks it to stop acting and loading.
     */
    boolean paused;

    private Stage stage;
    private AssetManager assets;

    private Group rootGroup;
    private InputMultiplexer inputHandler;
    private Group overlayGroup;

    /**
     * The root group goes on the given stage and the background group on GameState.backgroundStage.
     * render() acts and draws both stages.
     */
    public LoadingScreen(AssetManager a, Stage s) {
        this.stage = s;
        this.assets = a;
        rootGroup = new Group();
        this.stage.addActor(rootGroup);
        // The stage is added first, so its actors get each event before this screen's own
        // InputAdapter methods do.
        inputHandler = new InputMultiplexer();
        inputHandler.addProcessor(stage);
        inputHandler.addProcessor(this);
        overlayGroup = new Group();
        GameState.backgroundStage.addActor(overlayGroup);
    }

    // Preload all assets by name
    public static void loadAll(String path, String[] names, AssetManager manager) {
        // Names are appended to path with no separator inserted, so path must end with one; an
        // empty array queues nothing.
        for (int nameIndex = 0; nameIndex < names.length; nameIndex++)
            manager.load(path + names[nameIndex], Texture.class);
    }

    @Override
    public void hide() {
        // Blocks until every queued asset has loaded, then removes both groups.
        assets.finishLoading();
        dispose();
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
        // Puts the stage root back at (0, 0) on its next act.
        stage.addAction(Actions.moveTo(0f, 0f));
        Gdx.input.setInputProcessor(inputHandler);
        // The platform back key is caught here, and keyDown() returns false, so nothing in this
        // screen reacts to it.
        Gdx.input.setCatchBackKey(true);

        // Queue texture loads
        assets.load(GameState.assetDir + "bg1.jpg", Texture.class);
        assets.load(GameState.assetDir + "poutside.png", Texture.class);
        assets.load(GameState.assetDir + "pinside.png", Texture.class);
        // finishLoading() blocks so that these three textures are loaded before ActorFactory and
        // ProgressBar fetch them below.
        assets.finishLoading();
        assets.update();

        // Background
        ActorFactory.createImage(overlayGroup, GameState.assetDir + "bg1.jpg",
            -GameState.screenWidth * 0.1f, -GameState.screenHeight * 0.1f,
            GameState.screenWidth * 1.2f, GameState.screenHeight * 1.2f,
            1f, true, Touchable.disabled, assets);

        // Progress bar frame
        ActorFactory.createBackground(rootGroup, GameState.assetDir + "pinside.png",
                GameState.screenWidth * 0.255f,
                GameState.screenHeight * 0.23f,
                GameState.screenWidth * 0.49f,
                GameState.screenWidth * 0.08f,
                1f, 1f, true, Touchable.disabled, assets);

        // Animated progress bar
        progressBar = new ProgressBar(rootGroup,
                ActorFactory.texture(GameState.assetDir + "poutside.png", assets),
                GameState.screenWidth * 0.26f, GameState.screenHeight * 0.232f,
                GameState.screenWidth * 0.48f, GameState.screenWidth * 0.073f);

        // Progress label
        progressLabel = ActorFactory.createLabel(rootGroup, "0 %", GameState.font,
                Color.WHITE,
                GameState.screenWidth * 0.42f, GameState.screenHeight * 0.24f,
                GameState.screenWidth * 0.2f, GameState.screenWidth * 0.2f,
                true, Touchable.disabled, false, 2);

        // Queue all textures
        loadAll(GameState.assetDir, imageNames, assets);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        // The camera is re-centred on a fixed point whatever the new width and height are.
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    /**
     * Removes both groups from their stages. hide() calls this after assets.finishLoading().
     */
    public void dispose() {
        if (rootGroup != null) {
            // clear() drops the group's children and actions, and remove() detaches the group
            // itself from its stage.
            rootGroup.clear();
            rootGroup.remove();
        }
        if (overlayGroup != null) {
            overlayGroup.clear();
            overlayGroup.remove();
        }
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // While paused, acting and assets.update() stop but both stages are still drawn, so the last
        // frame stays on screen.
        if (!paused) {
            GameState.backgroundStage.act();
            stage.act();
            assets.update();
        }

        // GameState.backgroundStage holds the background group and is drawn first, so it stays behind the
        // bar and label.
        GameState.backgroundStage.draw();
        stage.draw();

        progress = assets.getProgress();

        // Update label
        if (progressLabel != null) {
            // The cast truncates, so 0.537 shows "53 % " and 0.999 shows 99 until loading is
            // complete. Example: 12 of 24 assets gives 0.5, the label reads "50 % " and the bar is
            // slid to half its width.
            progressLabel.setText((int) (assets.getProgress() * 100) + " % ");
            // getWidth() is the bar's full width, so the offset passed is progress times that
            // width; slideTo() adds startX back.
            if (progressBar != null)
                progressBar.slideTo(progress * progressBar.getWidth(), progressBar.getY());
        }

        // Transition to menu screen after load
        if (assets.getProgress() == 1 && !finished) {
            // The comparison with 1 is exact, so it holds only when the AssetManager reports
            // everything loaded.
            finished = true;
            // The fades act on the stage root, and the screen swap runs between them, so
            // MenuScreen's actors appear as the same root fades back in.
            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // The bar and label are cleared before MenuScreen takes over the same
                            // stage.
                            rootGroup.clear();
                            GameState.game.setScreen(new MenuScreen(stage, assets));
                        }
                    }),
                    Actions.fadeIn(0.35f)));
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Returning false leaves every key event unhandled.
        return false;
    }

    public static String[] imageNames = {
        "transparent.png","dialogbox.png", "t1.png", "close.png", "theme.png",
        "btn.png", "dialog.png", "btnc.png", "check.png", "spark.png", 
        "c1.png", "c2.png", "panel.png", "white.png","rect.png","king.png", "ar.png",
        "arrow.png", "star1.png", "p0.png", "p1.png", "p2.png", "p3.png"
    };
}
