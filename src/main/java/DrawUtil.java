/*
 * Draws small-font text, digit strips, letter-grid strings and small arrows onto a MIDP Graphics.
 * Each helper sets its own clip rectangle and leaves it set, so later drawing on the same Graphics
 * stays inside the last clip until the caller changes it. All image helpers go through
 * drawImageClipped to show one cell of a larger sheet.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DrawUtil {

        /**
         * Clips to exactly the text's width and font height. MIDP reads anchor 0 as top-left, so
         * (x, y) is the text's top-left corner.
         */
        public static final void drawTextAt(Graphics g, String text, int x, int y) {
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);

                int width = g.getFont().stringWidth(text);
                int height = g.getFont().getHeight();

                g.setClip(x, y, width, height);
                g.drawString(text, x, y, 0);
        }

        /**
         * Shows the cell whose top-left is (clipX, clipY) in the image at (destX, destY) by
         * clipping to the cell and shifting the whole image. For destX 100 and clipX 18, the image
         * starts at x 82.
         */
        public static final void drawImageClipped(Graphics g, Image image, int destX, int destY, int clipX, int clipY, int clipWidth, int clipHeight) {
                g.setClip(destX, destY, clipWidth, clipHeight);
                g.drawImage(image, destX - clipX, destY - clipY, 0);
        }

        public static final void drawTextCentered(Graphics g, String text, int color, int x, int y, int width, int height) {
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);

                int textW = g.getFont().stringWidth(text);
                int textH = g.getFont().getHeight();
                // For width 60 and a 20-pixel text, textX is x + 20. Text wider or taller than the
                // box gets a negative offset and is cut by the clip.
                int textX = x + (width - textW) / 2;
                int textY = y + (height - textH) / 2;

                g.setClip(x, y, width, height);

                g.setColor(color);
                g.drawString(text, textX, textY, 0);
        }

        /* For the next drawLabel only: fixes the width to this many widths of "0" (-1: unused) */
        public static int labelDigits = -1;

        public static final void drawLabel(Graphics g, String text, int x, int y, int color, int bgColor) {
                Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);

                int width = g.getFont().stringWidth(text);
                // When labelDigits is set, the background width comes from the digit count, not
                // the text. The field is cleared here, so it affects one call only.
                if (labelDigits >= 0) {
                        width = g.getFont().stringWidth("0") * labelDigits;
                        labelDigits = -1;
                }
                int height = g.getFont().getHeight();

                g.setClip(x, y, width, height);

                g.setColor(bgColor);
                g.fillRect(x, y, width, height);

                g.setColor(color);
                g.drawString(text, x, y, 0);
        }

        public static final void drawArrow(Graphics g, int x, int y, int dir, int color) {
                g.setColor(color);
                g.setClip(x, y, 9, 9);

                // Each case fills a five-step triangle inside the 9 by 9 clip. Case 0 points left
                // and case 1 points right. Case 2 points up with a black outline, and case 3
                // points down with an outline in a fixed colour. Other values draw nothing, though
                // the colour and clip are still set.
                switch (dir) {
                        case 0:
                                for (int i = 0; i < 5; i++) {
                                        g.drawLine(x + i, y + 4 - i, x + i, y + 4 + i);
                                }
                                return;
                        case 1:
                                for (int i = 0; i < 5; i++) {
                                        g.drawLine(x + i, y + i, x + i, y + 8 - i);
                                }
                                return;
                        case 2:
                                for (int i = 0; i < 5; i++) {
                                        g.drawLine(x + 4 - i, y + i, x + 4 + i, y + i);
                                }
                                g.setColor(0);
                                g.drawLine(x + 4, y, x, y + 4);
                                g.drawLine(x + 4, y, x + 8, y + 4);
                                g.drawLine(x, y + 4, x + 8, y + 4);
                                return;
                        case 3:
                                for (int i = 0; i < 5; i++) {
                                        g.drawLine(x + i, y + i, x + 8 - i, y + i);
                                }
                                g.setColor(16737792);
                                g.drawLine(x, y, x + 4, y + 4);
                                g.drawLine(x + 8, y, x + 4, y + 4);
                                g.drawLine(x, y, x + 8, y);
                                break;
                }
        }

        public static final void drawBitmapText(Graphics g, Image image, int x, int y, int baseX, int baseY, String text) {
                String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

                // Glyphs sit 7 to a row, 9 pixels apart across and 10 down. J (index 9) maps to
                // column 2, row 1, which is cell (baseX + 18, baseY + 10). x grows before each
                // draw, so the first glyph lands at x + 10.
                for (int i = 0; i < text.length(); i++) {
                        int idx = alphabet.indexOf(text.substring(i, i + 1));
                        int clipX = baseX + (idx % 7) * 9;
                        int clipY = baseY + (idx / 7) * 10;

                        x += 10;
                        drawImageClipped(g, image, x, y, clipX, clipY, 9, 9);
                }
        }

        public static final void drawNumber(Graphics g, Image image, int number, int x, int y, int baseX, int baseY, int width, int height) {
                String str = "" + number;
                // Digit cells lie side by side from baseX, so digit 7 is read at baseX + 7 *
                // width. Glyphs are placed width + 1 apart, and drawImageClipped replaces this
                // clip for each digit.
                g.setClip(x, y, width * str.length(), height);
                for (int i = 0; i < str.length(); i++) {
                        drawImageClipped(g, image, x + i * (width + 1), y,
                                baseX + Character.digit(str.charAt(i), 10) * width, baseY, width, height);
                }
        }

        public static final void drawPaddedNumber(Graphics g, Image image, int number, int x, int y, int baseX, int baseY, int width, int height, int padTo) {
                String str = "" + number;
                g.setClip(x, y, width * str.length(), height);
                // The leading padTo - length slots show the cell at baseX, and the rest show the
                // digits. For 42 with padTo 4, slots 0 and 1 use that cell, and slots 2 and 3 show
                // 4 and 2. A number longer than padTo shows only its last padTo digits.
                for (int i = 0; i < padTo; i++) {
                        if (i < padTo - str.length()) {
                                drawImageClipped(g, image, x + i * (width + 1), y,
                                        baseX, baseY, width, height);
                        } else {
                                drawImageClipped(g, image, x + i * (width + 1), y,
                                        baseX + Character.digit(str.charAt(i - padTo + str.length()), 10) * width, baseY, width, height);
                        }
                }
        }
}
