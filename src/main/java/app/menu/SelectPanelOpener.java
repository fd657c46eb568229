/*
 * Runs when the select panel's slide-in ends, showing the overlay and attaching the panel's touch
 * listener; it also holds the screen, the overlay, the CPU-row check (check1), the player-row
 * check (check2) and the CPU label, which SelectPanelListener and SelectClickRunnable reach
 * through it.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

class SelectPanelOpener implements Runnable {
    final MenuScreen screen;
    final Image background, check1, check2;
    final Label label;

    SelectPanelOpener(MenuScreen menuScreen, Image backgroundImage, Image cpuCheck, Image playerCheck, Label cpuLabel) {
        screen = menuScreen;
        background = backgroundImage;
        check1 = cpuCheck;
        check2 = playerCheck;
        label = cpuLabel;
    }

    @Override
    public void run() {
        background.setVisible(true);
        screen.selectGroup.addListener(new SelectPanelListener(this));
    }
}
