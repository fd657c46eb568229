/*
 * Checks the movement rules directly. It reads each seat type's path from PathTable and calls the
 * static MoveController helpers for finding enemies, capturing and ordering groups. It also checks
 * how finishRolls spends the queued rolls and how isHuman reads seat names. Pieces are placed with
 * place(), so the board's state is set without playing rolls.
 */
package app.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import board.PathTable;
import board.Piece;
import board.Seat;
import game.GameState;

class RulesTest extends BattleTestSupport {

    @Test
    void eachPathRunsFromItsStartCellOverEveryCellToTheCentre() {
        // Start cells are row * 10 + column, so 42 is row 4, column 2.
        int[] starts = {42, 20, 2, 24};
        for (int type = 0; type < 4; type++) {
            List<Integer> path = new ArrayList<>(PathTable.pathFor(type));
            assertEquals(GameState.trackLength, path.size());
            // The 25 steps are all different cells, so no cell repeats on a path.
            assertEquals(25, new HashSet<>(path).size());
            assertEquals(starts[type], path.get(0));
            // Every path ends on cell 22, row 2, column 2.
            assertEquals(22, path.get(24));
        }
    }

    @Test
    void enemiesOnStarCellsOrFinishedAreNeitherFoundNorCut() {
        BattleScreen b = battle("p1", "c0", 0, 0, 0);
        Piece mine = b.seats[0].slots[0];
        Piece[] enemies = b.seats[1].slots;
        place(enemies[0], 20);
        place(enemies[1], 21);
        enemies[1].finished = true;
        place(enemies[2], 9);
        assertFalse(MoveController.hasEnemyAt(mine, 3, 1, b.seats));
        assertFalse(MoveController.hasEnemyAt(mine, 2, 1, b.seats));
        // Step 20 of seat 1's path is star cell 31 and is ignored. The finished piece on (2, 1) is
        // ignored too. Only the piece at step 9, cell 43, is found.
        assertTrue(MoveController.hasEnemyAt(mine, 4, 3, b.seats));

        place(mine, 16);
        assertFalse(MoveController.findCut(mine, b.seats));
        place(mine, 17);
        assertFalse(MoveController.findCut(mine, b.seats));
        place(mine, 1);
        // Steps 16 and 17 reach the star and finished enemies and cut nothing; step 1, cell 43,
        // cuts the piece at step 9.
        assertTrue(MoveController.findCut(mine, b.seats));
        assertTrue(enemies[2].hasActions());
        // Only the cut piece is given a move animation home.
        assertFalse(enemies[0].hasActions() || enemies[1].hasActions());
    }

    @Test
    void largestGroupsComeFirstAndTiesKeepTheirOrder() {
        BattleScreen b = battle("p1", "c0", 0, 0, 0);
        Piece[] p = b.seats[0].slots, q = b.seats[1].slots;
        ArrayList<ArrayList<Piece>> groups = new ArrayList<>();
        groups.add(new ArrayList<>(List.of(p[0])));
        groups.add(new ArrayList<>(List.of(q[0], q[1], q[2])));
        groups.add(new ArrayList<>());
        groups.add(new ArrayList<>(List.of(p[1])));
        // spreadPieces is static and is appended to, so it is cleared before each use.
        MoveController.spreadPieces.clear();
        MoveController.mergeLargestGroups(groups);
        // Groups come out largest first and then in list order, and the empty group adds nothing.
        assertEquals(List.of(q[0], q[1], q[2], p[0], p[1]), MoveController.spreadPieces);
    }

    @Test
    void finishRollsUnlocksOnSpecialRollsAndOtherwiseMovesOnlyBoardPieces() {
        BattleScreen b = battle("p1", "c0", 0, 0, 0);
        Seat seat = b.seats[0];
        // locked out: a 2 passes the turn
        b.accumulatedMoves.add(2);
        b.finishRolls();
        assertFalse(seat.locked);
        // A 2 does not unlock a locked seat, so the turn passes to seat 1.
        assertEquals(1, GameState.currentSeat);

        // a special roll unlocks and offers the home pieces and the board pieces that fit
        GameState.currentSeat = 0;
        place(seat.slots[0], 3);
        place(seat.slots[1], 23);
        seat.locked = false;
        b.accumulatedMoves.add(4);
        b.accumulatedMoves.add(2);
        b.finishRolls();
        assertTrue(seat.locked);
        // A 4 unlocks and offers the home pieces plus the piece at step 3, which can reach 7. The
        // piece at step 23 is left out because 23 + 4 passes 24.
        assertEquals(List.of(seat.slots[0], seat.slots[2], seat.slots[3]), b.promotableTokens);
        // The 4 is used for the pick and the 2 stays queued.
        assertEquals(List.of(2), b.accumulatedMoves);

        // once the pick has moved, the queued 2 goes to the one board piece that fits, not home
        tap(seat.slots[0]);
        frames(80);
        // The queued 2 takes the moved piece from step 7 to step 9.
        assertEquals(9, seat.slots[0].step);
        assertFalse(seat.slots[2].entered || seat.slots[3].entered);

        // nothing can move: the turn passes and the queue is emptied
        b = replay(b, 0);
        seat = b.seats[0];
        place(seat.slots[0], 23);
        b.accumulatedMoves.add(3);
        b.accumulatedMoves.add(2);
        b.finishRolls();
        // With a 3 and a 2 queued and the only piece at step 23, neither value fits, so the turn
        // passes.
        assertEquals(1, GameState.currentSeat);
        assertTrue(b.accumulatedMoves.isEmpty());
    }

    @Test
    void onlyYouAndPNamesAreHuman() {
        BattleScreen b = battle("p0", "c3", 0, 0, 0);
        // Only seat 0, "You", counts as human when playing against three CPUs.
        assertEquals(List.of(true, false, false, false), List.of(b.isHuman(0), b.isHuman(1), b.isHuman(2), b.isHuman(3)));
        b.seats[1].name = "P 2";
        b.seats[2].name = "you";
        assertTrue(b.isHuman(1));
        // A "P " name counts as human, while the lowercase "you" does not.
        assertFalse(b.isHuman(2));
    }
}
