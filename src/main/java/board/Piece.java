package board;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.menu.BattleScreen;
import app.menu.MoveController;

import game.GameState;

/**
 * One of a seat's four pieces. It waits at homeX/homeY on its seat's start cell until it enters,
 * then follows the seat's path by step. A tap on an enabled piece moves it by the current roll.
 */
public class Piece extends Image {
    public Seat seat;
    public Group layer;
    public int row, column, step;
    public boolean entered, finished;
    public float baseScale = 1, homeX, homeY;

    public Piece(Group group, Texture texture, int c, int r, Seat s, int index, float x, float y, float w, float h, boolean visible) {
        super(texture);
        seat = s;
        layer = group;
        // The start cell, as reversePiece sets it on the way home.
        row = c;
        column = r;
        homeX = x;
        homeY = y;
        setBounds(x, y, w, h);
        setOrigin(w / 2f, h / 2f);
        setVisible(visible);
        group.addActor(this);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The human's pick among the candidates, moved as the one-candidate branch does.
                layer.setTouchable(Touchable.disabled);
                BattleScreen.instance.disableAllTokens();
                MoveController.movePiece(Piece.this, GameState.lastRoll);
                return false;
            }
        });
    }
}
