/*
 * Shows a wrapping list as three rows: the item before the selection, the selected item in
 * highlightColor, and the item after it. Each row sits maxHeight plus itemSpacing below the one
 * above. prev and next move the selection round the ends. getValue returns the entry of values at
 * the same index, so values needs at least as many entries as items. The selection starts at 0.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextPicker {

        public int itemSpacing = 3;
        public String[] items;
        public byte[] values;
        public int selected;
        public int originX;
        public int originY;
        public int highlightColor = 0xFFFFFF;
        public int normalColor = 0x0250A6;

        public int maxWidth = 0;
        public int maxHeight = 0;

        public TextPicker(int x, int y, String[] items, byte[] values) {
                originX = x;
                originY = y;
                this.items = items;
                this.values = values;

                // measure only needs a Graphics to read the font, and this 1 by 1 offscreen image
                // supplies one.
                Image image = Image.createImage(1, 1);
                Graphics g = image.getGraphics();

                measure(g);
        }

        public void paint(Graphics g) {
                int yPos = originY;
                // Neighbours wrap around, so with selection 0 the top row shows the last item.
                // With a single item, all three rows show that item.
                int t = selected - 1;
                if (t < 0) {
                        t = items.length - 1;
                }
                drawItem(g, originX, yPos, normalColor, items[t]);

                yPos += (maxHeight + itemSpacing);
                drawItem(g, originX, yPos, highlightColor, items[selected]);

                yPos += (maxHeight + itemSpacing);
                t = selected + 1;
                if (t > items.length - 1) {
                        t = 0;
                }
                drawItem(g, originX, yPos, normalColor, items[t]);
        }

        private final void drawItem(Graphics g, int x, int y, int color, String text) {
                g.setColor(color);
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

                g.setFont(font);
                g.drawString(text, x, y, 0);
        }

        public final void prev() {
                if (selected == 0) {
                        selected = items.length - 1;
                } else {
                        selected--;
                }
        }

        public final void next() {
                if (selected == items.length - 1) {
                        selected = 0;
                } else {
                        selected++;
                }
        }

        public final int getValue() {
                return values[selected];
        }

        /**
         * maxWidth and maxHeight only ever grow and are never cleared, so measuring a new item
         * list keeps any larger earlier size. Every item gets the same font height.
         */
        public final void measure(Graphics g) {
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);

                for (int i = 0; i < items.length; i++) {
                        int len = g.getFont().stringWidth(items[i]);
                        if (maxWidth < len) {
                                maxWidth = len;
                        }

                        len = g.getFont().getHeight();
                        if (maxHeight < len) {
                                maxHeight = len;
                        }
                }
        }
}
