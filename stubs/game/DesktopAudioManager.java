package game;

/**
 * Stand-in, not the real service: the desktop replacement for the Android host's platform service
 * (ads, rate link). It shows no ads and answers a placeholder rate link on this machine.
 */
public class DesktopAudioManager implements AudioManager {
    @Override
    public void setState(boolean showAd, boolean showBanner) {
    }

    @Override
    public void onGameOver() {
    }

    @Override
    public String getRateLink() {
        return "http://localhost/rate";
    }
}
