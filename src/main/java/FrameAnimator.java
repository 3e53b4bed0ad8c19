/*
 * Steps a sprite through frame rows of {source x, source y, duration}, once per drawFrame call.
 * Each call draws the current frame and counts its duration down by tickStep. drawFrame returns 1
 * only on a call that wraps back to frame 0. start must run first because it sets frameIndex to 0
 * and running; stop parks the index at -1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameAnimator {
    public int tickStep = 1;
    public static int drawShiftX = 0;
    public static int drawShiftY = 0;
    public boolean running = false;
    public int loopCount = 0;
    public boolean looping = true;

    private int ticksLeft = -9999;
    private int frameIndex = -1;

    public FrameAnimator() {
    }

    public final void start() {
        running = true;
        loopCount = 0;
        frameIndex = 0;
        ticksLeft = -9999;
        looping = true;
    }

    public final void stop() {
        running = false;
        loopCount = 0;
        ticksLeft = -9999;
        frameIndex = -1;
    }

    public final int drawFrame(Graphics g, Image image, int xPos, int yPos, int[][] frames, int width, int height) {
        int isLoopBack = 0;
        if (running) {
            // -9999 marks a duration not yet loaded for the current frame.
            if (ticksLeft == -9999) {
                ticksLeft = frames[frameIndex][2];
            }

            if (ticksLeft > 0) {
                DrawUtil.drawImageClipped(g, image, xPos, yPos, frames[frameIndex][0], frames[frameIndex][1], width, height);
            }

            ticksLeft -= tickStep;
            if (ticksLeft <= 0) {
                // Leftover ticks carry into the next frame, so a tickStep larger than a duration
                // skips frames. With looping false, the index stays put and that frame's duration
                // is added again.
                while (ticksLeft <= 0) {
                    if (looping) {
                        frameIndex += 1;
                        if (frameIndex == frames.length) {
                            frameIndex = 0;
                            loopCount += 1;
                            isLoopBack = 1;
                        }
                    }
                    ticksLeft += frames[frameIndex][2];
                }
                return isLoopBack;
            }
        }
        return isLoopBack;
    }
}
