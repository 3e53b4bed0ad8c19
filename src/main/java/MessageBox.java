/*
 * Paints a list over the whole view: two filled panels with outlines, a small arrow beside the
 * selected row, and each item string on rows spaced maxHeight plus itemSpacing apart.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageBox extends TextPicker {
    private int bkColor;
    private int frameColor;

    public MessageBox(int x, int y, String[] items, byte[] data) {
        super(x, y, items, data);
        bkColor = 16762245;
        frameColor = 16777215;
    }

    public final void paint(Graphics g) {
        // Runs before the layout below, which reads maxHeight and itemSpacing.
        measure(g);
        g.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
        g.setColor(bkColor);
        g.fillRect(1, 1, GameConstants.viewWidth - 2, GameConstants.viewHeight - 2);
        g.setColor(frameColor);
        g.fillRect(4, 4, GameConstants.viewWidth - 7, GameConstants.viewHeight - 7);
        g.setColor(526344);
        g.drawRect(0, 0, GameConstants.viewWidth - 1, GameConstants.viewHeight - 1);
        g.drawRect(3, 3, GameConstants.viewWidth - 7, GameConstants.viewHeight - 7);
        int arrowX = originX - 5 - itemSpacing;
        int arrowY = originY + (maxHeight + itemSpacing) * this.selected + (maxHeight - 9) / 2;

        // Five vertical lines shrink from 9 px to 1 px to form a right-pointing triangle 5 px
        // wide, centred on the selected row by (maxHeight - 9) / 2.
        for (int idx = 0; idx < 5; idx++) {
            g.drawLine(arrowX + idx, arrowY + idx, arrowX + idx, arrowY + 8 - idx);
        }

        for (int idx = 0; idx < items.length; idx++) {
            g.drawString(items[idx], originX, originY + (maxHeight + itemSpacing) * idx, 0);
        }

    }
}
