package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import x0.Gdx;
import x0.InputMultiplexer;
import x0.l_2;
import x0.r_2;

import board.ActorFactory;
import board.ProgressBar;

import a2.GameState;

import f1.Texture;

import y0.AssetManager;

// LoadingScreen : Manages asset preloading, progress display, and transition to MenuScreen
public class LoadingScreen extends l_2 implements r_2 {

    public Label progressLabel;

    private ProgressBar progressBar;
    float progress;
    private boolean finished;
    boolean paused;

    private Stage stage;
    private AssetManager assets;

    private Group rootGroup;
    private InputMultiplexer inputHandler;
    private Group overlayGroup;

    /**
     * The root group goes on the given stage and the background group on GameState.stage. i() acts
     * and draws both stages.
     */
    public LoadingScreen(AssetManager a, Stage s) {
        this.stage = s;
        this.assets = a;
        rootGroup = new Group();
        this.stage.addActor(rootGroup);
        inputHandler = new InputMultiplexer();
        inputHandler.a(stage);
        inputHandler.a(this);
        overlayGroup = new Group();
        GameState.stage.addActor(overlayGroup);
    }

    // Preload all assets by name
    public static void loadAll(String path, String[] names, AssetManager manager) {
        // path is prefixed as-is, so it must end with a separator.
        for (int nameIndex = 0; nameIndex < names.length; nameIndex++)
            manager.V(path + names[nameIndex], Texture.class);
    }

    @Override
    public void E() {
        assets.E();
        dispose();
    }

    @Override
    public void a() {
        paused = false;
    }

    @Override
    public void b() {
        paused = true;
    }

    @Override
    public void c() {
        // Returns the stage root to the origin before this screen's actors are added.
        stage.addAction(Actions.moveTo(0f, 0f));
        Gdx.d.i(inputHandler);
        Gdx.d.c(true);

        // Queue texture loads
        assets.V(GameState.assetDir + "bg1.jpg", Texture.class);
        assets.V(GameState.assetDir + "poutside.png", Texture.class);
        assets.V(GameState.assetDir + "pinside.png", Texture.class);
        assets.E();
        assets.d0();

        // Background
        ActorFactory.backdrop(overlayGroup, GameState.assetDir + "bg1.jpg",
            -GameState.screenWidth * 0.1f, -GameState.screenHeight * 0.1f,
            GameState.screenWidth * 1.2f, GameState.screenHeight * 1.2f,
            1f, true, Touchable.disabled, assets);

        // Progress bar frame
        ActorFactory.image(rootGroup, GameState.assetDir + "pinside.png",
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
        progressLabel = ActorFactory.label(rootGroup, "0 %", GameState.font,
                Color.WHITE,
                GameState.screenWidth * 0.42f, GameState.screenHeight * 0.24f,
                GameState.screenWidth * 0.2f, GameState.screenWidth * 0.2f,
                true, Touchable.disabled, false, 2);

        // Queue all textures
        loadAll(GameState.assetDir, imageNames, assets);
    }

    @Override
    public void d(int width, int height) {
        stage.getViewport().p(width, height);
        // Fixed at 360 and 640 whatever width and height are passed in.
        stage.getCamera().a.c = 360f;
        stage.getCamera().a.d = 640f;
        stage.getCamera().c();
    }

    /**
     * Removes both groups from their stages. E() calls this after assets.E().
     */
    public void dispose() {
        if (rootGroup != null) {
            rootGroup.clear();
            rootGroup.remove();
        }
        if (overlayGroup != null) {
            overlayGroup.clear();
            overlayGroup.remove();
        }
    }

    @Override
    public void i(float deltaTime) {
        Gdx.g.d(0, 0, 0, 1);
        // GL_COLOR_BUFFER_BIT
        Gdx.g.b0(16384);

        // While paused, acting and assets.d0() stop but both stages are still drawn, so the last
        // frame stays on screen.
        if (!paused) {
            GameState.stage.act();
            stage.act();
            assets.d0();
        }

        // GameState.stage holds the background group and is drawn first, so it stays behind the
        // bar and label.
        GameState.stage.draw();
        stage.draw();

        progress = assets.O();

        // Update label
        if (progressLabel != null) {
            // The cast truncates, so 0.996 shows 99 %. getWidth() equals the bar's width, so a
            // value of 0.5 fills half the bar.
            progressLabel.setText((int) (assets.O() * 100) + " % ");
            if (progressBar != null)
                progressBar.slideTo(progress * progressBar.getWidth(), progressBar.getY());
        }

        // Transition to menu screen after load
        if (assets.O() == 1 && !finished) {
            // Keeps the fade and screen change from being queued again on later frames while the
            // value stays at 1.
            finished = true;
            // The same stage and assets go to MenuScreen, so the closing fadeIn restores the stage
            // alpha that fadeOut took away.
            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared mid-sequence, after the fade-out has hidden it.
                            rootGroup.clear();
                            GameState.game.setScreen(new MenuScreen(stage, assets));
                        }
                    }),
                    Actions.fadeIn(0.35f)));
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Returning false leaves key events unconsumed.
        return false;
    }

    public static String[] imageNames = {
        "transparent.png","dialogbox.png", "t1.png", "close.png", "theme.png",
        "btn.png", "dialog.png", "btnc.png", "check.png", "spark.png", 
        "c1.png", "c2.png", "panel.png", "white.png","rect.png","king.png", "ar.png",
        "arrow.png", "star1.png", "p0.png", "p1.png", "p2.png", "p3.png"
    };
}
