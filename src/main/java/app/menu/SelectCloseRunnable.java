/*
 * Finishes closing the player select panel after its slide-out: it detaches and nulls the panel so
 * a later start tap builds a new one, then clears busy and re-enables the menu buttons.
 */
package app.menu;

import static com.badlogic.gdx.scenes.scene2d.Touchable.enabled;

class SelectCloseRunnable implements Runnable {
    final SelectClickRunnable clickRunnable;

    SelectCloseRunnable(SelectClickRunnable click) {
        clickRunnable = click;
    }

    @Override
    public void run() {
        if (clickRunnable.listener.opener.screen.selectGroup != null) {
            clickRunnable.listener.opener.screen.selectGroup.clear();
            clickRunnable.listener.opener.screen.selectGroup.remove();
            clickRunnable.listener.opener.screen.selectGroup = null;
        }
        clickRunnable.listener.opener.screen.busy = false;
        clickRunnable.listener.opener.screen.menuGroup.setTouchable(enabled);
    }
}
