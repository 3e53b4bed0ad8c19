/*
 * A randomly chosen pickup flies off from a spawn point, bounces off the play-area edges a limited
 * number of times and is used up when it overlaps one of the player's rects. start picks the
 * velocity and kind and sizes the hit box. Each frame while active, drawAndCollide shifts the
 * position by the scroll offset, moves and animates the pickup through updateAndDraw and advance,
 * places the hit box and then tests the player in handleHit. Weapon pickups keep swapping between
 * their two kinds on a timer. After five bounces the pickup drifts past the edges, which clears
 * active.
 */
import javax.microedition.lcdui.Graphics;

public final class BouncingPickup extends MovableSprite {
    public boolean active = false;
    /**
     * subX and subY hold the leftover tenths of a pixel between updates; see updateAndDraw.
     */
    private int subX;
    private int subY;
    private int kind = 0;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private Rect hitBox;
    private int velX = 0;
    private int velY = 0;
    /**
     * Updates left before a weapon pickup switches to the other weapon kind.
     */
    private int timer = 0;
    private int bouncesLeft = 0;

    /* 0, 1: weapon
	 * 2: speed-up
	 * 3: energy
	 */
    private static int[][][] frames = { { { 0, 18, 3 }, { 6, 18, 3 } }, {
 { 0, 25, 5 }, { 6, 25, 5 } }, { { 0, 32, 5 } }, { { 0, 52, 3 }, { 0, 68, 3 } } };

    public final void start(int x, int y, int i) {
        // A fresh hitBox must exist before setupKind below sizes it. advance also calls
        // setupKind, so start must run before any update.
        hitBox = new Rect(0, 0, 0, 0);
        setPosition(x, y);
        active = true;
        // Velocities are in tenths of a pixel per update. For example, randomBelow(60) returning
        // 22 gives 8, which the check below lifts to 23. Any nonzero component is pushed out to a
        // size of at least 15, while 0 stays 0.
        velX = 30 - GameCanvas.randomBelow(60);
        velY = 30 - GameCanvas.randomBelow(60);

        if (velX < 15 && velX > 0) {
            velX += 15;
        } else if (velX > -15 && velX < 0) {
            velX -= 15;
        }

        if (velY < 15 && velY > 0) {
            velY += 15;
        } else if (velY > -15 && velY < 0) {
            velY -= 15;
        }

        // The first weapon swap needs 21 updates, because the timer must drop below 0; later swaps
        // use 80.
        timer = 20;
        bouncesLeft = 5;

        // Draws 0 to 3 give a weapon pickup of either kind, 4 and 5 the speed-up, and 6 and 7
        // energy.
        switch (GameCanvas.randomBelow(8)) {
            case 0:
            case 1:
            case 2:
            case 3:
                kind = GameCanvas.randomBelow(2);
                break;
            case 4:
            case 5:
                kind = 2;
                break;
            case 6:
            case 7:
                kind = 3;
                break;
        }

        setupKind(x, y);
    }

    public final int updateAndDraw(Graphics g, int xOff, int yOff) {
        if (running) {
            // The remainder carries over, so slow motion still adds up. velX 23 from subX 0 moves
            // 2 px and keeps 3; Java's truncating division turns -23 into -2 px with -3 kept, so
            // both directions behave alike.
            subX += velX;
            int dx = subX / 10;
            subX = subX % 10;
            subY += velY;
            int dy = subY / 10;
            subY = subY % 10;
            posX += dx;
            posY += dy;
            // Runs after the move so the edge checks see this update's position.
            advance();
            // frames[kind] is read after advance, so a kind swap made there shows on this same
            // draw.
            drawFrame(g, GameCanvas.itemIcon, posX + xOff, posY + yOff, frames[kind], frameWidth, frameHeight);
        }
        // Always returns 0.
        return 0;
    }

    public final void drawAndCollide(Graphics g, Player2 player, int xOff, int yOff) {
        if (active) {
            // The offset is added to the stored position itself, and updateAndDraw then also adds
            // it when drawing.
            posX += xOff;
            posY += yOff;
            updateAndDraw(g, xOff, yOff);
            // The weapon box sits 5 px out from the sprite and the others 2 px out, matching the
            // margins setupKind gives them.
            if (kind < 2) {
                DrawUtil.drawImageClipped(g, GameCanvas.itemIcon,
                        posX - 5, posY - 5, 0, 0, 16, 18);
                // Placed after movement so the collision test uses this frame's position.
                hitBox.setPosition(posX - 5, posY - 5);
            } else {
                hitBox.setPosition(posX - 2, posY - 2);
            }

            handleHit(player);
        }
    }

    public final void advance() {
        if (kind < 2) {
            timer--;
            if (timer < 0) {
                kind++;
                if (kind > 1) {
                    kind = 0;
                }

                // Resizes the hit box for the new kind at the current position; both weapon kinds
                // get the same size.
                setupKind(posX, posY);
                timer = 80;
            }
        }

        // The else-if chain handles only one edge per call. Each bounce moves the pickup 1 px back
        // inside and reverses one velocity component.
        if (bouncesLeft > 0) {
            if (posX <= 0) {
                posX = 1;
                velX = -velX;
                bouncesLeft--;
            } else if (posX >= 160) {
                posX = 159;
                velX = -velX;
                bouncesLeft--;
            } else if (posY <= GameConstants.minY) {
                posY = GameConstants.minY + 1;
                velY = -velY;
                bouncesLeft--;
            } else if (posY >= GameConstants.screenHeight) {
                posY = GameConstants.screenHeight - 1;
                velY = -velY;
                bouncesLeft--;
            }
        } else if (posX <= 0 || posX >= 176) {
            deactivate();
        } else if (posY <= GameConstants.minY || posY >= GameConstants.screenHeight) {
            deactivate();
        }

    }

    private final void setupKind(int x, int y) {
        switch (kind) {
            case 0:
            case 1:
                frameWidth = 6;
                frameHeight = 7;
                // A 6x7 weapon frame gets a 16x17 box, 5 px larger on each side. Kinds 2 and 3 get
                // 2 px, so 18x20 becomes 22x24.
                hitBox.setBounds(x - 5, y - 5, frameWidth + 10,
                        frameHeight + 10);
                return;
            case 2:
                frameWidth = 18;
                frameHeight = 20;
                hitBox.setBounds(x - 2, y - 2, frameWidth + 4, frameHeight + 4);
                return;
            case 3:
                frameWidth = 16;
                frameHeight = 16;
                hitBox.setBounds(x - 2, y - 2, frameWidth + 4, frameHeight + 4);
                return;
            default:
                return;
        }
    }

    private final void deactivate() {
        active = false;
    }

    private final void handleHit(Player2 player) {
        // Every hit adds 50. A weapon the player already holds adds 900 more and moves the player
        // to the next variant. Energy is capped at player.armour and adds 600.
        for (int idx = 0; idx < player.rects.length; idx++) {
            // Only the first overlapping rect counts; the return below ends the loop, so one
            // pickup applies once.
            if (Rect.intersects(player.rects[idx], this.hitBox)) {
                ResultScreen.addScore(50);

                // Cleared before the effect; drawAndCollide skips this pickup from the next call
                // on.
                deactivate();
                switch (this.kind) {
                    case 0:
                    case 1:
                        // A different weapon kind replaces the player's weapon with no extra
                        // score.
                        if (kind != player.weapon) {
                            player.weapon = this.kind;
                        } else {
                            ResultScreen.addScore(900);
                            player.setMode(player.variant + 1);
                            break;
                        }
                        break;
                    case 2:
                        player.increaseSpeed();
                        break;
                    case 3:
                        // Example: energy 95 with armour 100 ends at 100.
                        player.energy += 20;
                        if (player.energy > player.armour) {
                            player.energy = player.armour;
                        }
                        ResultScreen.addScore(600);
                        break;
                }
                return;
            }
        }
    }
}
