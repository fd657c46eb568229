package game;

// AudioManager : The platform service (ads, rate link) that the host hands in through the game's
// audio field.
public interface AudioManager {
    void setState(boolean showAd, boolean showBanner);

    void onGameOver();

    String getRateLink();
}
