/*
 * Static helpers that build scene2d widgets from textures held by an AssetManager and fonts read
 * from internal files. Each image helper fetches a texture already loaded under the path and
 * switches it to linear filtering. It then sets position, size, a centred origin, scale,
 * visibility and touchability, adds the widget to the group and returns it. The image variants
 * differ in naming, tint, per-axis scale or sprite flipping. Each label helper builds a fresh
 * LabelStyle from the font and colour.
 */
package app.levels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

public class WidgetFactory {


    /**
     * The sprite wraps the manager's texture rather than a copy, so the manager stays its owner.
     */
    public static Sprite createDrawable (String path, AssetManager assetLoader) {

        Texture texture = assetLoader.get(path, Texture.class);
        // The filter is set on the shared texture, so it also applies to every other widget drawn
        // from the same path.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new Sprite(texture);
    }

    public static Texture getTexture (String path, AssetManager assetLoader) {
        Texture texture = assetLoader.get(path, Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    /**
     * Unlike the image helpers, this loads the font file directly, so each call creates a new
     * BitmapFont that the AssetManager does not track.
     */
    public static BitmapFont createFont(String fontFilePath, float scale){
        BitmapFont bitmapFont = new BitmapFont(Gdx.files.internal(fontFilePath));
        bitmapFont.getData().setScale(scale, scale);
        // Linear filtering keeps scaled glyphs smooth. Only the texture returned by getRegion is
        // set.
        bitmapFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return bitmapFont;
    }

    /**
     * Scale acts about the centred origin, so a 100 x 50 image at scaleX 2 is drawn 200 wide,
     * reaching 50 px past each side.
     */
    public static Image addImage(Group widgetGroup, String path, float x, float y, float width, float height, float scaleX, float scaleY, boolean visible, Touchable touchable, AssetManager assetLoader) {
        Image image = new Image(getTexture(path, assetLoader));
        image.setPosition(x,y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth()/2, image.getHeight()/2);
        image.setScale(scaleX, scaleY);
        image.setVisible(visible);
        image.setTouchable(touchable);
        widgetGroup.addActor(image);
        return image;
    }

    /**
     * Same as addUniformImage, but the actor is named so it can be looked up later by name through
     * its group.
     */
    public static Image addNamedImage(Group widgetGroup, String path, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, String name, AssetManager assetLoader) {
        Image image = new Image(getTexture(path, assetLoader));
        image.setPosition(x,y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth()/2, image.getHeight()/2);
        image.setScale(scale, scale);
        image.setVisible(visible);
        image.setTouchable(touchable);
        image.setName(name);
        widgetGroup.addActor(image);
        return image;
    }

    /**
     * One scale value is used for both axes.
     */
    public static Image addUniformImage(Group widgetGroup, String path, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, AssetManager assetLoader) {
        Image image = new Image(getTexture(path, assetLoader));
        image.setPosition(x,y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth()/2, image.getHeight()/2);
        image.setScale(scale, scale);
        image.setVisible(visible);
        image.setTouchable(touchable);
        widgetGroup.addActor(image);
        return image;
    }

    public static Image addFilteredImage(Group widgetGroup, String path, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, AssetManager assetLoader,boolean flipX, boolean flipY) {
        // Flipping changes only this sprite's texture coordinates, so the shared texture and other
        // images drawn from it are not flipped. setScale with one argument scales both axes.
        Sprite sprite = createDrawable(path, assetLoader);
        sprite.flip(flipX,flipY);
        Image image = new Image(sprite);
        image.setPosition(x,y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth()/2, image.getHeight()/2);
        image.setScale(scale);
        image.setVisible(visible);
        image.setTouchable(touchable);
        widgetGroup.addActor(image);
        return image;
    }

    public static Image addTintedNamedImage(Group widgetGroup, String path, Color color, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable, String name, AssetManager assetLoader) {
        Image image = new Image(getTexture(path, assetLoader));
        image.setPosition(x,y);
        image.setSize(width, height);
        image.setOrigin(image.getWidth()/2, image.getHeight()/2);
        image.setScale(scale, scale);
        image.setVisible(visible);
        image.setTouchable(touchable);
        // The colour multiplies the texture's pixels when drawn, so white leaves them unchanged.
        image.setColor(color);
        image.setName(name);
        widgetGroup.addActor(image);
        return image;
    }

    public static Label addLabel (Group widgetGroup, String strMsg, BitmapFont bitmapFont, Color color, float x, float y, float width, float height, boolean visible,
                                         Touchable touchable, boolean wrap, int alignment) {

        // A separate style per label means later style changes on one label do not reach others.
        Label label = new Label(strMsg, new Label.LabelStyle(bitmapFont, color));
        label.setPosition(x, y);
        label.setSize(width, height);
        label.setOrigin(label.getWidth()/2, label.getHeight() / 2);
        label.setVisible(visible);
        label.setTouchable(touchable);
        label.setWrap(wrap);
        label.setAlignment(alignment);

        widgetGroup.addActor(label);
        return label;
    }

    public static Label addAlignedLabel (Group widgetGroup, String strMsg, BitmapFont bitmapFont, Color color, float x, float y, float size, int alignType, boolean visible,
                                         Touchable touchable) {

        Label label = new Label(strMsg, new Label.LabelStyle(bitmapFont, color));
        label.setPosition(x, y);
        // Width and height both take size, so alignType places the text within a square box.
        label.setSize(size, size);
        label.setOrigin(label.getWidth()/2, label.getHeight()/2);
        label.setVisible(visible);
        label.setTouchable(touchable);
        label.setAlignment(alignType);

        widgetGroup.addActor(label);
        return label;
    }

    public static Container<Label> addContainedLabel (Group widgetGroup, String strMsg, BitmapFont bitmapFont, Color color, float x, float y, float maxWidth, boolean visible,
                                                      Touchable touchable, boolean wrap, int alignment, String labelname) {
        Label label = new Label(strMsg, new Label.LabelStyle(bitmapFont, color));
        Container<Label> container = new Container<>(label);
        // Transform is turned on so that scaling or rotating the container also scales and rotates
        // the label drawn inside it.
        container.setTransform(true);
        container.setPosition(x, y);
        // maxWidth sets both sides, so the container is a square.
        container.setSize(maxWidth, maxWidth);
        container.setOrigin(container.getWidth()/2 , container.getHeight()/2);
        container.setVisible(visible);
        container.setTouchable(touchable);
        label.setWrap(wrap);
        label.setAlignment(alignment);
        // The name goes on the label, not on the container that is added to the group.
        label.setName(labelname);

        widgetGroup.addActor(container);
        return container;
    }



}
