/*
 * Keeps the player plane's position, speed, fire pattern, hit blinking and bomb volleys, and draws
 * it each frame through tick. setStage fills in size, top speed and energy, and must run before
 * direction input can give any speed. setDirection then turns input into a speed on one axis. In
 * states 0 to 4, tick moves the plane in tenths of a pixel, fires while autoFire is on, runs the
 * bomb effect and draws the sprite. In state -1, moveAndDraw runs the entry instead. Damage goes
 * through applyDamage, which starts a blink that drawSprite counts down; after a loss the blink
 * ends with reset and respawned set. width, height and speedLevel are static, so all instances
 * share them.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Player aircraft. tick drives it once per frame: flightState -1 is the entry fly-in, and 0 to 4 are
 * flight directions that also index frames.
 */
public final class Player2 extends MovableSprite {

        /* current flight state of the player */
        public int flightState = 0;

        /* weapon level */
        public int variant = 0;

        /* armour value */
        public int armour = 0;

        /* size of the player's plane, used to clip its sprite */
        public static int width;
        /**
         * Set by setStage. move uses width and height to keep the whole sprite on screen, and the
         * constructor sizes its first box from whatever they hold at that moment.
         */
        public static int height;

        /* speed */
        public int speedX = 0;
        /* speed */
        public int speedY = 0;

        /* speed remainder, in tenths of a pixel */
        private int fracX = 0;
        /* speed remainder, in tenths of a pixel */
        private int fracY = 0;

        /**
         * Top speed per axis, in tenths of a pixel per tick. setStage sets both to 65, which move
         * turns into an average of 6.5 pixels a tick.
         */
        private int speedXMax;
        private int speedYMax;

        /* armour level */
        public int stageIndex = 0;

        /* collision boxes */
        public Rect[] rects = new Rect[1];

        /**
         * Starts at 80; setMode replaces it with 40 or 25 depending on the variant.
         */
        public int collisionDamage = 80;

        /**
         * Number of drawSprite frames a blink lasts. startFlash receives 30 after a loss and 20
         * after a hit.
         */
        public int timeout = 50;

        /**
         * Lowered by applyDamage, and dropping below zero counts as a loss. setStage copies armour
         * into it, which stage 0 makes 0, so any positive damage then ends in a loss.
         */
        public int energy = 0;

        /* fire interval: one volley every n ticks */
        public int tickInterval = 3;
        /**
         * Counts fireBullets calls, and a volley fires only once the count exceeds tickInterval.
         * With an interval of 3 the count runs 1, 2, 3, 4, fires on the fourth call and restarts
         * from 0.
         */
        public int tickCounter = 0;

        /* whether auto-fire is on */
        public boolean autoFire = false;

        /* weapon kind */
        public int weapon = 0;

        /* set when the plane has been reset after a loss */
        public boolean respawned = false;

        /**
         * Counts drawSprite calls during a blink and goes back to 0 when it passes timeout.
         */
        private int frameCount = 0;

        /* briefly immune to damage (blinking) */
        public boolean flashing = false;
        /**
         * Set through startFlash. While it is true, drawSprite throws sparks and ends the blink
         * with a respawn, and fireBullets holds fire.
         */
        private boolean dead = false;

        /* animation */
        public FrameAnimator anim = new FrameAnimator();

        /*  Sprites: {clipX, clipY, clipFrames} */
        private static int[][][] frames;

        static {
                // One entry per flight state, 0 to 4; the fly-in is drawn with entry 0. States 0
                // to 2 share the same frame.
                frames = new int[][][] {
                        { {34, 0, 2} },
                        { {34, 0, 2} },
                        { {34, 0, 2} },
                        { {-5, 0, 2} },
                        { {73, 0, 2} },
                };
        }

        /**
         * Creates the single collision box. setStage later sets it to a 10 by 10 box inside the
         * sprite.
         */
        public Player2() {
                rects[0] = new Rect(posX + 1, posY + 1, width - 2, height - 2);
        }

        /* assigns the game values of the given armour level */
        public final void setStage(int index) {
                // Sets the speed level to 3, passes it to ResultScreen.setGemCount, restarts the
                // animation and turns auto-fire off. Auto-fire comes back on when the fly-in ends
                // or a direction above 0 is chosen.
                stageIndex = index;
                respawned = false;
                anim.start();
                speedLevel = 3;

                ResultScreen.setGemCount(speedLevel);

                autoFire = false;
                // Only index 0 is handled. Any other index leaves armour, energy, width, height
                // and top speeds as they were.
                switch (stageIndex) {
                        case 0:
                                {
                                        armour = 0;
                                        energy = armour;
                                        width = 34;
                                        height = 30;
                                        speedXMax = speedYMax = 65;
                                }
                }
                // The box sits 12 pixels right of and 10 below the plane's corner, the same offset
                // syncRect keeps.
                rects[0].setBounds(posX + 12, posY + 10, 10, 10);
        }

        /* jet engine level */
        public static int speedLevel = 0;

        public final void increaseSpeed() {
                // Capped at 5, and every change is passed on to ResultScreen.setGemCount.
                speedLevel++;
                if (speedLevel > 5) {
                        speedLevel = 5;
                }
                ResultScreen.setGemCount(speedLevel);
        }

        /**
         * Returns true when a level was taken off and false at 0. In that case the value is also
         * pinned to 0, even if it had gone negative.
         */
        public final boolean decreaseSpeed() {
                if (speedLevel > 0) {
                        speedLevel--;
                        ResultScreen.setGemCount(speedLevel);
                        return true;
                }
                speedLevel = 0;
                return false;
        }

        public final void setDirection(int dir) {
                // During the fly-in, direction input is ignored and any speed is dropped.
                if (flightState == -1) {
                        speedX = speedY = 0;
                        return;
                }

                // Repeating the current direction returns early, so speed and autoFire are left
                // untouched.
                if (flightState == dir) {
                        return;
                }

                flightState = dir;
                // Any move direction turns auto-fire on, while choosing 0 keeps whatever autoFire
                // already was.
                if (flightState > 0) {
                        autoFire = true;
                }
                // Only one axis moves at a time, and each case zeroes the other axis. Values
                // outside 0 to 4 still change flightState but not speed, and tick then neither moves
                // nor draws.
                switch (dir) {
                        case 0:
                                speedX = speedY = 0;
                                return;
                        case 1:
                                speedX = 0;
                                speedY = -speedYMax;
                                return;
                        case 2:
                                speedX = 0;
                                speedY = speedYMax;
                                return;
                        case 3:
                                speedY = 0;
                                speedX = -speedXMax;
                                return;
                        case 4:
                                speedY = 0;
                                speedX = speedXMax;
                                return;
                }
        }

        public final void setMode(int mode) {
                // Modes 3 and up keep the current variant, but the switch still reapplies that
                // variant's fire values. A negative mode is stored, matches no case, and leaves
                // tickInterval and collisionDamage unchanged.
                if (mode < 3) {
                        this.variant = mode;
                }
                switch (variant) {
                        case 0:
                                collisionDamage = 40;
                                tickInterval = 3;
                                return;
                        case 1:
                                tickInterval = 4;
                                collisionDamage = 25;
                                return;
                        case 2:
                                tickInterval = 5;
                                collisionDamage = 25;
                                return;
                        case 3:
                                tickInterval = 5;
                                collisionDamage = 25;
                                return;
                }
        }

        public final void reset() {
                // Fixed respawn point. The hitbox is moved there at once, so collisions use the
                // new place straight away.
                posX = 70;
                dead = false;
                posY = 300;

                syncRect();
                refresh();
        }

        public final void startFlash(boolean dead, int time) {
                // The parameter shadows the field, hence this.dead. frameCount is not cleared
                // here; it was reset to 0 when the previous blink ended.
                timeout = time;
                this.dead = dead;
                flashing = true;
        }

        public final int applyDamage(int damage) {
                // While blinking, the plane takes no damage and reports no loss.
                if (flashing) {
                        return 0;
                }

                /* for debugging */
                if (!GameCanvas.cheatEnabled) {
                        // With GameCanvas.cheatEnabled set, energy stays as it is. A hit then
                        // still starts the 20-frame blink, but a loss cannot start from an
                        // unchanged non-negative energy.
                        energy -= damage;
                }

                // The only path that returns 1. For example, energy 10 and damage 25 leave -15 and
                // start a 30-frame loss blink.
                if (energy < 0) {
                        // energy used up: blink as destroyed
                        startFlash(true, 30);
                        return 1;
                }

                // hit: briefly invulnerable
                startFlash(false, 20);
                return 0;
        }

        private final void syncRect() {
                // Keeps the 12, 10 offset from setStage. It is called after every tick and every
                // reset.
                rects[0].setPosition(posX + 12, posY + 10);
        }

        public final void fireBullets() {
                // No volley while the plane's top is at or above y 0 or during a loss blink. The
                // counter does not advance in those cases either.
                if (posY <= 0 || dead) {
                        return;
                }
                tickCounter++;

                if (tickCounter > tickInterval) {
                        tickCounter = 0;
                        // The spawn arguments are kind, x, y, dirX, dirY, accelX, accelY and life.
                        // Weapon 0 fires 2 shots at variants 0 and 1 and 4 at variant 2; weapon 1
                        // fires 2, 3 and 7. Any other weapon or variant fires nothing, though the
                        // counter still restarts.
                        switch (weapon) {
                                case 0:
                                        {
                                                switch (variant) {
                                                        case 0:
                                                                {
                                                                        spawnBullet(8, posX + 12, posY - 11, 0, -65, 0, -110, 9);
                                                                        spawnBullet(8, posX + 20, posY - 11, 0, -65, 0, -110, 9);
                                                                        return;
                                                                }
                                                        case 1:
                                                                {
                                                                        spawnBullet(9, posX + 10, posY - 11, 0, -65, 0, -110, 6);
                                                                        spawnBullet(9, posX + 20, posY - 11, 0, -65, 0, -110, 6);
                                                                        return;
                                                                }
                                                        case 2:
                                                                {
                                                                        spawnBullet(9, posX + 10, posY - 11, 0, -65, 0, -110, 6);
                                                                        spawnBullet(9, posX + 20, posY - 11, 0, -65, 0, -110, 6);
                                                                        spawnBullet(9, posX + 0, posY + 2, 0, -65, 0, -110, 6);
                                                                        spawnBullet(9, posX + 30, posY + 2, 0, -65, 0, -110, 6);
                                                                }
                                                }
                                        }
                                        break;
                                case 1:
                                        {
                                                switch (variant) {
                                                        case 0:
                                                                {
                                                                        spawnBullet(0, posX + 11, posY - 11, 0, -65, 0, -110, 9);
                                                                        spawnBullet(0, posX + 19, posY - 11, 0, -65, 0, -110, 9);
                                                                        return;
                                                                }
                                                        case 1:
                                                                {
                                                                        spawnBullet(0, posX + 8, posY - 11, 0, -65, 0, -110, 6);
                                                                        spawnBullet(0, posX + 15, posY - 11, 0, -65, 0, -110, 6);
                                                                        spawnBullet(0, posX + 22, posY - 11, 0, -65, 0, -110, 6);
                                                                        return;
                                                                }
                                                        case 2:
                                                                {
                                                                        // Kinds 1 and 2 come in mirrored pairs. Kind 1 has
                                                                        // positive dirX and accelX and kind 2 negative ones,
                                                                        // so the volley fans out to both sides.
                                                                        spawnBullet(1, posX + 22, posY - 11, 10, -65, 12, -110, 6);
                                                                        spawnBullet(1, posX + 17, posY - 11, 15, -65, 24, -110, 6);
                                                                        spawnBullet(2, posX + 8, posY - 11, -10, -65, -12, -110, 6);
                                                                        spawnBullet(2, posX + 13, posY - 11, -15, -65, -24, -110, 6);

                                                                        spawnBullet(0, posX + 8, posY - 11, 0, -65, 0, -110, 6);
                                                                        spawnBullet(0, posX + 15, posY - 11, 0, -65, 0, -110, 6);
                                                                        spawnBullet(0, posX + 22, posY - 11, 0, -65, 0, -110, 6);
                                                                        break;
                                                                }
                                                }
                                        }
                                        break;
                        }
                }
        }

        private final int spawnBullet(int kind, int x, int y, int dirX, int dirY, int accelX, int accelY, int life) {
                // Returns spawnSpark's slot index; drawSprite treats a negative result as no slot
                // and uses the rest to index GameCanvas.shells.
                return GameCanvas.spawnSpark(kind, x, y, dirX, dirY, accelX, accelY, life);
        }

        private final void move(int x, int y) {
                // The remainder carries over between ticks. With speedY -65, fracY -65 gives a
                // step of -6 and leaves -5; the next tick reaches -70, giving -7 and 0. Steps
                // therefore alternate 6 and 7 pixels up. Java division truncates toward zero, so
                // the remainder keeps the speed's sign. x and y are added as whole pixels.
                fracX += speedX;
                int moveX = fracX / 10;
                fracX %= 10;

                fracY += speedY;
                int moveY = fracY / 10;
                fracY %= 10;

                posX += moveX + x;
                posY += moveY + y;

                // bound
                if (posX <= GameConstants.minX) {
                        posX = GameConstants.minX;
                }
                if (posX > GameConstants.screenWidth - width) {
                        posX = GameConstants.screenWidth - width;
                }

                if (posY < GameConstants.minY) {
                        posY = GameConstants.minY;
                }

                if (posY + height > GameConstants.screenHeight && flightState != -1) {
                        posY = GameConstants.screenHeight - height;
                }
        }

        /**
         * Draws the given frame table at the position shifted by FrameAnimator.drawShiftX and
         * drawShiftY. It returns 0 on every path.
         */
        public final int drawSprite(Graphics g, int[][] sprites) {
                if (!flashing) {
                        drawFrame(g, GameCanvas.titleImage, posX + FrameAnimator.drawShiftX,
                                posY + FrameAnimator.drawShiftY, sprites, width, height);
                        return 0;
                }

                frameCount++;

                // While blinking, the sprite is drawn on even counts only, so it shows every other
                // frame.
                if (frameCount % 2 == 0) {
                        drawFrame(g, GameCanvas.titleImage, posX + FrameAnimator.drawShiftX,
                                posY + FrameAnimator.drawShiftY, sprites, width, height);
                }
                if (dead) {
                        // Every fourth frame of a loss blink adds a spark near the plane. Its
                        // offset is randomBelow of the size minus half the size, on each axis. A
                        // negative slot means no spark was made, so no status is set.
                        if (frameCount % 4 == 0) {

                                int spark = spawnBullet(0, posX + GameCanvas.randomBelow(width) - width / 2,
                                        posY + GameCanvas.randomBelow(height) - height / 2, 0, 0, 0, 0, 0);
                                if (spark > -1) {
                                        GameCanvas.shells[spark].setStatus(4);
                                }
                        }

                        // A loss blink ends with reset to the respawn point and respawned set.
                        // frameCount is then 0, so the check below does not fire as well.
                        if (frameCount > timeout) {
                                frameCount = 0;
                                flashing = false;
                                dead = false;
                                reset();
                                respawned = true;
                        }
                }
                // Ends an ordinary hit blink once frameCount passes timeout.
                if (frameCount > timeout) {
                        frameCount = 0;
                        flashing = false;
                }

                return 0;
        }

        /**
         * Places the player according to the game's progress.
         */
        public final void tick(Graphics g, int moveX, int moveY) {
                // Prints the state and position to standard output on every call.
                System.out.println("state " + flightState + " curX" + posX + " curY" + posY);
                switch (flightState) {
                        case -1:
                                {
                                        // A result of 2 or more ends the fly-in. flightState is set to
                                        // 1 first so setDirection(0) passes its -1 guard, and the
                                        // plane settles in state 0 with zero speed.
                                        int result = moveAndDraw(g, GameCanvas.titleImage, frames[0], width, height, 70, 160, 0, -8);

                                        if (result >= 2) {
                                                System.out.println("curX" + posX + " curY" + posY);
                                                flightState = 1;
                                                setDirection(0);
                                                autoFire = true;
                                        }
                                        // A loss flagged during the fly-in triggers a reset and
                                        // sets respawned on this tick. The flashing flag is left
                                        // as it is.
                                        if (dead) {
                                                dead = false;
                                                reset();
                                                respawned = true;
                                        }
                                }
                                break;
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                                {
                                        // Each frame runs move, fire, bomb effect and draw in that
                                        // order, so shots and sprite use this frame's position.
                                        // Case 4 falls into default, which does nothing. States
                                        // outside -1 to 4 skip everything, yet the hitbox still
                                        // syncs below.
                                        move(moveX, moveY);
                                        if (autoFire) {
                                                fireBullets();
                                        }
                                        drawEffect(g);
                                        drawSprite(g, frames[flightState]);
                                }
                        default:
                }
                syncRect();
        }

        /**
         * 1 while a bomb runs, 0 otherwise. drawEffect sets it back to 0 when the timer runs out.
         */
        public int bombState = 0;
        /**
         * Ticks left in the current bomb, counted down by drawEffect.
         */
        private int bombTimer = 0;

        public final void triggerBomb(int type) {
                // Only type 1 starts a bomb: 50 ticks with normal auto-fire paused until
                // drawEffect turns it back on. Other types do nothing.
                switch (type) {
                        case 1:
                                bombTimer = 50;
                                bombState = 1;
                                autoFire = false;
                }
        }

        public final void drawEffect(Graphics g) {
                switch (bombState) {
                        case 1:
                                bombTimer--;
                                // A volley fires when bombTimer % tickInterval == 1. With interval
                                // 3, the timer values 49, 46, ... 1 give 17 volleys.
                                if (bombTimer > 0) {
                                        // With tickInterval 4 (variant 1), the values 49, 45, ...
                                        // 1 give 13 volleys. With 5, the values 46, 41, ... 1 give
                                        // 10. GameCanvas.boostShells runs before each volley.
                                        if (bombTimer % tickInterval == 1) {
                                                GameCanvas.boostShells();
                                                // Each bomb volley is a wider form of the
                                                // fireBullets pattern for the same weapon and
                                                // variant. Weapons other than 0 and 1 still call
                                                // boostShells but spawn nothing, while the timer
                                                // keeps running.
                                                switch (weapon) {
                                                        case 0:
                                                                {
                                                                        switch (variant) {
                                                                                case 0:
                                                                                        {
                                                                                                spawnBullet(8, posX + 12, posY - 11, 0, -65, 0, -110, 9);
                                                                                                spawnBullet(8, posX + 20, posY - 11, 0, -65, 0, -110, 9);

                                                                                                spawnBullet(8, posX + 0, posY - 11, 0, -65, 0, -110, 9);
                                                                                                spawnBullet(8, posX + 6, posY - 11, 0, -65, 0, -110, 9);

                                                                                                spawnBullet(8, posX + 26, posY - 11, 0, -65, 0, -110, 9);
                                                                                                spawnBullet(8, posX + 33, posY - 11, 0, -65, 0, -110, 9);
                                                                                                return;
                                                                                        }
                                                                                case 1:
                                                                                        {
                                                                                                spawnBullet(9, posX + 10, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(9, posX + 20, posY - 11, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(9, posX + 0, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(9, posX + 30, posY - 11, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(9, posX - 10, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(9, posX + 40, posY - 11, 0, -65, 0, -110, 6);
                                                                                                return;
                                                                                        }
                                                                                case 2:
                                                                                        {
                                                                                                spawnBullet(9, posX + 10, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(9, posX + 20, posY - 11, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(9, posX + 0, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(9, posX + 30, posY - 11, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(9, posX - 10, posY - 6, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(9, posX + 40, posY - 6, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(8, posX + 12, posY - 16, 0, -65, 0, -110, 9);
                                                                                                spawnBullet(8, posX + 20, posY - 16, 0, -65, 0, -110, 9);

                                                                                                spawnBullet(8, posX + 0, posY - 16, 0, -65, 0, -110, 9);
                                                                                                spawnBullet(8, posX + 6, posY - 16, 0, -65, 0, -110, 9);

                                                                                        }
                                                                        }
                                                                }
                                                                break;
                                                        case 1:
                                                                {
                                                                        switch (variant) {
                                                                                case 0:
                                                                                        {
                                                                                                spawnBullet(0, posX + 11, posY - 11, 0, -65, 0, -110, 9);
                                                                                                spawnBullet(0, posX + 19, posY - 11, 0, -65, 0, -110, 9);

                                                                                                spawnBullet(0, posX + 6, posY - 11, 0, -65, 0, -110, 9);
                                                                                                spawnBullet(0, posX + 25, posY - 11, 0, -65, 0, -110, 9);

                                                                                                spawnBullet(1, posX + 15, posY - 11, 10, -65, 40, -110, 6);
                                                                                                spawnBullet(1, posX + 15, posY - 11, 15, -65, 30, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -10, -65, -40, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -15, -65, -30, -110, 6);
                                                                                                return;
                                                                                        }
                                                                                case 1:
                                                                                        {
                                                                                                spawnBullet(0, posX + 8, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(0, posX + 15, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(0, posX + 22, posY - 11, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(0, posX + 0, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(0, posX + 30, posY - 11, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(1, posX + 15, posY - 11, 10, -65, 40, -110, 6);
                                                                                                spawnBullet(1, posX + 15, posY - 11, 15, -65, 30, -110, 6);
                                                                                                spawnBullet(1, posX + 15, posY - 11, 15, -65, 50, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -10, -65, -40, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -15, -65, -30, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -15, -65, -50, -110, 6);
                                                                                                return;
                                                                                        }
                                                                                case 2:
                                                                                        {
                                                                                                spawnBullet(1, posX + 15, posY - 11, 10, -65, 40, -110, 6);
                                                                                                spawnBullet(1, posX + 15, posY - 11, 15, -65, 30, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -10, -65, -40, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -15, -65, -30, -110, 6);

                                                                                                spawnBullet(0, posX + 8, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(0, posX + 15, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(0, posX + 22, posY - 11, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(0, posX + 0, posY - 11, 0, -65, 0, -110, 6);
                                                                                                spawnBullet(0, posX + 30, posY - 11, 0, -65, 0, -110, 6);

                                                                                                spawnBullet(1, posX + 15, posY - 11, 15, -65, 30, -110, 6);
                                                                                                spawnBullet(1, posX + 15, posY - 11, 15, -65, 40, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -15, -65, -30, -110, 6);
                                                                                                spawnBullet(2, posX + 15, posY - 11, -15, -65, -40, -110, 6);
                                                                                                return;
                                                                                        }
                                                                        }
                                                                }
                                                }
                                                break;
                                        }
                                        return;
                                }
                                // Reached only once the timer hits 0, because every volley path
                                // returns or breaks out first. It clears GameCanvas.bombActive and
                                // resumes auto-fire.
                                GameCanvas.bombActive = false;
                                bombTimer = 0;
                                bombState = 0;
                                autoFire = true;
                                break;
                }
        }
}
