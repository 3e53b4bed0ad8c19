/*
 * Steps a sprite toward target coordinates on each call, clamps each axis at its limit, and draws
 * its current frame there through the inherited frame drawing. setPosition places it and calls
 * start, and refresh calls stop. moveAndDraw neither moves nor draws, and returns 0, unless
 * running is set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MovableSprite extends FrameAnimator {

    public int posX = -1;
    public int posY = -1;
    public int state = 0;

    public final void setPosition(int startX, int startY) {
        assignPosition(startX, startY);
        start();
    }

    public final void refresh() {
        stop();
    }

    // Returns 2 when both limits are reached in this step, plus 1 when the frame draw returns 1.
    public final int moveAndDraw(Graphics g, Image tileset, int[][] tileFrames, int width, int height, int limitX, int limitY, int speedX, int speedY) {
        if (running) {
            int event = 0;
            posX += speedX;
            posY += speedY;

            // The step's sign picks which side counts as reached: speedX -3 takes posX 10 to 7,
            // which is clamped to limit 8 and sets event to 2.
            if (speedX < 0) {
                if (posX <= limitX) {
                    posX = limitX;
                    event = 2;
                }
            } else if (posX >= limitX) {
                posX = limitX;
                event = 2;
            }

            if (speedY < 0) {
                if (posY <= limitY) {
                    posY = limitY;
                    // Only a Y clamp copies event into state, so X reaching its limit on its own
                    // yields 0.
                    state = event;
                }
            } else if (posY >= limitY) {
                posY = limitY;
                state = event;
            }

            if (drawFrame(g, tileset, posX + FrameAnimator.drawShiftX, posY + FrameAnimator.drawShiftY, tileFrames, width, height) == 1) {
                state++;
            }
            int result = state;
            state = 0;
            return result;
        }
        return 0;
    }

    private void assignPosition(int x, int y) {
        posX = x;
        posY = y;
    }
}
