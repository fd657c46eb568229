package app.menu;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import board.Piece;
import game.GameState;
import game.GameTestSupport;

/** Reaches the battle through the menu and its player-select panel, as a player does. */
abstract class BattleTestSupport extends GameTestSupport {

    /** The dice values are the ones nextInt answers while the board is built: face, variant, first seat. */
    BattleScreen battle(String humans, String cpus, int... dice) {
        menu();
        GameState.rnd = scripted(dice);
        press("dialog");
        press(humans);
        if (cpus != null) press(cpus);
        until(() -> screen() instanceof BattleScreen);
        return (BattleScreen) screen();
    }

    /** A new battle on the same stage, as Replay starts it. */
    BattleScreen replay(BattleScreen old, int firstSeat) {
        GameState.rnd = scripted(0, 0, firstSeat);
        game.setScreen(new BattleScreen(stage, old.assets));
        frames(1);
        return (BattleScreen) screen();
    }

    /** Puts the piece on its path at that step, its seat unlocked. */
    static void place(Piece piece, int step) {
        piece.entered = true;
        piece.step = step;
        piece.row = piece.seat.path.get(step) / 10;
        piece.column = piece.seat.path.get(step) % 10;
        piece.seat.locked = true;
    }

    static List<String> texts(Group group) {
        List<String> texts = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Container) actor = ((Container<?>) actor).getActor();
            if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
        }
        return texts;
    }

    static int count(Group group, Texture texture) {
        int count = 0;
        for (Actor actor : group.getChildren())
            if (actor instanceof Image && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == texture)
                count++;
        return count;
    }
}
