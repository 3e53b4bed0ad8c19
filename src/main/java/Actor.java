/*
 * Moves a projectile whose speed ramps toward a target. It draws the projectile with frames chosen
 * by direction and tests it against the player's rects. launch picks one of three table sets by
 * type, sets speeds and ramps, and takes a direction segment from the final speed. updateAndCheck
 * then runs each tick, advancing motion through updateMotion and, for type 2, re-aiming at the
 * player a few times. A hit moves status to 2 or 3, where an impact effect plays until drawFrame
 * returns 1 and deactivate retires the actor; leaving the screen bounds deactivates it too.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Velocities are in tenths of a pixel per tick. speedX and speedY are the current x and y
 * speeds; rampX and rampY step them toward targetSpeedX and targetSpeedY.
 */
public final class Actor extends MovableSprite {

    /**
     * Used as margins in updateMotion's bounds test and as the first hit box size; nothing in this
     * class assigns them after construction, so they stay 0.
     */
    private int spriteWidth = 0;
    private int spriteHeight = 0;
    public boolean active = false;
    public int type = 0;
    public int damage = 0;
    private int speedX = 0;
    private int rampY = 1;
    private int rampX = 1;
    /**
     * 1 while flying; checkHits sets 2 or 3, and states 2 to 4 pick their impact effect row as
     * status - 2.
     */
    public int status = 0;
    private int speedY = 0;
    /**
     * Carry the part below one pixel, in tenths, between ticks so slow speeds still add up to
     * whole-pixel moves.
     */
    private int subPixelX = 0;
    private int subPixelY = 0;
    public Rect hitBox;
    private int targetSpeedX;
    private int targetSpeedY;
    private int[][][] frames;
    /**
     * Twelve rows, one per direction segment from computeSegment; the current segment's row is the
     * frame list given to drawFrame. Sets B and C serve types 1 and 2.
     */
    private static int[][][] frameSetA = {
        {
            {0, 0, 2}}, {
            {0, 4, 2}}, {
            {0, 17, 2}}, {
            {0, 34, 2}}, {
            {0, 52, 2}}, {
            {0, 69, 2}}, {
            {0, 82, 2}},
        {
            {0, 86, 2}}, {
            {0, 99, 2}}, {
            {0, 116, 2}}, {
            {0, 134, 2}}, {
            {0, 151, 2}},};
    private static int[][][] frameSetB = {
        {
            {44, 0, 2}}, {
            {44, 4, 2}}, {
            {44, 14, 2}}, {
            {44, 27, 2}}, {
            {44, 41, 2}}, {
            {44, 54, 2}}, {
            {44, 64, 2}},
        {
            {45, 68, 2}}, {
            {44, 78, 2}}, {
            {44, 91, 2}}, {
            {44, 105, 2}}, {
            {44, 118, 2}},};
    private static int[][][] frameSetC = {
        {
            {19, 1, 2}}, {
            {18, 9, 2}}, {
            {18, 21, 2}}, {
            {18, 44, 2}}, {
            {18, 69, 2}}, {
            {18, 92, 2}}, {
            {18, 104, 2}},
        {
            {18, 112, 2}}, {
            {18, 124, 2}}, {
            {18, 146, 2}}, {
            {18, 171, 2}}, {
            {18, 194, 2}},};
    private int[][] frameOffsets;
    /**
     * Per-segment pair passed to drawFrame in the two slots the impact states fill from
     * explosionSizes; in states 2 to 4 the first value also shifts the effect when moving right.
     */
    private static int[][] offsetsA = {
        {
            18, 4}, {
            17, 13}, {
            13, 17}, {
            4, 18}, {
            14, 17}, {
            17, 13}, {
            18, 4}, {
            17, 13}, {
            13, 17}, {
            4, 18}, {
            13, 17}, {
            17, 13}
    };
    private static int[][] offsetsB = {
        {
            14, 4}, {
            12, 10}, {
            8, 13}, {
            4, 14}, {
            8, 13}, {
            12, 10}, {
            14, 4}, {
            12, 10}, {
            8, 13}, {
            4, 14}, {
            8, 13}, {
            12, 10}
    };
    private static int[][] offsetsC = {
        {
            25, 8}, {
            22, 12}, {
            12, 23}, {
            8, 25}, {
            12, 23}, {
            22, 12}, {
            25, 8}, {
            23, 12}, {
            12, 22}, {
            8, 25}, {
            12, 23}, {
            22, 12}
    };
    private int[][] pathTable;
    /**
     * Per-segment x and y offset of the hit box from posX and posY.
     */
    private static int[][] pathA = {
        {
            1, 0}, {
            1, 8}, {
            1, 11}, {
            -1, 12}, {
            8, 12}, {
            11, 8}, {
            11, 0}, {
            10, 1}, {
            7, 1},
        {
            -1, 1}, {
            1, 1}, {
            1, 1}
    };
    private static int[][] pathB = {
        {
            1, 0}, {
            1, 5}, {
            0, 7}, {
            0, 8}, {
            3, 7}, {
            6, 5}, {
            8, 0}, {
            6, 1}, {
            3, 2}, {
            0, 1}, {
            0, 2}, {
            1, 1}
    };
    private static int[][] pathC = {
        {
            2, 2}, {
            3, 7}, {
            -1, 7}, {
            1, 17}, {
            6, 15}, {
            12, 6}, {
            15, 2}, {
            14, 1}, {
            5, 3}, {
            1, 3}, {
            0, 3}, {
            2, 1}
    };
    private int hitWidth = 0;
    private int hitHeight = 0;
    /**
     * Direction index 0 to 11 from computeSegment; it picks the row in frames, frameOffsets and
     * pathTable. tickCounter below counts flying ticks for type 2 only.
     */
    private int segment = 0;
    private int tickCounter = 0;
    /**
     * Impact frame lists drawn from GameCanvas.wingImage, one row each for status 2, 3 and 4;
     * explosionSizes holds the matching width and height.
     */
    private static int[][][] explosionFrames = {
        {
            {200, -2, 1}, {200, 11, 1}, {200, 27, 1}},
        {
            {0, 0, 1}, {32, 0, 1}, {64, 0, 1}, {96, 0, 1}, {128, 0, 1}, {160, 0, 1}},
        {
            {-7, 38, 1}, {31, 38, 1}, {75, 38, 1}, {118, 38, 1}, {161, 38, 1}},};
    private static int[][] explosionSizes = {
        {
            14, 15}, {
            32, 32}, {
            43, 50}
    };

    /**
     * posX and posY are overwritten with -40 and 0 after setPosition, and the hit box starts with
     * zero size; the actor stays inactive until launch.
     */
    public Actor(int x, int y) {
        setPosition(x, y);
        posX = -40;
        posY = 0;
        hitBox = new Rect(x, y - 1, spriteWidth, spriteHeight);
        active = false;
    }

    /**
     * startSpeedX/startSpeedY are the starting speeds and endSpeedX/endSpeedY the final speeds.
     * Each speed steps by rampStep per tick toward its target, in the direction of the target. An
     * unknown type leaves the frame tables as they were.
     */
    public final void launch(int type, int startX, int startY, int startSpeedX, int startSpeedY, int endSpeedX, int endSpeedY, int rampStep) {
        this.type = type;
        speedX = 0;
        speedY = 0;
        targetSpeedX = 80;
        targetSpeedY = 80;
        status = 1;
        tickCounter = 0;
        rampY = 0;
        rampX = 0;
        active = true;
        hitWidth = 0;
        hitHeight = 0;
        // The three cases set speeds and ramps the same way and differ only in tables and hit box
        // size. The ramp sign points from start toward end speed, and equal values take the
        // negative step. Example: start 10, end 40, step 5 gives rampX 5.
        switch (type) {
            case 0:
                frames = frameSetA;
                frameOffsets = offsetsA;
                pathTable = pathA;
                damage = 50;
                speedX = startSpeedX;
                speedY = startSpeedY;
                targetSpeedX = endSpeedX;
                targetSpeedY = endSpeedY;
                if (targetSpeedX > speedX) {
                    rampX = rampStep;
                } else {
                    rampX = -rampStep;
                }
                if (targetSpeedY > speedY) {
                    rampY = rampStep;
                } else {
                    rampY = -rampStep;
                }
                hitWidth = 6;
                hitHeight = 4;
                break;
            case 1:
                frames = frameSetB;
                frameOffsets = offsetsB;
                pathTable = pathB;
                damage = 50;
                speedX = startSpeedX;
                speedY = startSpeedY;
                targetSpeedX = endSpeedX;
                targetSpeedY = endSpeedY;
                if (targetSpeedX > speedX) {
                    rampX = rampStep;
                } else {
                    rampX = -rampStep;
                }
                if (targetSpeedY > speedY) {
                    rampY = rampStep;
                } else {
                    rampY = -rampStep;
                }
                hitWidth = 5;
                hitHeight = 4;
                break;
            case 2:
                frames = frameSetC;
                frameOffsets = offsetsC;
                pathTable = pathC;
                damage = 50;
                speedX = startSpeedX;
                speedY = startSpeedY;
                targetSpeedX = endSpeedX;
                targetSpeedY = endSpeedY;
                if (targetSpeedX > speedX) {
                    rampX = rampStep;
                } else {
                    rampX = -rampStep;
                }
                if (targetSpeedY > speedY) {
                    rampY = rampStep;
                } else {
                    rampY = -rampStep;
                }
                hitWidth = 7;
                hitHeight = 4;
                break;
        }
        // Segment, frame and hit box offset follow the final speed, not the starting one. Example:
        // end speeds (-30, 50) give segment 2, since 50 > 30.
        segment = computeSegment(endSpeedX, endSpeedY);
        hitBox.setBounds(posX + pathTable[segment][0], posY + pathTable[segment][1], hitWidth, hitHeight);
        setPosition(startX, startY);
        setState(status);
    }

    /**
     * Splits the direction of (dx, dy) into twelve sectors with y growing downward: 0 left, 3
     * down, 6 right, 9 up, and each diagonal quadrant split into a shallow and a steep sector,
     * such as 1 and 2 down-left. Ties where |dx| equals |dy| land in 1, 5, 8 or 10, and (0, 0)
     * gives 9. Example: (5, -3) gives 7 because -3 > -5.
     */
    private int computeSegment(int dx, int dy) {
        if (dx < 0) {
            if (dy > 0) {
                if (dy > -dx) {
                    return 2;
                } else {
                    return 1;
                }
            } else if (dy == 0) {
                return 0;
            } else if (dy > dx) {
                return 11;
            } else {
                return 10;
            }
        } else if (dx == 0) {
            if (dy > 0) {
                return 3;
            } else {
                return 9;
            }
        } else if (dy > 0) {
            if (dy > dx) {
                return 4;
            } else {
                return 5;
            }
        } else if (dy == 0) {
            return 6;
        } else if (dy > -dx) {
            return 7;
        } else {
            return 8;
        }
    }

    public final int updateMotion(Graphics g, int dx, int dy) {
        // Each speed steps by its ramp, then clamps at the target on the side the ramp points to.
        // A zero ramp takes the else branch, so a speed below its target jumps straight to it.
        speedY += rampY;
        speedX += rampX;
        if (rampX > 0) {
            if (speedX > targetSpeedX) {
                speedX = targetSpeedX;
            }
        } else if (speedX < targetSpeedX) {
            speedX = targetSpeedX;
        }
        if (rampY > 0) {
            if (speedY > targetSpeedY) {
                speedY = targetSpeedY;
            }
        } else if (speedY < targetSpeedY) {
            speedY = targetSpeedY;
        }
        // Example: speed 25 from carry 0 moves 2 pixels and keeps 5; the next tick moves 3 and
        // keeps 0. Java division truncates toward zero, so a negative speed keeps a negative
        // carry. dx and dy add an outside shift on top.
        subPixelX += speedX;
        int sx = subPixelX / 10;
        subPixelX %= 10;
        posX += sx + dx;
        subPixelY += speedY;
        int sy = subPixelY / 10;
        subPixelY %= 10;
        posY += sy + dy;
        // Outside the horizontal range, or fully above minY or below the screen, the actor is
        // deactivated and -1 returned; otherwise the result is 1 when drawFrame returns 1, else 0.
        if (posX < GameConstants.screenWidth && posX > GameConstants.minX - spriteWidth) {
            if (posY + spriteHeight <= GameConstants.minY || posY > GameConstants.screenHeight + spriteHeight) {
                deactivate();
                return -1;
            } else {
                hitBox.setPosition(posX + pathTable[segment][0], posY + pathTable[segment][1]);
                return drawFrame(g, GameCanvas.backImage, posX, posY, frames[segment], frameOffsets[segment][0], frameOffsets[segment][1]) == 1 ? 1 : 0;
            }
        } else {
            deactivate();
            return -1;
        }
    }

    public final void setState(int nextState) {
        if (status != nextState) {
            status = nextState;
        }
    }

    /**
     * status is left unchanged here; launch sets it back to 1.
     */
    public final void deactivate() {
        refresh();
        hitBox.setBounds(0, 0, 0, 0);
        active = false;
        posY = 0;
    }

    public final void updateAndCheck(Graphics g, Enemy[] enemies, Stage[] stages, Monster[] monsters, Player2 player, int dx, int dy) {
        int xOffset = posX;
        switch (status) {
            // Type 2 re-aims on flying ticks 15, 31 and 47: start speed is a quarter of the gap to
            // the player and end speed half, each plus a GameCanvas.randomBelow(8) term, ramping
            // by 5. Example: a player 80 px to the right gives x speeds 20 and 40 before the
            // random term.
            case 1:
                updateMotion(g, dx, dy);
                if (type == 2) {
                    tickCounter++;
                    if (tickCounter < 50 && tickCounter % 16 == 15) {
                        // launch() resets the counter, so keep it across the relaunch
                        int savedTick = tickCounter;
                        launch(2, posX, posY, -(posX - player.posX) / 4 + GameCanvas.randomBelow(8), -(posY - player.posY) / 4 + GameCanvas.randomBelow(8), -(posX - player.posX) / 2 + GameCanvas.randomBelow(8), -(posY - player.posY) / 2 + GameCanvas.randomBelow(8), 5);
                        tickCounter = savedTick;
                    }
                }
                checkHits(enemies, stages, monsters, player);
                break;
            case 2:
            case 3:
            case 4:
                // States 2 to 4 play an effect from explosionFrames[status - 2], raised by a third
                // of its height. It is shifted by the frame offset only when moving right.
                if (speedX > 0) {
                    xOffset = posX + frameOffsets[segment][0];
                }
                if (drawFrame(g, GameCanvas.wingImage, xOffset + dx, posY - explosionSizes[status - 2][1] / 3 + dy, explosionFrames[status - 2], explosionSizes[status - 2][0], explosionSizes[status - 2][1]) == 1) {
                    deactivate();
                }
        }
    }

    /**
     * Each overlapping player rect costs one applyDamage call, so several overlaps apply damage
     * several times in one tick. The state follows the last overlap: 3 when applyDamage returns
     * more than 0, else 2. Types other than 0 to 2 check nothing.
     */
    public final void checkHits(Enemy[] enemies, Stage[] stages, Monster[] monsters, Player2 player) {
        int idx;
        switch (type) {
            case 2:
            case 0:
            case 1:
                idx = 0;
                while (idx < player.rects.length) {
                    if (Rect.intersects(player.rects[idx], hitBox)) {
                        if (player.applyDamage(damage) > 0) {
                            setState(3);
                        } else {
                            setState(2);
                        }
                    }
                    idx++;
                }
                // While bombActive is set, touching the first player rect always ends in state 3.
                if (GameCanvas.bombActive && Rect.intersects(player.rects[0], hitBox)) {
                    setState(3);
                }
                break;
        }
    }
}
