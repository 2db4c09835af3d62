/*
 * A scene2d image for one puzzle piece. It records the piece's grid row, column and kind, works
 * out from the kind how many cells it covers, and sizes itself from that and the cell size. The
 * constructor also sets position, scale, visibility and touchability, and adds the piece to the
 * given parent.
 */
package app.levels;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class TileActor extends Image {
    public byte row;
    public byte column;
    public byte kind;
    public boolean horizontal;

    public int widthInCells, heightInCells;
    public float pixelWidth, pixelHeight;

    public TileActor(Group parent, Sprite drawable, byte row, byte column, byte kind, boolean horizontal, float x, float y, float cellWidth, float cellHeight, float scale, boolean visible, Touchable touchable){
        super(drawable);

        this.row = row;
        this.column = column;
        this.kind = kind;
        this.horizontal = horizontal;

        setPosition(x, y);

        // Number of grid cells the piece spans, derived from its kind
        this.widthInCells = (kind == 3 ? 3 : (kind == 9 ? 2 : (kind == 1 ? 2 : 1)));
        // Kind 2 spans three rows and kind 4 spans two. Every other kind, including 3, 9 and 1, is
        // one row tall.
        this.heightInCells = (kind == 2 ? 3 : (kind == 4 ? 2 : 1));

        // The cellWidth and cellHeight parameters hold pixels per cell. Kind 3 with 64-px cells
        // gives 3 x 64 = 192 px wide.
        this.pixelWidth = this.widthInCells * cellWidth;
        this.pixelHeight = this.heightInCells * cellHeight;

        setSize(this.pixelWidth, this.pixelHeight);
        // A centred origin makes setScale grow or shrink the piece around its middle rather than
        // its lower-left corner.
        setOrigin(getWidth()/2, getHeight()/2);
        setScale(scale);
        setVisible(visible);
        setTouchable(touchable);
        parent.addActor(this);
    }

    @Override
    public String toString(){
        // Row and column are joined with no separator, so row 1, column 12 and row 11, column 2
        // both print as 112.
        return "" + row + column + " " + kind + "  size x y " + widthInCells + "  " + heightInCells;
    }
}
