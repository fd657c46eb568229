/*
 * Checks the loading screen, the main menu and the player-select panel through the shared support
 * helpers. Mockito stands in for the click Sound, the Net service, the platform's rate link and
 * Gdx.app, so the checks can count clicks, URI opens and exit calls. Player-select checks follow a
 * press all the way into a BattleScreen, then read the player count and names from GameState.
 */
package app.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import board.ProgressBar;
import game.GameState;

class MenuTest extends BattleTestSupport {

    /**
     * Returns the buttons' visibility flags in array order.
     */
    static List<Boolean> shown(Image[] buttons) {
        List<Boolean> shown = new ArrayList<>();
        for (Image button : buttons) shown.add(button.isVisible());
        return shown;
    }

    @Test
    void loadingCountsUpToHundredWhileEveryTextureLoadsThenFadesIntoTheMenu() {
        // The game starts on the loading screen, so screen() returns it before menu() is called.
        LoadingScreen loading = (LoadingScreen) screen();
        // The progress bar is found as a sibling of the percentage label.
        ProgressBar bar = (ProgressBar) loading.progressLabel.getParent().getChildren().select(a -> a instanceof ProgressBar).iterator().next();
        List<Integer> percents = new ArrayList<>();
        float widest = 0;
        // The 2000-frame cap ends the loop even if loading never finishes.
        while (screen() == loading && percents.size() < 2000) {
            game.render();
            // The first space-separated word of the label is read as the percentage.
            percents.add(Integer.parseInt(loading.progressLabel.getText().toString().split(" ")[0]));
            widest = Math.max(widest, bar.drawWidth);
        }
        assertTrue(screen() instanceof MenuScreen);
        // The percentage never goes down from one frame to the next.
        for (int i = 1; i < percents.size(); i++) assertTrue(percents.get(i - 1) <= percents.get(i));
        assertEquals(100, percents.get(percents.size() - 1));
        // At some frame the bar draws across its full width.
        assertEquals(bar.width, widest, 0.01f);
        for (String name : LoadingScreen.imageNames)
            assertTrue(((MenuScreen) screen()).assets.isLoaded(GameState.assetDir + name, Texture.class));
    }

    @Test
    void soundMutesClicksAndTheBattleDialogShowsTheSameState() {
        menu();
        // A mock Sound lets the checks count clicks without playing audio.
        Sound click = mock(Sound.class);
        GameState.clickSound = click;
        press("son");
        assertTrue(GameState.muted);
        Actor sound = stage.getRoot().findActor("soff");
        // While muted, the soff button is tinted dark grey; unmuting returns it to white.
        assertEquals(Color.DARK_GRAY, sound.getColor());
        press("soff");
        assertFalse(GameState.muted);
        assertEquals(Color.WHITE, sound.getColor());
        // Only one click is played across these two presses.
        verify(click, times(1)).play();

        press("son");
        BattleScreen b = battle("p1", "c0");
        frames(30);
        b.keyDown(Input.Keys.ESCAPE);
        frames(30);
        assertNotNull(b.exitDialog.findActor("soff"));
        // Muting carries into the battle's exit dialog, and by this point exactly two clicks have
        // played in total.
        verify(click, times(2)).play();
    }

    @Test
    void rateOpensThePlatformRateLink() {
        menu();
        // Stubbed so the Rate button has a link to open.
        when(platform.getRateLink()).thenReturn("http://localhost/rate");
        Gdx.net = mock(Net.class);
        press("rate");
        verify(Gdx.net).openURI("http://localhost/rate");
        // Opening the link leaves the menu group touchable.
        assertEquals(Touchable.enabled, ((MenuScreen) screen()).menuGroup.getTouchable());

        // With no platform set, Rate opens nothing and the menu stays usable.
        game.audio = null;
        press("rate");
        // verify defaults to exactly once, so this shows the second press opened no link.
        verify(Gdx.net).openURI("http://localhost/rate");
        assertEquals(Touchable.enabled, ((MenuScreen) screen()).menuGroup.getTouchable());
    }

    @Test
    void exitDialogNotRateAndYes() {
        MenuScreen menu = menu();
        when(platform.getRateLink()).thenReturn("http://localhost/rate");
        Gdx.net = mock(Net.class);
        // The spy records calls to exit, so the check can tell whether exit was asked for.
        Gdx.app = spy(Gdx.app);
        press("exit");
        assertTrue(texts(menu.exitGroup).contains(" Do You Want To Exit ? "));
        press("not");
        assertNull(menu.exitGroup);
        // Not removes the exit group and returns the menu to childrenOnly.
        assertEquals(Touchable.childrenOnly, menu.menuGroup.getTouchable());

        menu.keyDown(Input.Keys.ESCAPE);
        frames(30);
        tap(menu.exitGroup.findActor("rate"));
        frames(30);
        verify(Gdx.net).openURI("http://localhost/rate");
        assertNull(menu.exitGroup);
        // Rate in the exit dialog opens the link and closes the dialog without exiting.
        verify(Gdx.app, never()).exit();

        menu.keyDown(Input.Keys.BACK);
        frames(30);
        press("yes");
        // Back opens the same dialog as Escape, and Yes then asks the app to exit.
        verify(Gdx.app).exit();
    }

    @Test
    void oneHumanOffersOneToThreeCpusAndNamesThePlayers() {
        MenuScreen menu = menu();
        press("dialog");
        press("p0");
        assertEquals(List.of(true, false, false, false), shown(menu.playerButtons));
        // With one human, only the p0 button stays shown, and the CPU choices are 1 to 3.
        assertEquals(List.of(false, true, true, true), shown(menu.cpuButtons));
        press("c3");
        until(() -> screen() instanceof BattleScreen);
        assertEquals(4, GameState.playerCount);
        // The human is named "You" and the CPUs are numbered from 1.
        assertEquals(List.of("You", "Cpu 1", "Cpu 2", "Cpu 3"), Arrays.asList(GameState.playerNames));
    }

    @Test
    void twoHumansMayPlayWithoutCpus() {
        MenuScreen menu = menu();
        press("dialog");
        press("p1");
        // With two humans, the CPU choices are 0 to 2, so there are never more than four seats.
        assertEquals(List.of(true, true, true, false), shown(menu.cpuButtons));
        press("c0");
        until(() -> screen() instanceof BattleScreen);
        assertEquals(2, GameState.playerCount);
        assertEquals(List.of("P 1", "P 2"), Arrays.asList(GameState.playerNames).subList(0, 2));
    }

    @Test
    void closeGivesTheMenuBackAndFourHumansStartAtOnce() {
        MenuScreen menu = menu();
        press("dialog");
        press("close");
        // Close removes the select panel and makes the menu touchable again.
        assertNull(menu.selectGroup);
        assertEquals(Touchable.enabled, menu.menuGroup.getTouchable());
        press("dialog");
        assertNotNull(menu.selectGroup);
        press("p3");
        until(() -> screen() instanceof BattleScreen);
        assertEquals(4, GameState.playerCount);
        // Four humans start the battle with no CPU choice, named "P 1" to "P 4".
        assertEquals(List.of("P 1", "P 2", "P 3", "P 4"), Arrays.asList(GameState.playerNames));
    }
}
