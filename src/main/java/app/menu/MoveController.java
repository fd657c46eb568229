/*
 * Animates pieces along their seat paths on a grid board and settles what happens where they land.
 * movePiece drives a libGDX action sequence one hop at a time. When the hops end, findCut sends
 * any unprotected opposing piece on the landing square back home through reversePiece,
 * gatherAndLayout spreads out the pieces sharing a square, and control passes to BattleScreen to
 * continue the turn. Squares are encoded as row * 10 + column, both in the seat paths and in
 * PathTable.checkpoints. All state is static and reused, so each gatherAndLayout result replaces
 * the previous one, and cutDelay must be reset before findCut adds to it.
 */
package app.menu;

import board.PathTable;
import board.Piece;
import board.Seat;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import java.util.ArrayList;

import game.GameState;

public class MoveController {

	/**
	 * Scratch lists for gatherAndLayout: group0 to group3 hold the pieces on one square by seat
	 * type, and spreadPieces is their merged, ordered result used for positioning; every
	 * gatherAndLayout call clears them first.
	 */
	static ArrayList<Piece> spreadPieces = new ArrayList<Piece>(), group0 = new ArrayList<Piece>(), group1 = new ArrayList<Piece>()
			, group2 = new ArrayList<Piece>(), group3 = new ArrayList<Piece>();
	/**
	 * Holds the four group lists only while mergeLargestGroups runs, which removes each list as it
	 * consumes it.
	 */
	static ArrayList<ArrayList<Piece>> groups = new ArrayList<ArrayList<Piece>>();
	/**
	 * Last path entry read, encoded as row * 10 + column, so 37 decodes to row 3, column 7.
	 */
	static int currentSquare;
	/**
	 * Duration in seconds of the longest reverse animation started by findCut; movePiece resets it
	 * to zero and waits this long before changing turn after a cut.
	 */
	static float cutDelay;
	static boolean cutFound;
	/**
	 * Scratch values for the largest-group search in mergeLargestGroups.
	 */
	static int largestListIndex ;
	static int largestSize;


	/**
	 * Returns true if the landing captured at least one piece. Every opposing piece that has
	 * entered, is unfinished and stands on the mover's square is sent back, so several pieces can
	 * be cut in one call. A square listed in PathTable.checkpoints protects the pieces on it.
	 */
	public static boolean findCut(Piece movingChild, Seat[] players) {
		cutFound = false;

		for (byte i = 0; i < players.length; i = (byte)(i + 1))

			// skip the current player 

			if (movingChild.seat != players[i]) {

				// iterate over other players 

				for (byte j = 0; j < players[i].slots.length; j = (byte)(j + 1)) {

					// skip children not on the board 

					Piece player = players[i].slots[j];
					if (!player.entered || player.finished) continue;

					if (player.row != movingChild.row || 
							player.column != movingChild.column 
							|| PathTable.checkpoints.contains(player.row * 10 + player.column)) 
						continue;
					// Reversing a piece at step s takes s * 0.05 seconds (see reversePiece), so
					// cutDelay keeps the largest; cut pieces at steps 6 and 10 give 0.5 seconds.
					System.out.println(movingChild + "  -----------found cut at --------------------  " + player);	

					// cut is found
					// remember the longest reverse animation

					if (cutDelay < (player.step * 0.05f)) 
						cutDelay = (player.step * 0.05f);

					// reverse the cut child right away
					reversePiece(player);
					cutFound = true;
				}
			}
		return cutFound;

	}


	/**
	 * Rearranges every unfinished piece on movingChild's square so they do not overlap. With
	 * isFinished false the mover is left out, which is how movePiece re-spreads the pieces it is
	 * leaving; with true the mover is included at its landing square. Pieces are collected by seat
	 * type, ordered by mergeLargestGroups and placed by count: one is centered at full scale, two
	 * to four form a bottom, left, top, right cross inside the cell, and five or more go into two
	 * rows at scale 0.9.
	 */
	public static void gatherAndLayout(Piece movingChild, Seat[] players, boolean isFinished) {
		System.out.println(" inside checking more than with " + movingChild);

		spreadPieces.clear();
		MoveController.group0.clear();
		MoveController.group1.clear();
		MoveController.group2.clear();
		MoveController.group3.clear();


		groups.clear();

		for (byte i = 0; i < players.length; i = (byte)(i + 1)) {

			for (byte j = 0; j < players[i].slots.length; j = (byte)(j + 1)) {
				Piece location = players[i].slots[j];

				// Finished pieces are off the grid, and the mover is added separately below only
				// when isFinished is set; the contains checks keep any piece from being listed
				// twice.
				if (movingChild == location ||  location.finished) {
					continue;
				}
				if (location.row != movingChild.row || location.column != movingChild.column)
					continue;
				System.out.println(" check for " + location);

				// Seat types outside 0 to 3 are never grouped, so such pieces are not
				// repositioned.
				if (location.seat.type == 0) {
					if (!group0.contains(location))
						group0.add(location);
				} else if (location.seat.type == 1) {

					if (!group1.contains(location)) {
						group1.add(location);

					}
				} else if (location.seat.type == 2) {
					if (!group2.contains(location))
						group2.add(location);

				} else if (location.seat.type == 3) {
					if (!group3.contains(location))
						group3.add(location);
				}     						
			}
		}
		if (isFinished) {

			if (movingChild.seat.type == 0) {
				if (!group0.contains(movingChild))
					group0.add(movingChild);
			} else if (movingChild.seat.type == 1) {

				if (!group1.contains(movingChild)) {
					group1.add(movingChild);

				}
			} else if (movingChild.seat.type == 2) {
				if (!group2.contains(movingChild))
					group2.add(movingChild);

			} else if (movingChild.seat.type == 3) {
				if (!group3.contains(movingChild))
					group3.add(movingChild);
			}     							  								
		}
		System.out.println(" size of alparents " + group0.size() + "  " + group1.size() + "  " + group2.size() + "  " + group3.size());
		// If no piece qualifies, spreadPieces stays empty and nothing is moved.
		if (group0.size() > 0 || group1.size() > 0 || group2.size() > 0 || group3.size() > 0 ){
			groups.add(group0);
			groups.add(group1);
			groups.add(group2);
			groups.add(group3);
			mergeLargestGroups(groups);
		}

		// lay out all pieces sharing the square

		if (spreadPieces.size() > 0) {
			System.out.println(spreadPieces.size() + " almore than size " + spreadPieces);


			// A lone piece, such as the one left behind when the mover leaves a shared square, is
			// restored to scale 1 and centered with the same formula as moveToSquare.
			if (spreadPieces.size() == 1) {
				Piece location = spreadPieces.get(0);

				location.baseScale = 1;
				location.setScale(location.baseScale);
				location.setPosition(BattleScreen.matrixLeftStart + location.column * BattleScreen.cellRect + BattleScreen.spacing * (location.column + 1) + 
						(BattleScreen.cellRect * 0.5f - location.getWidth() / 2), BattleScreen.matrixYTop - location.row * BattleScreen.cellRect - BattleScreen.spacing * (location.row + 1) + 
						(BattleScreen.cellRect * 0.5f - location.getHeight() / 2));

			} else if (spreadPieces.size() <= 4) {

				// Offsets are measured from the cell's bottom-left corner, with y growing upward.
				// Index 0 sits at the bottom center, 1 at the left edge, 2 at the top center and 3
				// at the right edge. For 1 and 3 the vertical offset is cellRect * 0.5 minus a
				// quarter of the piece height.
				for (byte i = 0; i < spreadPieces.size(); i = (byte)(i + 1)) {
					Piece location = spreadPieces.get(i);
					location.baseScale = 1;
					location.setScale(location.baseScale);

					if (i == 0) {

						location.setPosition(

								BattleScreen.matrixLeftStart + location.column * BattleScreen.cellRect + BattleScreen.spacing * (location.column + 1) + 
								(BattleScreen.cellRect * 0.5f - location.getWidth() * 0.5f),

								BattleScreen.matrixYTop - location.row * BattleScreen.cellRect - BattleScreen.spacing * (location.row + 1) + 
								(BattleScreen.cellRect * 0 - location.getHeight() * 0));

					} else if (i == 1) {

						location.setPosition(
								BattleScreen.matrixLeftStart + location.column * BattleScreen.cellRect + BattleScreen.spacing * (location.column + 1) + 
								(BattleScreen.cellRect * 0 - location.getWidth() * 0),

								BattleScreen.matrixYTop - location.row * BattleScreen.cellRect - BattleScreen.spacing * (location.row + 1) + 
								(BattleScreen.cellRect * 0.5f - location.getHeight() * 0.25f ));

					} else if (i == 2) {

						location.setPosition(
								BattleScreen.matrixLeftStart + location.column * BattleScreen.cellRect + BattleScreen.spacing * (location.column + 1) + 
								(BattleScreen.cellRect * 0.5f - location.getWidth() * 0.5f),

								BattleScreen.matrixYTop - location.row * BattleScreen.cellRect - BattleScreen.spacing * (location.row + 1) + 
								(BattleScreen.cellRect * 1f - location.getHeight() * 0.75f));

					} else if (i == 3) {
						location.setPosition(

								BattleScreen.matrixLeftStart + location.column * BattleScreen.cellRect + BattleScreen.spacing * (location.column + 1) + 
								(BattleScreen.cellRect * 1 - location.getWidth()),

								BattleScreen.matrixYTop - location.row * BattleScreen.cellRect - BattleScreen.spacing * (location.row + 1) + 
								(BattleScreen.cellRect * 0.5f - location.getHeight() * 0.25f));


					}
				}
			} else if (spreadPieces.size() <= 6) {

				// Index i goes to column i / 2 and row i % 2, with columns 0.35 cell widths apart;
				// for example index 5 lands 0.7 cell right and half a cell up.
				for (byte i = 0; i < spreadPieces.size(); i = (byte)(i + 1)) {
					Piece location = spreadPieces.get(i);
					location.baseScale = 0.9f;
					location.setScale(location.baseScale);

					location.setPosition(BattleScreen.matrixLeftStart + location.column * BattleScreen.cellRect + BattleScreen.spacing * (location.column + 1) +
							BattleScreen.cellRect * 0.35f* (i/2), BattleScreen.matrixYTop - location.row * BattleScreen.cellRect - BattleScreen.spacing * (location.row + 1) +
							BattleScreen.cellRect * 0.5f* (i%2));

				}

			} else {
				System.out.println(" almorethan size is >6");

				// Same two-row pattern, but columns are only 0.2 cell widths apart so more pieces
				// fit; the eighth piece (index 7) starts 0.6 cell right.
				for (byte i = 0; i < spreadPieces.size(); i = (byte)(i + 1)) {
					Piece location = spreadPieces.get(i);
					location.baseScale = 0.9f;
					location.setScale(location.baseScale);
					location.setPosition(BattleScreen.matrixLeftStart + location.column * BattleScreen.cellRect + BattleScreen.spacing * (location.column + 1) +
							BattleScreen.cellRect * 0.2f* (i/2), BattleScreen.matrixYTop - location.row * BattleScreen.cellRect - BattleScreen.spacing * (location.row + 1) +
							BattleScreen.cellRect * 0.5f* (i%2));

				} 

			}

			// With more than four pieces, the odd-indexed ones are re-added to matrixGroup first
			// and the even-indexed ones last. The i % 2 == 0 row therefore draws on top.
			if (spreadPieces.size() > 4) {
				// Re-adding an actor moves it to the end of matrixGroup's children, which are
				// drawn in order.
				for (byte i = 1; i < spreadPieces.size(); i += 2) {
					Actor actor = spreadPieces.get(i);
					actor.remove();
					BattleScreen.instance.matrixGroup.addActor(actor);
				}
				for (byte i = 0; i < spreadPieces.size(); i += 2) {
					Actor actor = spreadPieces.get(i);
					actor.remove();
					BattleScreen.instance.matrixGroup.addActor(actor);
				}
			}
		}
	}

	/**
	 * Appends the pieces of the given groups to spreadPieces, largest group first, so the biggest
	 * seat group takes the lowest layout indices. Each pass picks the first group with the maximum
	 * size, removes it and copies any pieces not already present. It stops after four passes or
	 * when no groups remain. Example: sizes 1, 3, 0, 2 are consumed in the order group1, group3,
	 * group0, group2.
	 */
	public static void mergeLargestGroups(ArrayList<ArrayList<Piece>> groups) {
		// merge some or all groups to form single spreadPieces list
		System.out.println(" inside getting bigger ");


		byte i = 0;

		while (i < 4) {
			largestListIndex = -1;
			largestSize = -1;

			// find the largest remaining group

			for (byte j = 0; j < groups.size(); j = (byte)(j + 1)) 
				if (groups.get(j).size() > largestSize) {
					largestSize = groups.get(j).size();
					largestListIndex = j;
				}

			// add if they are there

			if (largestListIndex >= 0) {
				ArrayList<Piece> list = groups.get(largestListIndex);

				groups.remove(list);

				// add each child to our spreadPieces list

				for (byte j = 0; j < list.size(); j = (byte)(j + 1)) {
					Piece location = list.get(j);

					if (!spreadPieces.contains(location)) 
						spreadPieces.add(location);
				}
			} else 
				// no more groups to consider
				break;

			i = (byte)(i + 1);        		  		
		}        	
	}

	/**
	 * Reports whether an unfinished piece of another seat stands on the given square outside the
	 * checkpoints, returning at the first match; unlike findCut it does not check entered and
	 * changes nothing.
	 */
	public static boolean hasEnemyAt(Piece movingChild, int row, int column, Seat[] players) {

		for (byte i = 0; i < players.length; i = (byte)(i + 1)) 
			// skip the current player 

			if (movingChild.seat != players[i]) 

				// iterate over other players 

				for (byte j = 0; j < players[i].slots.length; j = (byte)(j + 1)) {

					Piece player = players[i].slots[j];
					if (!player.finished && player.row == row && player.column == column && !PathTable.checkpoints.contains(row * 10 + column )) {


						System.out.println(row + "" + column + "  -----------found enemy  " + player);	

						return true;
					}
				}

		return false;
	} 

	/**
	 * Starts the animated move of movingChild by diceRoll squares and, once it ends, settles
	 * captures, layout, finishing and the turn. Each hop is a run action followed by a 0.25 second
	 * delay, repeated diceRoll times, so the final run fires only after all hops complete. The
	 * method returns at once, and all game updates happen inside the actions.
	 */
	public static void movePiece(Piece movingChild, int diceRoll) {
		cutDelay = 0;

		// Stops any running actions on the promotable tokens and sets each one's y scale equal to
		// its x scale, then empties the list.
		for(byte i=0;i<BattleScreen.instance.promotableTokens.size();i++) {
			BattleScreen.instance.promotableTokens.get(i).clearActions();
			BattleScreen.instance.promotableTokens.get(i).setScale(BattleScreen.instance.promotableTokens.get(i).getScaleX(), BattleScreen.instance.promotableTokens.get(i).getScaleX());
		}

		BattleScreen.instance.promotableTokens.clear();
		System.out.println(" inside moving particular " + movingChild + "   dice  " +diceRoll +  "   list  " );


		System.out.println(" just checking more than  one at same before starting movement ");


		// Lays out the pieces the mover is about to leave while it still reports its starting
		// square.
		gatherAndLayout(movingChild,BattleScreen.instance.seats, false);


		movingChild.setScale(1);

		Piece piece = movingChild;
		
		// Re-adding the mover to its layer puts it last in draw order, so it passes over other
		// pieces.
		movingChild.remove();
		movingChild.layer.addActor(movingChild);


		movingChild.addAction(sequence(


				repeat(diceRoll, sequence(run(new Runnable() {
					public void run() {
						// On the first hop from step 0 the piece enters the board and its seat's
						// index counts one more piece in play; reversePiece decrements it again.
						if (piece.step == 0) {
							piece.entered = true;
							piece.seat.index ++;
							if(!GameState.muted)
									GameState.moveSound.play();
						}
						else	if(!GameState.muted) {
							GameState.captureSound.play();
						}



						piece.step++;
						// Row and column are decoded from the path entry before the 0.25 second
						// moveTo, which runs during the delay that follows.
						currentSquare = piece.seat.path.get(piece.step);
						int row = piece.row = currentSquare / 10;
						int column = piece.column = currentSquare % 10;


						System.out.println(piece.step + " inside run " + row + "  " + column );


						moveToSquare(piece, row, column, 0.25f);  	
					}

				}),

						delay(0.25f))),

				run(new Runnable() {
					@Override
					public void run () {
						System.out.println(" child movement finished of onece cnrt path    " + piece.step);

						// Rebuilds the label from the remaining accumulated moves; moves 3 and 5
						// give "Dice   3 + 5".
						BattleScreen.instance.diceLabel.getActor().setText("Dice  ");
						for(byte i=0;i<BattleScreen.instance.accumulatedMoves.size();i++) {
							BattleScreen.instance.diceLabel.getActor().setText(BattleScreen.instance.diceLabel.getActor().getText()  + " " + (((i>0)?"+ ": "")  +BattleScreen.instance.accumulatedMoves.get(i)));
						}
						if(BattleScreen.instance.accumulatedMoves.size() == 0)
							BattleScreen.instance.accumulatedMoves.clear();
						// After a cut, layout waits until cutDelay has passed so the returning
						// pieces have left the square first.
						boolean cut = findCut(piece,BattleScreen.instance.seats);

						if (!cut)
							gatherAndLayout(piece,BattleScreen.instance.seats, true);

						// Step 24 or more finishes the piece. It shrinks and is parked in its
						// seat's slot area, offset by lane, which counts finished pieces. Even
						// seat types step right by 0.12 cell per lane, and odd types step down.
						if (piece.step >= 24) {
							
							if(!GameState.muted)
									GameState.homeSound.play();

							System.out.println(" child is red ");
							piece.finished = true;
							piece.setScale(0.6f);
							piece.setPosition((piece.seat.type % 2 == 0) ? (piece.seat.slotX + BattleScreen.cellRect * 0.12f * piece.seat.lane) : piece.seat.slotX,
									(piece.seat.type % 2 != 0) ? (piece.seat.slotY - BattleScreen.cellRect * 0.12f * piece.seat.lane) : piece.seat.slotY);

							//check if all children of this player are red
							Seat seat = piece.seat;
							seat.lane ++;
							// With fewer than four finished pieces the game continues; the fourth
							// records the seat's finishing place from phase and shows the results.
							if(seat.lane < 4) {
								System.out.println(" child is red but parent not so moving to turn work first ");
								BattleScreen.instance.nextTurn(false);

							}
							else {
								seat.active = true;

								seat.pathPosition  = BattleScreen.instance.phase;
								BattleScreen.instance.phase ++;


								System.out.println(" this parents all red ");
								BattleScreen.instance.showResults();
							}
						} else {                        		
							// The turn change is deferred by cutDelay, matching the longest
							// reverse animation, before the square is laid out again and
							// nextTurn(false) is called.
							if (cut) 
								
								// changeTurn after allowing some time for cut animations to finish 
								
								piece.addAction(sequence(
										delay(cutDelay),
										Actions.run(new Runnable() {
											public void run() {
												System.out.println(" cut work finished so changing turn and cheking >1 at same pos ");
												gatherAndLayout(piece,BattleScreen.instance.seats, true);
												
												BattleScreen.instance.nextTurn(false);

											};
										})));

							else {
								// dice values remain
								if(BattleScreen.instance.accumulatedMoves.size() > 0) {
									// Unused accumulated moves go to finishRolls; the turn changes
									// with nextTurn(true) only when none remain.
									System.out.println(" dice list is remains " + BattleScreen.instance.accumulatedMoves.size());
									BattleScreen.instance.finishRolls();
								}

								else {
									System.out.println(" total movement finished so changing turn ");

									BattleScreen.instance.nextTurn(true);
								}
							}
						}                        		

					}
				})));
	}    

	/**
	 * Sends a captured piece back along its path and then home, one square every 0.05 seconds. It
	 * walks step - 1 hops backwards down to step 1, then resets its board state and moves to
	 * homeX, homeY, so the whole animation lasts step * 0.05 seconds. For step 10 that is 9 hops
	 * plus the final move, 0.5 seconds, which is the value findCut stores in cutDelay.
	 */
	public static void reversePiece(final Piece piece) {
		if(!GameState.muted)
				GameState.reverseSound.play();
		
		float delay = 0.05f;
		piece.remove();
		piece.layer.addActor(piece);
		piece.setScale(1);
		System.out.println(" time for reverse is  " + delay + "  step " + piece.step);


		piece.addAction(sequence(

				repeat(piece.step - 1, sequence(run(new Runnable() {
					public void run() {
						piece.step--;
						currentSquare = piece.seat.path.get(piece.step);
						piece.row = currentSquare / 10;
						piece.column = currentSquare % 10;
						moveToSquare(piece, piece.row, piece.column, delay);
					}

				}),

						delay(delay))),

				run(new Runnable() {
					@Override
					public void run () {
						// The piece leaves the board: step returns to 0 so the next movePiece
						// enters it again, and its seat's index drops; at zero or below, the
						// seat's locked flag is cleared.
						piece.step = 0;
						Seat seat = piece.seat;
						piece.row = seat.column;
						piece.column = seat.row;
						piece.entered = false;

						seat.index --;
						if(seat.index <= 0)
							seat.locked = false;

						piece.addAction(sequence(
								moveTo(piece.homeX,
										piece.homeY,
										delay),
								Actions.run(new Runnable() {
									public void run() {
										System.out.println(" reverse complete of " + piece);
										// Runs only after the home move ends and rearranges the
										// pieces that share the piece's reset row and column.
										gatherAndLayout(piece,BattleScreen.instance.seats, true);
									};
								})));


					}
				}),
				delay(0)));
	}

	/**
	 * Adds a moveTo toward the centered position of the given cell, which runs alongside any other
	 * actions on the piece. The cell's x origin is matrixLeftStart + col * cellRect + spacing *
	 * (col + 1), so each column also adds one spacing gap. Rows count downward from matrixYTop,
	 * and centering uses the piece's current size.
	 */
	public static void moveToSquare(Piece movingPiece, int squareRow, int squareCol, float time) {
		movingPiece.addAction(moveTo(BattleScreen.matrixLeftStart + squareCol * BattleScreen.cellRect + BattleScreen.spacing * (squareCol + 1) + 
				(BattleScreen.cellRect * 0.5f - movingPiece.getWidth() / 2), BattleScreen.matrixYTop - squareRow * BattleScreen.cellRect - BattleScreen.spacing * (squareRow + 1) + 
				(BattleScreen.cellRect * 0.5f - movingPiece.getHeight() / 2), time));    	
	}
}
