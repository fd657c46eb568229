/*
 * Builds the scene2d images and labels that the screens are made of, adds each one to the given
 * group and hands it back so the caller can keep a reference. Every image overload ends up in
 * createTintedNamedImage. That method takes the texture from an AssetManager, then sets the
 * bounds, a centred origin, the tint and alpha, visibility, touchability and name. Labels share
 * one styling helper and are then either wrapped in a transformable square Container or placed
 * directly with their own bounds. Every texture path must already be loaded in the AssetManager
 * before a builder is called.
 */
package board;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.GameState;

/**
 * Builds the screens' actors. Each builder adds its actor to the group and returns it. A name, where
 * given, is what the tap handlers read. Textures come from the AssetManager.
 */
public class ActorFactory {

    /**
     * Passes a null name, so a handler that looks actors up by name cannot find this image.
     */
    public static Image createImage(Group group, String path, float x, float y, float w, float h,
                                    float alpha, boolean visible, Touchable touchable, AssetManager assets) {
        return createImage(group, path, x, y, w, h, alpha, visible, touchable, assets, null);
    }

    /**
     * A white tint leaves the texture's own colours unchanged, so only the alpha argument alters
     * how it draws.
     */
    public static Image createImage(Group group, String path, float x, float y, float w, float h,
                                    float alpha, boolean visible, Touchable touchable, AssetManager assets, String name) {
        return createTintedNamedImage(group, path, Color.WHITE, x, y, w, h, alpha, visible, touchable, name, assets);
    }

    /**
     * Same result as the named createImage; only the order of the name and assets parameters
     * differs.
     */
    public static Image createNamedImage(Group group, String path, float x, float y, float w, float h,
                                         float alpha, boolean visible, Touchable touchable, String name, AssetManager assets) {
        return createImage(group, path, x, y, w, h, alpha, visible, touchable, assets, name);
    }

    /**
     * Unnamed like the short createImage, but the texture colours are multiplied by the given
     * tint.
     */
    public static Image createTintedImage(Group group, String path, Color color, float x, float y, float w, float h,
                                          float alpha, boolean visible, Touchable touchable, AssetManager assets) {
        return createTintedNamedImage(group, path, color, x, y, w, h, alpha, visible, touchable, null, assets);
    }

    /**
     * Builds exactly what createTintedNamedImage builds, with the assets and name parameters in
     * the opposite order.
     */
    public static Image createRect(Group group, String path, Color color, float x, float y, float w, float h,
                                   float alpha, boolean visible, Touchable touchable, AssetManager assets, String name) {
        return createTintedNamedImage(group, path, color, x, y, w, h, alpha, visible, touchable, name, assets);
    }

    // The image scales about its centre, as the press animations expect.
    public static Image createTintedNamedImage(Group group, String path, Color color, float x, float y, float w, float h,
                                               float alpha, boolean visible, Touchable touchable, String name, AssetManager assets) {
        Image image = new Image(texture(path, assets));
        image.setBounds(x, y, w, h);
        image.setOrigin(w / 2f, h / 2f);
        // Only the r, g and b of the colour are used; its own alpha is replaced, so Color.RED with
        // alpha 0.5 gives (1, 0, 0, 0.5).
        image.setColor(color.r, color.g, color.b, alpha);
        image.setVisible(visible);
        image.setTouchable(touchable);
        image.setName(name);
        // Children draw in the order they are added, so later images cover earlier ones that
        // overlap.
        group.addActor(image);
        return image;
    }

    public static Image createBackground(Group group, String path, float x, float y, float w, float h,
                                         float alpha, float scale, boolean visible, Touchable touchable, AssetManager assets) {
        Image image = createImage(group, path, x, y, w, h, alpha, visible, touchable, assets);
        // The scale is applied about the centred origin, so with w = 100 and scale 1.2 the image
        // draws 120 wide, reaching 10 past each side of its bounds.
        image.setScale(scale);
        return image;
    }

    /**
     * The label is centred on x + size / 2 and on y, in a box that scales and turns about its
     * centre. n and s are not used.
     */
    public static Container<Label> createLabelContainer(Group group, String text, BitmapFont font, Color color,
                                                        float x, float y, float size, boolean visible,
                                                        Touchable touchable, boolean wrap, int n, String s) {
        Container<Label> container = new Container<Label>(label(text, font, color, wrap));
        // Without transform enabled, a Group ignores its own scale and rotation, and the press
        // animations on this box would have no visible effect.
        container.setTransform(true);
        // The box is a size by size square whose bottom sits half a size below y. For x = 100, y =
        // 500 and size = 200 it spans 100 to 300 across and 400 to 600 up, centred at (200, 500).
        container.setBounds(x, y - size / 2f, size, size);
        container.setOrigin(size / 2f, size / 2f);
        container.setVisible(visible);
        container.setTouchable(touchable);
        group.addActor(container);
        return container;
    }

    public static Container<Label> createTextLabel(Group group, String text, BitmapFont font, Color color,
                                                   float x, float y, float size, int n, boolean visible, Touchable touchable) {
        // Never wraps, and passes an empty string for the unused s.
        return createLabelContainer(group, text, font, color, x, y, size, visible, touchable, false, n, "");
    }

    // The text is centred on x + w / 2 and on y. n is not used.
    public static Label createLabel(Group group, String text, BitmapFont font, Color color, float x, float y,
                                    float w, float h, boolean visible, Touchable touchable, boolean wrap, int n) {
        Label label = label(text, font, color, wrap);
        // Only the height is centred on y: with y = 300 and h = 60 the box runs from 270 to 330,
        // while x stays its left edge.
        label.setBounds(x, y - h / 2f, w, h);
        label.setVisible(visible);
        label.setTouchable(touchable);
        group.addActor(label);
        return label;
    }

    private static Label label(String text, BitmapFont font, Color color, boolean wrap) {
        // Each label gets its own new LabelStyle, so changing one label's style colour leaves the
        // others alone.
        Label label = new Label(text, new Label.LabelStyle(font, color));
        // Align.center centres the text both across and up within whatever bounds the label or its
        // container gives it.
        label.setAlignment(Align.center);
        label.setWrap(wrap);
        return label;
    }

    // From the game's AssetManager, for callers that hold none.
    public static Texture loadTexture(String path) {
        // Works only after MainGame.create has stored the game in GameState and assigned its
        // AssetManager; before that GameState.game is null.
        return texture(path, GameState.game.assets);
    }

    public static Texture texture(String path, AssetManager assets) {
        // AssetManager.get fails when the path has not finished loading, so this needs the loading
        // screen to have queued and loaded it first.
        return assets.get(path, Texture.class);
    }
}
