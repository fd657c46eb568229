/*
 * Checks that create() begins on the loading screen, then renders until the menu appears and that
 * the menu's START label is shown.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.jupiter.api.Test;

import app.menu.LoadingScreen;
import app.menu.MenuScreen;

class StartTest extends GameTestSupport {

    @Test
    void createLoadsThenShowsTheMenu() {
        assertTrue(screen() instanceof LoadingScreen);
        // Fails if the menu has not appeared after about 2000 rendered frames.
        until(() -> screen() instanceof MenuScreen);
        MenuScreen menu = (MenuScreen) screen();
        // The start button's container is stored as the dialog actor's user object.
        Container<?> start = (Container<?>) menu.stage.getRoot().findActor("dialog").getUserObject();
        assertEquals("START", ((Label) start.getActor()).getText().toString());
    }
}
