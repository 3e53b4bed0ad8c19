/*
 * Scrolls a vertical strip of one repeated image tile, carrying scroll in hundredths of a pixel;
 * reset sets the strip, and scrollAndDraw moves and draws it each frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledScroller {

    public int originY = -1;
    public int length = -1;
    public int scrollPos = 0;
    private int scrollAccum = 0;
    private int scrollOffset = 0;

    public final void reset(int type, int originY, int tileSize, int length) {
        this.originY = originY;
        this.length = length;
        scrollAccum = 0;
        scrollOffset = 0;
        scrollPos = length;
    }

    public final int drawTiles(Graphics graphics, Image image, int[][] regions, int tileWidth, int tileHeight, int dx) {
        for (int i = -scrollOffset / tileHeight; i < length / tileHeight + 3 - scrollOffset / tileHeight; i++) {
            DrawUtil.drawImageClipped(graphics, image, 0, originY + (i - 1) * tileHeight + scrollOffset, regions[0][0] + dx, regions[0][1], tileWidth, tileHeight);
        }
        return 0;
    }

    /**
     * Whole pixels move only once the carry's size passes 100; the rest is kept. Example: 45 per
     * call reaches 135 on the third call, moving 1 and keeping 35.
     */
    public final int scrollAndDraw(Graphics graphics, Image image, int[][] regions, int tileWidth, int tileHeight, int spare, int scrollDelta, int dx) {
        scrollAccum += scrollDelta;
        if (Math.abs(scrollAccum) > 100) {
            scrollOffset += scrollAccum / 100;
            scrollPos += scrollAccum / 100;
            scrollAccum %= 100;
        }
        return drawTiles(graphics, image, regions, tileWidth, tileHeight, dx);
    }
}
