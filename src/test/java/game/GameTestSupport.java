package game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.menu.MenuScreen;

import java.nio.IntBuffer;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the game class's own create() under the headless backend with a mocked GL, at 30 frames a
 * second of game time in a 360x640 window.
 */
public abstract class GameTestSupport {
    protected MainGame game;
    protected AudioManager platform;
    protected GL20 gl;
    /** The main stage, which every screen after loading shares. */
    protected Stage stage;

    @BeforeEach
    void startGame() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> { ((IntBuffer) i.getArgument(2)).put(0, 1); return null; })
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = spy(Gdx.graphics);
        doReturn(1 / 30f).when(graphics).getDeltaTime();
        doReturn(360).when(graphics).getWidth();
        doReturn(640).when(graphics).getHeight();
        doReturn(360).when(graphics).getBackBufferWidth();
        doReturn(640).when(graphics).getBackBufferHeight();
        Gdx.graphics = graphics;
        GameState.muted = false;
        platform = mock(AudioManager.class);
        game = new MainGame(platform);
        game.create();
    }

    /** Renders frames until the condition holds, failing after about a minute of game time. */
    protected void until(BooleanSupplier condition) {
        for (int frame = 0; !condition.getAsBoolean(); frame++) {
            if (frame > 2000) throw new AssertionError("condition not reached");
            game.render();
            Thread.yield();
        }
    }

    protected void frames(int count) {
        for (int frame = 0; frame < count; frame++) game.render();
    }

    /** Waits for the menu after loading and keeps its stage. */
    protected MenuScreen menu() {
        until(() -> screen() instanceof MenuScreen);
        stage = ((MenuScreen) screen()).stage;
        frames(30);
        return (MenuScreen) screen();
    }

    /** Taps the actor of that name on the main stage and gives its action a second. */
    protected void press(String name) {
        tap(stage.getRoot().findActor(name));
        frames(30);
    }

    /** Answers nextInt with the given values in turn, then 0. */
    protected static Random scripted(int... values) {
        return new Random() {
            int at;

            @Override
            public int nextInt(int bound) {
                return at < values.length ? values[at++] : 0;
            }
        };
    }

    protected Screen screen() {
        return game.getScreen();
    }

    /** Touches the centre of the actor through its stage, as a click does. */
    protected static void tap(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage.stageToScreenCoordinates(point);
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }
}
