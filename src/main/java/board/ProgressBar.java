/*
 * Draws a horizontal bar that grows left to right from (startX, startY) by cropping its texture
 * rather than stretching it. slideTo() sets targetWidth to startX plus an offset. Each act() turns
 * that into a fraction of width, from which updateFrame() derives both the source width in texture
 * pixels and the drawn width.
 */
package board;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.graphics.Texture;

public class ProgressBar extends Actor { 
   public float targetWidth, baseY;
    public float width, height, startX, startY;
    int srcWidth,srcHeight, srcX,srcY;
    public float drawWidth, drawHeight,currentRotation,currentScaleX,currentScaleY;
    float  progress;
    Texture texture;

    public ProgressBar(Group group, Texture t, float startX, float startY, float width, float height) {
              texture = t;
        // Starting equal to startX makes the first fraction zero, so nothing is drawn until
        // slideTo() is called.
        this.targetWidth = startX;
        this.baseY = startY;
        this.width = width;
        this.height = height;
         this.startX = startX;
        this.startY = startY;
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
group.addActor(this);
        setScale(1f);
        setRotation(0f);
        setSize(width, height);
        // setSize() runs first so that the origin lands at the actor's centre.
        setOrigin(getWidth() / 2f, getHeight() / 2f);
        srcWidth = 0;
        // The full texture height is always used; only the width is cropped.
        srcHeight = t.getHeight();
        drawWidth = 0;
        drawHeight = height;
        updateFrame();
        setPosition(startX, startY);
        setSize(width, height);
    }

    private void updateFrame() {
     // Example: with width 300, slideTo(75, y) makes targetWidth startX+75, so progress is 0.25. A
     // texture 400 pixels wide then yields srcWidth 100 and drawWidth 75. Values of 1 or more are
     // capped at 1.
     progress=(targetWidth - startX) / width ;   
        if (progress >= 1f) {
            srcWidth = texture.getWidth();
            progress = 1f;
        } else {
        srcWidth = (int) (texture.getWidth()*progress) ;
        }

        drawWidth = progress * width;
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Rotation and scale are copied each frame so that draw() applies any actions that change
        // them.
        currentRotation = getRotation();
currentScaleX = getScaleX();
currentScaleY = getScaleY();
        updateFrame();
    }

    public void slideTo(float targetX, float posY) {
        this.targetWidth = startX + targetX;
        setPosition(targetWidth, posY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
    // Drawing is anchored at startX and startY, not at the actor position that slideTo() sets.
    // srcX and srcY stay 0, so the crop always starts at the texture's left edge.
    batch.draw(texture,
            startX, startY,
            width / 2f, height / 2f,
            drawWidth, drawHeight,
            currentScaleX, currentScaleY,
            currentRotation,
            srcX, srcY,
            srcWidth,
            srcHeight,
            false, false);

    }
}
