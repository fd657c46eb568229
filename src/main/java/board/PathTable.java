/*
 * Holds four fixed routes over 25 cells, plus a list of checkpoint cells and two step tables. In
 * every cell number, the tens digit and the units digit each run from 0 to 4. pathFor() picks a
 * route by direction number and copies it into the shared currentPath, which is cleared on each
 * call. Callers must therefore copy the result before calling again, as Seat does.
 */
package board;

import java.util.ArrayList;

// Flattened board paths for each player
public class PathTable {

    // === Static counters and path storage ===
    public static int counter, cursor;
    /**
     * Shared by every pathFor() call and overwritten each time.
     */
    public static ArrayList<Integer> currentPath = new ArrayList<Integer>();

    // Outer loop encoded as cell numbers (sequential path)
    public static int[] outerLoop = {42, 43, 44, 34, 24, 14, 4,
                                     3, 2, 1, 0, 10, 20, 30, 40,
                                     41, 31, 21, 11, 12, 13, 23, 33,
                                     32, 22};

    // Inner loop pattern
    public static int[] innerLoop = {24, 14, 4, 
                                     3, 2, 1, 0, 10, 20,
                                     30, 40, 41, 42, 43, 44, 
                                     34, 33, 32, 31, 21, 11,
                                     12, 13, 23, 22};

    // Cross loop pattern
    public static int[] crossLoop = {2, 1, 0, 10, 20, 30,
                                     40, 41, 42, 43, 44, 
                                     34, 24, 14, 4,
                                     3, 13, 23, 33, 32, 31,
                                     21, 11, 12, 22};
    
    /**
     * Each of the four routes lists all 25 cells exactly once and ends at 22. outerLoop starts at
     * 42, shortLoop at 20, crossLoop at 2 and innerLoop at 24.
     */
    public static int[] shortLoop = {20, 30, 40, 41, 
                                     42, 43, 44, 34, 24, 
                                     14, 4, 3, 2, 1, 0, 
                                     10, 11, 12, 13, 23, 
                                     33, 32, 31, 21, 22};

    // === Checkpoint cells and move tables ===
    public static ArrayList<Integer> checkpoints = new ArrayList<Integer>();
    /**
     * Both tables hold 17 entries, so an index valid in one is valid in the other.
     */
    public static int[] moveSteps = {1, 2, 3, 4, 8, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 3, 4};   
    public static int[] moveWeights = {1, 6, 4, 1, 1, 6, 1, 6, 1, 6, 1, 6, 1, 6, 1, 4, 1};

    //=== Static initializer populates checkpoints ===
    static {
        // The list holds each route's first cell, the shared last cell 22, and four more cells.
        checkpoints.add(42);
        checkpoints.add(24);
        checkpoints.add(2);
        checkpoints.add(20);
        checkpoints.add(11);
        checkpoints.add(13);
        checkpoints.add(31);
        checkpoints.add(33);
        checkpoints.add(22);
    }

    // === Build path from given loop pattern ===
    public static ArrayList<Integer> pathFor(int direction) {
        // Clearing first keeps the result at exactly 25 entries however many times this is called.
        currentPath.clear();
        // Direction 0 gives outerLoop, 1 gives shortLoop, 2 gives crossLoop, and any other value,
        // negatives included, gives innerLoop.
        int[] loop;

        // Pick loop based on direction
        if (direction == 0) 
            loop = outerLoop;       
        else if (direction == 1) 
            loop = shortLoop;       
        else if (direction == 2) 
            loop = crossLoop;       
        else                        
            loop = innerLoop;   
        

        // Copy loop values into currentPath
        for (byte i = 0; i < loop.length; i++) 
            currentPath.add(loop[i]);
        // Prints the path length, which is 25 for every route, to standard output on each call.
        System.out.println(currentPath.size() + "  path  ");
        return currentPath;
    }
}
