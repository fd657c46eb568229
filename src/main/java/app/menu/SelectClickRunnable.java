/*
 * Carries out a tap on the player select panel after its press animation, writing the chosen human
 * and CPU counts and the player names into GameState. A player tap (p0..p3) records the human
 * count and, below four, hides the other player buttons and reveals only the CPU choices that keep
 * the total at four or less; four humans leave at once. A CPU tap (c0..c3) completes the choice
 * and calls MenuScreen.leavePanel, and close slides the panel away and hands over to
 * SelectCloseRunnable. It reaches the screen and the panel actors through the SelectPanelListener
 * and SelectPanelOpener it was built with.
 */
package app.menu;

import static com.badlogic.gdx.scenes.scene2d.Touchable.*;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

import com.badlogic.gdx.math.Interpolation;

import game.GameState;

class SelectClickRunnable implements Runnable {
    final SelectPanelListener listener;
    final Actor actor;

    SelectClickRunnable(SelectPanelListener panelListener, Actor clicked) {
        listener = panelListener;
        actor = clicked;
    }

    @Override
    public void run() {
        // Locks the panel and sets busy before branching; the p and c branches re-enable panel
        // touch, while busy stays set until leavePanel or SelectCloseRunnable clears it.
        MenuScreen s = listener.opener.screen;
        s.busy = true;
        s.selectGroup.setTouchable(disabled);
        if (!GameState.muted) GameState.clickSound.play();

        // close must be tested first because "close" also starts with "c" and would otherwise be
        // taken for a CPU button.
        if ("close".equals(actor.getName())) {
            listener.opener.background.setVisible(false);
            listener.opener.screen.selectGroup.setTouchable(disabled);
            listener.opener.screen.selectGroup.addAction(sequence(
                    moveTo(0, -GameState.height * GameState.scale,
                            0.5f, Interpolation.pow2Out),
                    Actions.run(new SelectCloseRunnable(this))
            ));
        } else if (actor.getName().startsWith("c")) {
            listener.opener.screen.selectGroup.setTouchable(enabled);
            // check1 here is the CPU-row check mark; it moves to a quarter of the tapped button's
            // width from its left edge, at the button's y.
            listener.opener.check1.setPosition(actor.getX() + actor.getWidth() * 0.25f, actor.getY() + actor.getWidth() * 0.0f);
            if ("c0".equals(actor.getName())) {
                GameState.cpuPlayers = 0;
            } else if ("c1".equals(actor.getName())) {
                GameState.cpuPlayers = 1;
            } else if ("c2".equals(actor.getName())) {
                GameState.cpuPlayers = 2;
            } else if ("c3".equals(actor.getName())) {
                GameState.cpuPlayers = 3;
            }
            // humanPlayers comes from an earlier player tap, since the CPU buttons are hidden
            // until then; for example p1 then c2 gives 2 + 2 = 4.
            GameState.playerCount = GameState.cpuPlayers + GameState.humanPlayers;

            if (GameState.humanPlayers == 1) {
                GameState.playerNames[0] = "You";
            } else if (GameState.humanPlayers == 2) {
                GameState.playerNames[0] = "P 1";
                GameState.playerNames[1] = "P 2";
            } else if (GameState.humanPlayers == 3) {
                GameState.playerNames[0] = "P 1";
                GameState.playerNames[1] = "P 2";
                GameState.playerNames[2] = "P 3";
            }

            // CPU names start at index humanPlayers, after the human names; for example 2 humans
            // and 1 CPU give "P 1", "P 2", "Cpu".
            if (GameState.cpuPlayers == 1) {
                GameState.playerNames[GameState.humanPlayers] = "Cpu";
            } else if (GameState.cpuPlayers == 2) {
                GameState.playerNames[GameState.humanPlayers] = "Cpu 1";
                GameState.playerNames[GameState.humanPlayers + 1] = "Cpu 2";
            } else if (GameState.cpuPlayers == 3) {
                GameState.playerNames[GameState.humanPlayers] = "Cpu 1";
                GameState.playerNames[GameState.humanPlayers + 1] = "Cpu 2";
                GameState.playerNames[GameState.humanPlayers + 2] = "Cpu 3";
            }
            listener.opener.screen.leavePanel(listener.opener.background);
        } else if (actor.getName().startsWith("p")) {
            listener.opener.screen.selectGroup.setTouchable(enabled);
            // check2 here is the player-row check mark.
            listener.opener.check2.setPosition(actor.getX() + actor.getWidth() * 0.25f, actor.getY() + actor.getWidth() * 0.0f);
            if ("p0".equals(actor.getName())) {
                GameState.humanPlayers = 1;
            } else if ("p1".equals(actor.getName())) {
                GameState.humanPlayers = 2;
            } else if ("p2".equals(actor.getName())) {
                GameState.humanPlayers = 3;
            } else if ("p3".equals(actor.getName())) {
                GameState.humanPlayers = 4;
            }

            // Below four humans only the chosen player button stays visible, and the CPU label and
            // check appear.
            if (GameState.humanPlayers < 4) {
                for (byte i = 0; i < listener.opener.screen.playerButtons.length; i++) {
                    if (GameState.humanPlayers - 1 != i) {
                        listener.opener.screen.playerButtons[i].setVisible(false);
                        ((Container) listener.opener.screen.playerButtons[i].getUserObject()).setVisible(false);
                    }
                }

                listener.opener.label.setVisible(true);
                listener.opener.check1.setVisible(true);
                // With one human, c0 (no CPU) stays hidden so at least one CPU must be chosen;
                // c1..c3 allow 2 to 4 players.
                if (GameState.humanPlayers == 1) {
                    for (byte i = 1; i < listener.opener.screen.cpuButtons.length; i++) {
                        listener.opener.screen.cpuButtons[i].setVisible(true);
                        ((Container) listener.opener.screen.cpuButtons[i].getUserObject()).setVisible(true);
                    }
                } else {
                    // The bound is 5 - humans, so 2 humans see c0..c2 and 3 humans see c0..c1, and
                    // the total never passes four.
                    for (byte i = 0; i < listener.opener.screen.cpuButtons.length - (GameState.humanPlayers - 1); i++) {
                        listener.opener.screen.cpuButtons[i].setVisible(true);
                        ((Container) listener.opener.screen.cpuButtons[i].getUserObject()).setVisible(true);
                    }
                }
            } else {
                // Four humans leave no CPU choice, so counts and names are set here and the panel
                // leaves at once.
                GameState.humanPlayers = 4;
                GameState.cpuPlayers = 0;
                GameState.playerCount = GameState.humanPlayers + GameState.cpuPlayers;

                GameState.playerNames[0] = "P 1";
                GameState.playerNames[1] = "P 2";
                GameState.playerNames[2] = "P 3";
                GameState.playerNames[3] = "P 4";

                listener.opener.screen.leavePanel(listener.opener.background);
            }
        }
    }
}
