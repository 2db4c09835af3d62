/*
 * A scene2d actor that draws one texture stretched over a fill rectangle anchored at its own
 * position. The constructor sets the bar's position and size and adds it to the given parent, and
 * callers then change the filled part through setFillSize.
 */
package app.levels;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A progress bar. Its size is the whole bar, and the texture is drawn only over the filled part
 * that setFillSize sets, starting at the bar's left edge.
 */
public class LoadingBar extends Actor {
    private final Texture texture;
    /**
     * Both start at 0, so nothing is drawn until setFillSize is called.
     */
    private float fillWidth, fillHeight;

    public LoadingBar(Group parent, Texture texture, float x, float y, float width, float height){
        this.texture = texture;
        setPosition(x, y);
        setSize(width, height);
        parent.addActor(this);
    }

    public void setFillSize(float width, float height){
        this.fillWidth = width;
        this.fillHeight = height;
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        // Tints by the actor's color, with its alpha multiplied by the parent's, so fading a
        // parent also fades the bar.
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        // The texture is stretched to fillWidth by fillHeight, not cropped; the actor's own size
        // plays no part in drawing.
        batch.draw(texture, getX(), getY(), fillWidth, fillHeight);
    }
}
