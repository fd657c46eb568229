/*
 * Plays battles through the real screens and checks the results. battle() goes through the menu
 * with scripted random answers, frames advances rendered frames, tap and press send touches, and
 * place puts a piece straight onto its path. Many cases skip the dice by adding values to
 * accumulatedMoves and calling finishRolls, then assert on pieces, seats and the current turn.
 * GameState is static and shared, so each case sets fields such as playerCount, rnd and
 * currentSeat itself before acting.
 */
package app.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mockingDetails;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.List;

import org.junit.jupiter.api.Test;

import board.Piece;
import board.Seat;
import game.GameState;

class BattleTest extends BattleTestSupport {

    Texture texture(BattleScreen b, String name) {
        // Gets the very Texture instance the board used, because count compares textures by
        // identity.
        return b.assets.get(GameState.assetPrefix + name, Texture.class);
    }

    void tapDice(BattleScreen b) {
        // The first face-down shell is the tap target that starts a roll.
        tap(b.diceBackImages[0]);
    }

    @Test
    void boardShowsCellsSeatsDiceAndMarker() {
        // One human and one CPU, and the last scripted answer 0 gives the first turn to seat 0,
        // the human.
        BattleScreen b = battle("p0", "c1", 0, 0, 0);
        frames(1);
        // 25 cells and the backdrop, the four start cells tinted, four star cells and the king
        assertEquals(26, count(b.boardGroup, texture(b, "rect.png")));
        for (int type = 0; type < 4; type++) {
            final int t = type;
            // At least one board child carries each corner colour, so all four start cells are
            // tinted.
            assertTrue(b.boardGroup.getChildren().select(a -> a.getColor().equals(GameState.cornerColors[t])).iterator().hasNext());
        }
        assertEquals(4, count(b.boardGroup, texture(b, "star1.png")));
        assertEquals(1, count(b.boardGroup, texture(b, "king.png")));
        assertEquals(2, b.seats.length);
        assertEquals(0, b.seats[0].type);
        // With two players the seats take types 0 and 2, not 0 and 1.
        assertEquals(2, b.seats[1].type);
        // Two seats with four pieces each give 8 pieces on the matrix group.
        assertEquals(8, b.matrixGroup.getChildren().size);
        assertTrue(texts(b.boardGroup).containsAll(List.of("You", "Cpu", "Your  Turn", "Dice = ?")));
        // Four face-down and four face-up shell images, plus one more child in the dice group.
        assertEquals(8, b.diceGroup.getChildren().size - 1);
        assertTrue(b.marker.isVisible());
        // The marker stands at the board's left start plus two cell widths and three spacings.
        assertEquals(BattleScreen.matrixLeftStart + 2 * BattleScreen.cellRect + 3 * BattleScreen.spacing, b.marker.getX(), 0.01f);

        GameState.playerCount = 3;
        b = replay(b, 0);
        // Three players take types 0, 1 and 2; a fourth adds type 3 and brings the piece count to
        // 16.
        assertEquals(List.of(0, 1, 2), List.of((int) b.seats[0].type, (int) b.seats[1].type, (int) b.seats[2].type));
        GameState.playerCount = 4;
        b = replay(b, 0);
        assertEquals(3, b.seats[3].type);
        assertEquals(16, b.matrixGroup.getChildren().size);
    }

    @Test
    void humanTapsDiceAndFourRollsAgain() {
        BattleScreen b = battle("p0", "c1", 0, 0, 0);
        frames(1);
        int rolls = GameState.rollCount;
        // These answers make the first roll a 4 and the next one a 2.
        GameState.rnd = scripted(3, 0, 1, 0);
        tapDice(b);
        frames(40);
        assertEquals("Dice   4", b.diceLabel.getActor().getText().toString());
        // A 4 leaves all four shells face down and touchable again, because a 4 earns another
        // roll.
        for (int k = 0; k < 4; k++) assertTrue(b.diceBackImages[k].isVisible() && !b.diceFrontImages[k].isVisible());
        assertEquals(Touchable.enabled, b.diceGroup.getTouchable());
        tapDice(b);
        frames(40);
        // The second roll is appended to the first in the label rather than replacing it.
        assertEquals("Dice   4 + 2", b.diceLabel.getActor().getText().toString());
        assertTrue(b.diceFrontImages[0].isVisible() && b.diceFrontImages[1].isVisible() && b.diceBackImages[2].isVisible());
        assertEquals(rolls + 2, GameState.rollCount);
    }

    @Test
    void cpuRollsByItselfAfterOneSecond() {
        // The last scripted answer 1 makes the CPU seat go first.
        battle("p0", "c1", 0, 0, 1);
        int rolls = GameState.rollCount;
        frames(27);
        assertEquals(rolls, GameState.rollCount);
        frames(6);
        // No roll happens in the first 27 frames, and one has happened by frame 33.
        assertEquals(rolls + 1, GameState.rollCount);
    }

    @Test
    void specialRollBringsOutThePickedPieceAndOneCandidateHopsByItself() {
        // Two humans and no CPU, so both seats wait for taps.
        BattleScreen b = battle("p1", "c0", 0, 0, 0);
        frames(1);
        Seat seat = b.seats[0];
        // Queuing a 1 directly and finishing skips the dice animation; a 1 unlocks a locked seat.
        b.accumulatedMoves.add(1);
        b.finishRolls();
        assertTrue(seat.locked);
        assertEquals(4, b.promotableTokens.size());
        tap(seat.slots[1]);
        frames(20);
        Piece piece = seat.slots[1];
        assertTrue(piece.entered);
        // Type 0's path is 42 then 43, and a cell number is row * 10 + column, so step 1 is row 4,
        // column 3.
        assertEquals(List.of(1, 4, 3), List.of(piece.step, piece.row, piece.column));
        // An ordinary move with no capture passes the turn to seat 1.
        assertEquals(1, GameState.currentSeat);

        // P 2 is still locked out, so a 2 passes the turn
        b.accumulatedMoves.add(2);
        b.finishRolls();
        assertEquals(0, GameState.currentSeat);
        assertTrue(b.accumulatedMoves.isEmpty());

        b.accumulatedMoves.add(3);
        b.finishRolls();
        frames(1);
        // The piece moves one cell at a time: after one frame it is on step 2, cell 44.
        assertEquals(List.of(2, 4, 4), List.of(piece.step, piece.row, piece.column));
        frames(12);
        assertEquals(3, piece.step);
        frames(30);
        // Step 4 is cell 24, row 2, column 4, and the turn passes once the hops finish.
        assertEquals(List.of(4, 2, 4), List.of(piece.step, piece.row, piece.column));
        assertEquals(1, GameState.currentSeat);
    }

    @Test
    void landingOnAnEnemySendsItHomeAndRollsAgain() {
        BattleScreen b = battle("p1", "c0", 0, 0, 0);
        frames(1);
        Piece enemy = b.seats[1].slots[0];
        // Step 9 on seat 1's path is cell 43, the same cell seat 0 reaches at step 1.
        place(enemy, 9);
        b.accumulatedMoves.add(1);
        b.finishRolls();
        tap(b.seats[0].slots[0]);
        frames(60);
        assertFalse(enemy.entered);
        // The captured piece returns to step 0 on its own start cell 2, row 0, column 2.
        assertEquals(List.of(0, 0, 2), List.of(enemy.step, enemy.row, enemy.column));
        assertEquals(0, GameState.currentSeat);
        // A capture keeps the turn with seat 0 and makes the dice touchable again.
        assertEquals(Touchable.enabled, b.diceGroup.getTouchable());
    }

    @Test
    void starCellKeepsTheEnemyAndSharedPiecesSitSideBySide() {
        BattleScreen b = battle("p1", "c0", 0, 0, 0);
        frames(1);
        Piece enemy = b.seats[1].slots[0];
        Piece mine = b.seats[0].slots[0];
        // Both placements lead to cell 31: the enemy is at step 20, and mine reaches it at step
        // 16.
        place(enemy, 20);
        place(mine, 15);
        b.accumulatedMoves.add(1);
        b.finishRolls();
        tap(mine);
        frames(30);
        assertEquals(List.of(3, 1), List.of(mine.row, mine.column));
        assertTrue(enemy.entered);
        assertEquals(20, enemy.step);
        // Two pieces sharing a cell are drawn at different x positions, so both stay visible.
        assertNotEquals(mine.getX(), enemy.getX());
        assertEquals(1, GameState.currentSeat);
    }

    @Test
    void finishedPieceParksAndAllFourHomeShowResults() {
        BattleScreen b = battle("p0", "c1", 0, 0, 0);
        frames(1);
        GameState.rollCount = GameState.battles = GameState.wins = 0;
        Seat seat = b.seats[0];
        for (int i = 1; i < 3; i++) {
            place(seat.slots[i], 24);
            seat.slots[i].finished = true;
        }
        // Lane 2 is where the next finished piece parks, after the two already home.
        seat.lane = 2;
        place(seat.slots[0], 23);
        b.accumulatedMoves.add(1);
        b.finishRolls();
        tap(seat.slots[0]);
        frames(15);
        assertTrue(seat.slots[0].finished);
        // The parked x is slotX plus lane times 0.12 cell widths, here slotX + 0.24 * cellRect.
        assertEquals(seat.slotX + BattleScreen.cellRect * 0.12f * 2, seat.slots[0].getX(), 0.01f);
        // Finishing a piece keeps the turn with seat 0.
        assertEquals(0, GameState.currentSeat);

        place(seat.slots[3], 23);
        GameState.rnd = scripted(0, 0);
        tapDice(b);
        frames(70);
        assertNotNull(b.resultGroup);
        // The next roll brings the fourth piece home and the result panel names the winner.
        assertTrue(texts(b.resultGroup).containsAll(List.of("YOU ARE THE  WINNER ", " 1")));
        assertEquals(1, GameState.battles);
        assertEquals(1, GameState.wins);

        press("replay");
        assertNotSame(b, screen());
        b = (BattleScreen) screen();
        // Called directly on the replayed screen, so the Home button can be pressed without
        // playing to the end.
        b.showResults();
        frames(30);
        press("home");
        assertTrue(screen() instanceof MenuScreen);
    }

    static List<Boolean> moving(Seat seat) {
        // hasActions is true only for a piece that has been given a move animation.
        return List.of(seat.slots[0].hasActions(), seat.slots[1].hasActions(), seat.slots[2].hasActions(), seat.slots[3].hasActions());
    }

    @Test
    void cpuPrefersCaptureThenBringingOutThenFirstPieceThatFits() {
        BattleScreen b = battle("p0", "c1", 0, 0, 0);
        Seat cpu = b.seats[1];
        GameState.currentSeat = 1;
        place(cpu.slots[2], 5);
        place(b.seats[0].slots[0], 14);
        b.accumulatedMoves.add(1);
        b.finishRolls();
        // With a 1, the CPU piece at step 5 can capture the human piece, and it picks that over
        // bringing one out.
        assertEquals(List.of(false, false, true, false), moving(cpu));

        b = replay(b, 0);
        cpu = b.seats[1];
        GameState.currentSeat = 1;
        place(cpu.slots[2], 5);
        b.accumulatedMoves.add(1);
        b.finishRolls();
        // With no capture possible, a 1 brings out the first home piece.
        assertEquals(List.of(true, false, false, false), moving(cpu));

        b = replay(b, 0);
        cpu = b.seats[1];
        GameState.currentSeat = 1;
        for (int i = 0; i < 4; i++) place(cpu.slots[i], i == 0 ? 23 : i + 2);
        b.accumulatedMoves.add(2);
        b.finishRolls();
        // The piece at step 23 cannot move 2 without passing step 24, so the first piece that can,
        // slot 1, moves.
        assertEquals(List.of(false, true, false, false), moving(cpu));
    }

    @Test
    void backButtonOpensExitDialogWithSoundAndNot() {
        BattleScreen b = battle("p1", "c0", 0, 0, 0);
        frames(30);
        press("back");
        // Pressing Back opens the exit dialog and its question text.
        assertTrue(texts(b.exitDialog).contains(" Lose Current Progress ? "));
        press("son");
        assertTrue(GameState.muted);
        press("soff");
        // son mutes and soff unmutes, both from inside the dialog.
        assertFalse(GameState.muted);
        press("not");
        assertNull(b.exitDialog);
        // Not closes the dialog and sets the board back to childrenOnly, so its pieces and dice
        // take taps again.
        assertEquals(Touchable.childrenOnly, b.boardGroup.getTouchable());
    }

    @Test
    void escapeOpensExitDialogAndYesGoesToTheMenu() {
        BattleScreen b = battle("p1", "c0", 0, 0, 0);
        frames(30);
        // Escape goes through the same keyDown path that opens the exit dialog.
        b.keyDown(Input.Keys.ESCAPE);
        frames(30);
        press("yes");
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    void pauseStopsActingWhileDrawingGoesOn() {
        battle("p0", "c1", 0, 0, 1);
        int rolls = GameState.rollCount;
        game.pause();
        clearInvocations(gl);
        frames(60);
        assertEquals(rolls, GameState.rollCount);
        // While paused no roll happens, but the mocked GL still receives draw calls.
        assertTrue(mockingDetails(gl).getInvocations().stream().anyMatch(i -> i.getMethod().getName().startsWith("glDraw")));
        game.resume();
        frames(33);
        // After resume the CPU rolls within the same 33 frames as an unpaused start.
        assertEquals(rolls + 1, GameState.rollCount);
    }
}
