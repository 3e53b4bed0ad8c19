/*
 * An enemy turret is drawn at an offset from a moving anchor, turns among eight facings and fires
 * bullets in one of eleven timed patterns. configure must run first: it fills the frames,
 * draw-shift table, size, bullet type and health for a sprite set. Each draw rebuilds the position
 * from the caller's offset plus the stored offset and runs updateBehavior. That method bumps tick
 * and may re-aim with directionTo, choose a spawn point with directionOffset and spawn shots
 * through GameCanvas.spawnSpark. draw then paints the frame for the current facing and moves
 * hitBox.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BulletPatternShooter {
    private int spriteWidth = 0;
    private int spriteHeight = 0;
    public boolean active = false;
    /**
     * Facing 0 to 7 is up, down, left, right, then the top-left, top-right, bottom-left and
     * bottom-right corners. It indexes frames and offsets, and configure resets it to 1.
     */
    public int direction = 1;
    /**
     * Scales both health in configure and firing speed in updateBehavior.
     */
    public int level = 0;
    /**
     * Per facing, the source x and y of that frame in the image passed to draw.
     */
    private int[][] frames;
    private static int[][] frameSetZero = { { 74, 39 }, { 0, 79 }, { 78, 118 },
            { 39, 79 }, { 74, 0 }, { 78, 79 }, { 0, 118 }, { 39, 118 } };
    private static int[][] frameSetOne = { { 12, 0 }, { 12, 12 }, { 12, 24 },
            { 12, 36 }, { 0, 0 }, { 0, 12 }, { 0, 36 }, { 0, 24 } };
    private static int[][] frameSetTwo = { { 0, 100 }, { 0, 125 }, { 0, 175 },
            { 0, 150 }, { 0, 0 }, { 0, 75 }, { 0, 25 }, { 0, 50 } };
    private static int[][] frameSetThree = { { 25, 0 }, { 25, 49 }, { 25, 98 },
            { 25, 147 }, { 74, 0 }, { 74, 49 }, { 74, 98 }, { 74, 147 } };
    private static int[][] frameSetFour = { { 0, 29 }, { 72, 29 }, { 108, 29 },
            { 36, 29 }, { 126, 29 }, { 18, 29 }, { 90, 29 }, { 54, 29 } };
    private static int[][] frameSetSix = { { 0, 90 }, { 0, 36 }, { 0, 18 },
            { 0, 72 }, { 0, 0 }, { 0, 108 }, { 0, 54 }, { 0, 126 } };
    /**
     * Per facing, a draw shift in pixels. The four straight facings move the image n px that way,
     * where n is 1, 3 or 5 by table, and the diagonals leave it in place. Only the image moves;
     * hitBox stays at posX, posY.
     */
    private int[][] offsets;
    private static int[][] stepTable5 = { { 0, -5 }, { 0, 5 }, { -5, 0 },
            { 5, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
    private static int[][] stepTable1 = { { 0, -1 }, { 0, 1 }, { -1, 0 },
            { 1, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
    private static int[][] stepTable3 = { { 0, -3 }, { 0, 3 }, { -3, 0 },
            { 3, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
    /**
     * Holds the same values as stepTable3; sprite set 3 uses this one.
     */
    private static int[][] stepTableAlt3 = { { 0, -3 }, { 0, 3 }, { -3, 0 },
            { 3, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
    /**
     * Index of the firing pattern run by updateBehavior; 0 to 10 act, and any other value only
     * counts ticks.
     */
    private int pattern = 0;
    /**
     * Spawn point relative to posX, posY from the last directionOffset call; each shot replaces it
     * with a new array.
     */
    private int[] spawnOffset = new int[2];
    /**
     * Shot type passed to spawnSpark. configure overrides it per sprite set, and pattern 10 passes
     * its own 12.
     */
    private int bulletSprite = 12;

    public int health = 0;
    /**
     * Fixed distance of the turret from the anchor position that draw receives.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    public int posX = 0;
    public int posY = 0;
    /**
     * Updates since configure or setPattern; each pattern fires when tick modulo its period hits
     * set phases.
     */
    private int tick = 0;
    /**
     * Sized by configure, moved by draw and shrunk to nothing by deactivate.
     */
    public Rect hitBox = new Rect(0, 0, 0, 0);

    public BulletPatternShooter() {
    }

    /**
     * pset must be 0 to 4 or 6. Any other value leaves frames, offsets, size, bullet image and
     * health from the previous call, or null on a fresh object. Health grows with level: pset 0 at
     * level 1 gives 25345.
     */
    public final void configure(int pset, int xOff, int yOff, int lvl) {
        // Resets facing, position, tick and pattern, so a reused object starts its new set on
        // pattern 0.
        direction = 1;
        offsetX = xOff;
        offsetY = yOff;
        posX = 0;
        posY = 0;
        active = true;
        tick = 0;
        pattern = 0;
        level = lvl;
        switch (pset) {
            case 0:
                frames = frameSetZero;
                bulletSprite = 10;
                // Example: level 2 gives 15345 + 20000 = 35345.
                health = 15345 + level * 10000;
                spriteWidth = 39;
                spriteHeight = 39;
                offsets = stepTable5;
                break;
            case 1:
                frames = frameSetOne;
                bulletSprite = 11;
                health = 5345 + level * 8000;
                spriteWidth = 12;
                spriteHeight = 12;
                offsets = stepTable1;
                break;
            case 2:
                frames = frameSetTwo;
                bulletSprite = 10;
                health = 8345 + level * 8000;
                spriteWidth = 25;
                spriteHeight = 25;
                offsets = stepTable3;
                break;
            case 3:
                frames = frameSetThree;
                bulletSprite = 11;
                health = 3345 + level * 3000;
                spriteWidth = 49;
                spriteHeight = 49;
                offsets = stepTableAlt3;
                break;
            case 4:
                frames = frameSetFour;
                bulletSprite = 3;
                // Example: level 2 gives 400 + 600 = 1000.
                health = 400 + level * 300;
                spriteWidth = 18;
                spriteHeight = 18;
                offsets = stepTable1;
                break;
            case 6:
                frames = frameSetSix;
                bulletSprite = 5;
                health = 500 + level * 300;
                spriteWidth = 18;
                spriteHeight = 18;
                offsets = stepTable1;
                break;
        }

        // Sized to the sprite but left at the origin; draw moves it on its first call.
        hitBox.setBounds(0, 0, spriteWidth, spriteHeight);
        // direction was just set to 1, so this leaves it unchanged.
        setDirection(direction);
    }

    /* picks one of the eight directions from this sprite's box towards the target point */
    public static final int directionTo(int x, int y, int targetX, int targetY, int width, int height) {
        // Differences are taken from the box's top-left corner, so the box spans 0 to width and 0
        // to height of them.
        int diffX = targetX - x;
        int diffY = targetY - y;

        // Below the box (diffY > height) the result is 6, 1 or 7 by whether the target is left of
        // it, over it or right of it. Level with the box gives 2 or 3, and above it gives 4, 0 or
        // 5. Example: box at (10, 10) of size 20 and target (50, 5) give diffX 40 >= 20 and diffY
        // -5 < 0, so 5.
        if (diffX < 0 && diffY > height) {
            return 6;
        } else if (diffX < width && diffY > height) {
            return 1;
        } else if (diffX >= width && diffY > height) {
            return 7;
        } else if (diffX >= width && diffY < 0) {
            return 5;
        } else if (diffX >= width && diffY <= height) {
            return 3;
        } else if (diffX < 0 && diffY < 0) {
            return 4;
        } else if (diffX < 0 && diffY <= height) {
            return 2;
        } else if (diffX < width && diffY < 0) {
            return 0;
        } else {
            // Reached only when the target lies inside the box, edges included, such as diffY
            // exactly equal to height; the default is down.
            return 1;
        }

    }

    public static final int[] directionOffset(int dir, int width, int height) {
        // Returns a new array with the edge or corner point for the facing, relative to the
        // top-left. For a 39x39 box, facing 1 gives (19, 39) because 39 / 2 truncates. A facing
        // outside 0 to 7 leaves (0, 0).
        int[] offsets = new int[2];
        switch (dir) {
            case 0:
                offsets[0] = width / 2;
                offsets[1] = 0;
                break;

            case 1:
                offsets[0] = width / 2;
                offsets[1] = height;
                break;

            case 2:
                offsets[0] = 0;
                offsets[1] = height / 2;
                break;

            case 3:
                offsets[0] = width;
                offsets[1] = height / 2;
                break;

            case 4:
                offsets[0] = 0;
                offsets[1] = 0;
                break;

            case 5:
                offsets[0] = width;
                offsets[1] = 0;
                break;

            case 6:
                offsets[0] = 0;
                offsets[1] = height;
                break;

            case 7:
                offsets[0] = width;
                offsets[1] = height;
                break;
        }
        return offsets;
    }

    public final void setDirection(int dir) {
        // Has the same effect as assigning direction directly.
        if (direction != dir) {
            direction = dir;
        }
    }

    private static final int fireShot(int type, int x, int y, int initX, int initY, int vX, int vY, int mode) {

        // Forwards unchanged to GameCanvas.spawnSpark; callers here ignore the returned int.
        return GameCanvas.spawnSpark(type, x, y, initX, initY, vX, vY, mode);

    }

    public final void deactivate() {
        // After this, draw neither updates nor paints until configure sets active again.
        hitBox.setBounds(0, 0, 0, 0);
        posX = 0;
        posY = 0;
        active = false;
    }

    public final void draw(Graphics g, Image image, int xOff, int yOff, Player2 player) {
        if (active) {
            // The position is rebuilt each call rather than accumulated, so the turret follows
            // whatever moves the caller's offset.
            posX = xOff + offsetX;
            posY = yOff + offsetY;
            // Runs before painting, so a facing change made this tick is what gets drawn.
            updateBehavior(player);
            // The image is shifted by offsets[direction], but hitBox below is not.
            DrawUtil.drawImageClipped(g, image, posX + offsets[direction][0], posY + offsets[direction][1], frames[direction][0], frames[direction][1], spriteWidth, spriteHeight);
            hitBox.setPosition(posX, posY);
        }

    }

    /**
     * Selects the firing pattern and restarts its tick counter.
     *
     * @param pnum
     */
    public final void setPattern(int pnum) {
        pattern = pnum;
        // Resetting tick makes the new pattern's phase-1 shot fire on the very next update.
        tick = 0;
    }

    public final void updateBehavior(Player2 player) {
        // Incremented first, so the first update after configure or setPattern has tick 1 and hits
        // every "tick % p == 1" branch at once.
        tick++;
        switch (this.pattern) {
            /* aim at the player */
            case 0:
                // Only re-aims: the drawn facing turns toward the player every 20 ticks and
                // nothing is fired.
                if (tick % 20 == 1) {
                    direction = directionTo(posX, posY, player.posX, player.posY, spriteWidth, spriteHeight);
                }
                break;

                /* single shot aimed at the player */
            case 1:
                // The period is 12, 8 or 4 ticks at level 0, 1 or 2.
                if (tick % (12 - level * 4) == 1) {
                    direction = directionTo(posX, posY, player.posX, player.posY, spriteWidth, spriteHeight);
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    // Velocity is half the gap from the turret's top-left to the player, and the
                    // initial values are a quarter of it, so farther targets get faster shots.
                    // Example: turret at (60, 40) and player at (100, 200) give dx 20, dy 80 and
                    // initial values 10 and 40.
                    int dx = (player.posX - posX) / 2;
                    int dy = (player.posY - posY) / 2;
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], dx / 2, dy / 2,
                            dx, dy, 9);
                }
                break;

                /* two parallel shots aimed at the player */
            case 2:
                // The period is 18, 13 or 8 at level 0 to 2. Both shots share the aimed velocity
                // and start 3 px either side of the spawn point.
                if (tick % (18 - level * 5) == 1) {
                    direction = directionTo(posX, posY, player.posX, player.posY, spriteWidth, spriteHeight);
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    int dx = (player.posX - posX) / 2;
                    int dy = (player.posY - posY) / 2;
                    fireShot(bulletSprite, posX + spawnOffset[0] - 3, posY + spawnOffset[1], dx / 2, dy / 2, dx, dy, 9);
                    fireShot(bulletSprite, posX + spawnOffset[0] + 3, posY + spawnOffset[1], dx / 2, dy / 2, dx, dy, 9);
                }
                break;

                /* rapid shots straight down */
            case 3:
                // The period is 8, 6, 4 or 2 at level 0 to 3, and the facing is forced to down.
                if (tick % (8 - level * 2) == 1) {
                    direction = 1;
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 100, 7);
                }
                break;

                /* downward volley: one, two, one */
            case 4:
                // Phases 1, 9 and 17 fall within a period of 24, 18 or 12 at level 0 to 2. At
                // level 2, tick % 12 never reaches 17, so only the single shot and the pair fire.
                // The pair spawns half a sprite width left and right of the bottom centre.
                if (tick % (24 - level * 6) == 1) {
                    direction = 1; /* Down */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 100, 7);
                } else if (tick % (24 - level * 6) == 9) {
                    direction = 1; /* Down */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0] - spriteWidth / 2, posY + spawnOffset[1],
                            0, 0, 0, 100, 7);
                    fireShot(bulletSprite, posX + spawnOffset[0] + spriteWidth / 2, posY + spawnOffset[1],
                            0, 0, 0, 100, 7);
                } else if (tick % (24 - level * 6) == 17) {
                    direction = 1; /* Down */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 100, 7);
                }
                break;

                /* fan sweeping downward from left to right */
            case 5:
                // Five shots at phases 1, 7, 13, 20 and 26 fan from down-left through down to
                // down-right. The period is 28 - 8 * level. At level 1 (period 20), phases 20 and
                // 26 never occur, so only the two left shots and the straight one fire; at level 2
                // (period 12) only the first two fire.
                if (tick % (28 - level * 8) == 1) {
                    direction = 6; /* SW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -21, 21, 5);
                } else if (tick % (28 - level * 8) == 7) {
                    direction = 6; /* SW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -11, 28, 5);
                } else if (tick % (28 - level * 8) == 13) {
                    direction = 1; /* DOWN */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 32, 5);
                } else if (tick % (28 - level * 8) == 20) {
                    direction = 7; /* SE */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 11, 28, 5);
                } else if (tick % (28 - level * 8) == 26) {
                    direction = 7;/* SE */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 21, 21, 5);
                }
                break;

                /* sweep from left through down to right */
            case 6:
                // The period stays 40 and the phases move earlier as level rises; nine shots sweep
                // from left through down to right. Where two phases coincide, the earlier branch
                // wins. At level 1, both 32 - 10 and 38 - 16 equal 22, so only the (11, 28) shot
                // fires then.
                if (tick % 40 == 1) {
                    direction = 2; /* Left */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -32, 0, 5);
                } else if (tick % 40 == 7 - level * 2) {
                    direction = 6; /* SW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -28, 11, 5);
                } else if (tick % 40 == 13 - level * 4) {
                    direction = 6; /* SW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -21, 21, 5);
                } else if (tick % 40 == 20 - level * 6) {
                    direction = 6; /* SW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -11, 28, 5);
                } else if (tick % 40 == 26 - level * 8) {
                    direction = 1; /* DOWN */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 32, 5);
                } else if (tick % 40 == 32 - level * 10) {
                    direction = 7; /* SE */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 11, 28, 5);
                } else if (tick % 40 == 37 - level * 12) {
                    direction = 7;/* SE */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 21, 21, 5);
                } else if (tick % 40 == 38 - level * 16) {
                    direction = 7;/* SE */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 28, 11, 5);
                } else if (tick % 40 == 39 - level * 18) {
                    direction = 3;/* RIGHT */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 32, 0, 5);
                }
                break;

                /* spiral shot */
            case 7:
                // The period is 40, 28 or 16 at level 0 to 2. With 16, only phases 1, 7 and 14
                // occur, so the up-left and up shots drop out.
                if (tick % (40 - level * 12) == 1) {
                    direction = 1; /* Down */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 32, 5);
                } else if (tick % (40 - level * 12) == 7) {
                    direction = 6; /* SW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -21, 21, 5);
                } else if (tick % (40 - level * 12) == 14) {
                    direction = 2; /* Left */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -32, 0, 5);
                } else if (tick % (40 - level * 12) == 21) {
                    direction = 4; /* NW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -21, -21, 5);
                } else if (tick % (40 - level * 12) == 27) {
                    direction = 0; /* UP */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, -32, 5);
                }
                break;

                /* like 7, but the shots go to the right */
            case 8:
                // Spawn points come from the facing set in each branch, while the velocities point
                // right or up-right. For example, the second shot starts at the bottom-left corner
                // and moves (21, 21).
                if (tick % 40 == 1) {
                    direction = 1; /* DOWN */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 32, 5);
                } else if (tick % 40 == 9 - level * 2) {
                    direction = 6; /* SW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 21, 21, 5);
                } else if (tick % 40 == 18 - level * 4) {
                    direction = 2; /* Left */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 32, 0, 5);
                } else if (tick % 40 == 27 - level * 6) {
                    direction = 4; /* NW */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 21, -21, 5);
                } else if (tick % 40 == 36 - level * 8) {
                    direction = 0; /* UP */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, -32, 5);
                }
                break;

                /* ring of shots around the enemy */
            case 9:
                // Every 30 ticks, sixteen shots leave one spawn point on the edge facing the
                // player. Their velocities step around a full circle, from straight down through
                // right, up and left.
                if (tick % 30 == 1) {
                    direction = directionTo(posX, posY, player.posX, player.posY, spriteWidth, spriteHeight);
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 32, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 11, 28, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 21, 21, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 28, 11, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 32, 0, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 28, -11, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 21, -21, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 11, -28, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, -32, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -11, -28, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -21, -21, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -28, -11, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -32, 0, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -28, 11, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -21, 21, 5);
                    fireShot(bulletSprite, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, -11, 28, 5);
                }
                break;

            case 10:
                // The period is 18, 14 or 10 at level 0 to 2. It always fires shot type 12 at
                // speed 80 straight down, whatever bulletSprite holds.
                if (tick % (18 - level * 4) == 1) {
                    direction = 1; /* Down */
                    spawnOffset = directionOffset(direction, spriteWidth, spriteHeight);
                    fireShot(12, posX + spawnOffset[0], posY + spawnOffset[1], 0, 0, 0, 80, 5);
                }
                break;
        }

    }
}
