package game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

// DesktopLauncher : Opens the game in a 360x640 window with the desktop platform stand-in
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(360, 640);
        config.setResizable(false);
        new Lwjgl3Application(new MainGame(new DesktopAudioManager()), config);
    }
}
