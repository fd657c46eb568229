package game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Random;

// GameState : Static state shared by the screens. Several names read the same fixed value.
public class GameState {
    public static MainGame game;
    public static Stage backgroundStage;

    // The screens centre the camera on half of these, at 360, 640.
    public static float screenWidth = 720, screenHeight = 1280, scale = 1;
    public static float width = screenWidth, height = screenHeight;

    // The asset folder on the classpath, ending in a separator.
    public static String assetPrefix = "assets/";
    public static String assetDir = assetPrefix, assetPath = assetPrefix;

    public static BitmapFont font, labelFont, buttonFont, dialogFont, backFont, titleFont;
    public static Sound clickSound, rollSound, resultSound, moveSound, captureSound, homeSound, reverseSound;
    public static boolean muted;

    // Indexed by seat type, in the colours of p0.png to p3.png.
    public static Color[] cornerColors = {Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE};
    public static String[] playerNames = new String[4];
    public static int humanPlayers, cpuPlayers, playerCount;
    public static int currentSeat, startingSeats = 4, lastRoll;
    // A path holds 25 cells, so a piece finishes at step 24.
    public static int trackLength = 25;
    public static int rollCount, battles, wins;
    public static Random rnd = new Random();
}
