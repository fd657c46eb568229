/*
 * Handles touches on the player select panel, attached by SelectPanelOpener only once the panel
 * has slid in. A first-pointer tap is hit-tested in the panel's coordinates; a named actor and its
 * label Container pulse down and back over 0.2 s, and then a SelectClickRunnable acts on that
 * actor. Unnamed actors are ignored, and false is always returned so the touch is never claimed.
 */
package app.menu;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

class SelectPanelListener extends InputListener {
    final SelectPanelOpener opener;

    SelectPanelListener(SelectPanelOpener panelOpener) {
        opener = panelOpener;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer == 0) {
            Actor target = opener.screen.selectGroup.hit(x, y, true);
            if (target != null) {
                if (target.getName() != null) {
                    System.out.println(" touch down common group actor " + target.getName());
                    Container btn = (Container) target.getUserObject();
                    if (btn != null) {
                        btn.addAction(sequence(
                                scaleTo(0.95f, 0.95f, 0.1f),
                                scaleTo(1f, 1f, 0.1f)
                        ));
                    }
                    target.addAction(sequence(
                            scaleTo(0.95f, 0.95f, 0.1f),
                            scaleTo(1f, 1f, 0.1f),
                            run(new SelectClickRunnable(this, target))
                    ));
                }
            }
        }
        return false;
    }
}
