/*
 * Runs a scripted boss enemy of kind 0 to 4. loadStage sets its art, bounds, hit boxes, part
 * health and child shooters, picks a script from the kind's patternTable row, and places the
 * object at the entry of that script's first action. Each paint call moves and draws it through
 * updateAndDraw and fires the current action's attacks in updateAnimation. It then steps a frame
 * counter through the script's {action, duration} segments, applying each one with setAction.
 * applyDamage wears parts down; once all are dead it sets action -1, and paint plays a spark
 * countdown and then calls destroy. loadStage must run before paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Manages moving sprite objects with frame-based animation.
 * Handles automated behaviors (like patrolling and shooting) for enemies/bosses.
 */
public final class Stage extends MovableSprite {
    /**
     * Current action code. -1 is the destruction state, 0 stands still, and 1 to 4 move up, down,
     * left and right. Actions 11 to 35 are attacks run by updateAnimation while the object stands
     * still. loadStage presets it to 1 so that its first setAction always sees a change.
     */
    private int action = 0;
    /**
     * Set per kind in loadStage and zeroed by destroy. updateAndDraw passes it to drawFrame, a
     * left entry would start at -width, and the destruction sparks are spread over it.
     */
    public int width; // Dimensions of the sprite
    public int height;
    
    // speedX = horizontal speed, speedY = vertical speed, in tenths of a pixel per tick.
    private int speedX = 0;
    /**
     * Written only by setAction. A step of 14 gives 1.4 pixels per tick, and the speed is zero
     * whenever the action is not 1 to 4.
     */
    private int speedY = 0;
    
    // Sub-pixel position values
    private int subX = 0;
    /**
     * Leftover tenths carried to the next tick. Java's / and % truncate toward zero, so the
     * remainder keeps the sign of the speed. At speedY -14 the first tick moves -1 and leaves -4,
     * and the next moves -1 and leaves -8.
     */
    private int subY = 0;
    
    // kind = type of enemy/boss this sprite represents
    public int kind = 0;
    
    // level = difficulty or level scaling factor
    private int level = 0;
    
    // Hit boxes of the damageable parts
    public Rect[] bullets;
    
    // active = whether this sprite is currently in play
    public boolean active = false;
    
    // frame = tick counter within the current script segment
    private int frame = 0;
    
    // countdown used during destruction animation
    private int countdown = 12;
    
    // stepX, stepY = movement step values for the current action
    private int stepX = 0;
    private int stepY = 0;
    
    // stepXBase, stepYBase = base movement speeds for X and Y axes, copied into stepX/stepY on movement actions
    private int stepXBase = 0;
    private int stepYBase = 0;
    
    // targetX, targetY = last known player position used for aiming
    private static int targetX = 0;
    /**
     * Static, so all instances share one value. paint writes the hero position after
     * updateAnimation has run, so the aimed shots of action 18 use the position from the previous
     * paint call. loadStage resets both to 0.
     */
    private static int targetY = 0;
    
    // barHealth = array of health values for sub-components
    public int[] barHealth;
    
    // finished = set once the destruction sequence starts; removed = taken out of play
    public boolean finished = false;
    /**
     * removed makes setAction return early; it is set by setDone and destroy. finished is set when
     * the countdown starts. loadStage clears both.
     */
    public boolean removed = false;
    
    // patternGroup = current group of attack patterns; pattern = current attack pattern index; segment = current segment index in script.
    private int patternGroup = 0;
    /**
     * Index into script, taken only from the kind's patternTable row.
     */
    private int pattern = 0;
    /**
     * Index of the running segment in script[pattern], where each row is {action, duration}. It
     * wraps to 0 when the script ends, and a new script is drawn at that point.
     */
    private int segment = 0;
    
    // effects = frame animator for extra effects drawn on the object
    private FrameAnimator effects;
    
    // effectDelay, effectCount = parameters passed to the effect animator
    private int effectDelay = 0;
    /**
     * Handed unchanged to every effects.drawFrame call in updateAndDraw. Kinds 0, 1 and 4 set the
     * delay and count pair to 20/2, 41/40 and 7/15.
     */
    private int effectCount = 0;
    
    // layerCount = number of layers to render in this object; layerOffsets = draw offsets of the layers relative to the object.
    private int layerCount = 1;
    /**
     * Layer i is drawn at the position plus layerOffsets[i], from source layerFrames[i], at size
     * activeFrames[i], for each i below layerCount. Kinds 0 and 1 give all three arrays enough
     * rows. The other kinds set layerCount to 0, so their null layerFrames is never read.
     */
    private int[][] layerOffsets;
    
    // Pre-defined offset sets for various configurations
    private static int[][] offsetSetA = {{-34, 8}, {50, 8}};
    /**
     * Kind 1 also uses these rows in paint to place the hit boxes of its four parts, so each box
     * sits on its own layer.
     */
    private static int[][] offsetSetB = {{7, 40}, {30, 40}, {5, 25}, {31, 25}};
    
    // layerFrames = source positions on the image of each layer
    private int[][] layerFrames;
    
    // barFrames, barFramesAlt = source positions of intact and destroyed bars
    private int[][] barFrames = {{0, 157}, {34, 157}};
    /**
     * When a kind 0 shooter dies, applyDamage copies the y values of these rows into layerFrames,
     * moving layer 0 from y 157 to 213. layerFrames refers to barFrames itself, so the changed y
     * stays in barFrames for later loads of this object.
     */
    private int[][] barFramesAlt = {{0, 213}, {34, 213}};
    /**
     * Kind 1 layer source positions. applyDamage replaces a dead part's x with the matching
     * restFrames x, for example layer 0 from 126 to 116. The write goes through layerFrames, so it
     * lands in this array.
     */
    private int[][] armFrames = {{126, 43}, {96, 43}, {47, 41}, {71, 41}};
    /**
     * Source x values for dead kind 1 parts, read by part index in applyDamage.
     */
    private int[][] restFrames = {{116, 43}, {106, 43}, {59, 41}, {83, 41}};
    
    // activeFrames = layer sizes in use; ropeFrames, frameSizes = layer size sets.
    private static int[][] activeFrames;
    /**
     * activeFrames is static, so the last kind 0 or kind 1 load sets the layer sizes for every
     * instance. Kind 0 draws both of its layers at 34 by 56.
     */
    private static int[][] ropeFrames = {{34, 56}, {34, 56}};
    /**
     * Kind 1 sizes: parts 0 and 1 are 10 by 10, and parts 2 and 3 are 12 by 13.
     */
    private static int[][] frameSizes = {{10, 10}, {10, 10}, {12, 13}, {12, 13}};
    
    // effectOffsets = draw offsets of the effect animations
    private int[][] effectOffsets;
    /**
     * Effect draw offsets for kind 0. updateAndDraw draws one effect per row, so kind 0 shows four
     * effects, kind 1 two (fireOffsets) and kind 4 two (shootOffsets), all from the object's
     * single effects animator.
     */
    private static int[][] spriteOffsets = {{-23, 12}, {-5, 4}, {35, 4}, {53, 12}};
    private static int[][] fireOffsets = {{-14, 7}, {20, 7}};
    private static int[][] shootOffsets = {{34, 30}, {52, 30}};
    
    // effectRanges = frames for effect animation
    private int[][] effectRanges;
    /**
     * Rows of three values passed to FrameAnimator.drawFrame as its ranges: set A for kind 0, B
     * for kind 1 and C for kind 4.
     */
    private static int[][] hitZonesA = {{50, 0, 3}, {50, 3, 3}};
    private static int[][] hitZonesB = {{47, 0, 2}, {88, 3, 2}};
    private static int[][] hitZonesC = {{93, 0, 3}, {93, 15, 2}};
    
    // sprites = sub-components of the object
    public BulletPatternShooter[] sprites;
    
    // spriteFlags = flags for the sub-components
    public int[] spriteFlags;
    
    // Animation frame sets for the different kinds
    private static final int[][][] idleAnimation = {
        {
            {0, 0, 3}
        }
    };
    /**
     * Kind 2's frame set. animIndex is only ever set to 0, so every kind draws with row 0 of its
     * set, here {123, 0, 3}.
     */
    private static final int[][][] ropeAnimation = {
        {
            {123, 0, 3}
        }
    };
    /**
     * Kind 3's frame set. Its single row holds four entries and is passed whole to drawFrame.
     */
    private static final int[][][] mapAnimation = {
        {
            {0, 24, 3}, {0, 48, 3}, {0, 0, 3}, {0, 72, 3}
        }
    };
    /**
     * Holds {{minX, minY}, {maxX, maxY}} for posX and posY in updateAndDraw. minX and both
     * maximums clamp; minY only turns the object downward. applyDamage rewrites it for kind 2
     * after three shooters die and for kind 3 after shooter 2 dies.
     */
    private int[][] bounds = new int[2][2]; // bounds for the sprite

    // shotOffsets = spawn positions for bullets/shells for each layer
    public static int[][] shotOffsets = {{12, 47}, {31, 47}, {7, 34}, {36, 25}};
    
    // hitOffsets = spawn positions around the object for radial bursts
    public static int[][] hitOffsets = {
        {12, 0}, {12, 24}, {0, 12}, {24, 12},
        {0, 0}, {24, 0}, {0, 24}, {24, 24}
    };
    
    // arrowOffsets = spawn offset for arrows
    public static int[][] arrowOffsets = {{45, 22}};
    
    // animations = animation frame set of this kind
    private int[][][] animations;
    /**
     * Index into animations; this class only ever assigns it 0.
     */
    private int animIndex;
    
    // hasEffects = whether this object uses special FX
    private boolean hasEffects = false;
    
    // patternTable = pattern indices grouped by kind, for selecting a new pattern after completion.
    // Each row corresponds to a patternGroup.
    private static int[][] patternTable = {
        {0, 1, 2},
        {3, 4},
        {5, 6},
        {7, 8},
        {9, 10}
    };
    
    // script = attack scripts; each element = {action, frameDuration}; the first action decides where the object enters.
    // Each pattern has its own sequence of actions.
    private static int[][][] script = {
        { 
            {2, 15}, {12, 16}, {11, 1}, {3, 7}, {4, 20}, {13, 16}, {11, 1},
            {2, 15}, {0, 13}, {14, 16}, {11, 1}, {4, 7}, {15, 20}, {11, 1},
            {1, 3}, {3, 5}, {4, 20}, {16, 30}, {11, 1}, {2, 15}, {0, 20},
            {17, 30}, {11, 1}
        },
        {
            {2, 15}, {14, 16}, {11, 1}, {3, 7}, {0, 13}, {13, 16}, {11, 1},
            {2, 15}, {0, 13}, {16, 30}, {11, 1}, {4, 7}, {12, 14}, {11, 1},
            {1, 3}, {3, 5}, {4, 20}, {12, 16}, {11, 1}, {2, 15}, {17, 30}, {11, 1}
        },
        {
            {2, 15}, {17, 30}, {11, 1}, {3, 7}, {0, 13}, {13, 24}, {11, 1},
            {2, 15}, {0, 20}, {15, 8}, {11, 1}, {4, 7}, {0, 10}, {14, 16},
            {11, 1}, {1, 3}, {3, 5}, {0, 13}, {16, 30}, {11, 1}, {2, 15},
            {0, 10}, {12, 15}, {11, 1}
        },
        {
            {2, 15}, {18, 30}, {3, 7}, {0, 13}, {19, 16}, {2, 15}, {0, 20},
            {20, 20}, {4, 7}, {0, 10}, {18, 14}, {1, 3}, {3, 5}, {0, 13},
            {19, 16}, {2, 15}, {0, 10}, {18, 15}
        },
        {
            {2, 15}, {20, 30}, {3, 7}, {0, 13}, {18, 16}, {2, 15}, {0, 20},
            {19, 6}, {4, 7}, {0, 10}, {20, 14}, {1, 3}, {3, 5}, {0, 13},
            {18, 16}, {2, 15}, {0, 10}, {20, 15}
        },
        {
            {2, 15}, {22, 16}, {11, 1}, {3, 7}, {0, 13}, {23, 16}, {11, 1},
            {2, 15}, {0, 13}, {21, 30}, {11, 1}, {4, 7}, {24, 14}, {11, 1},
            {1, 3}, {3, 5}, {4, 20}, {22, 16}, {11, 1}, {2, 15}, {21, 30}, {11, 1}
        },
        {
            {2, 15}, {21, 30}, {11, 1}, {3, 7}, {0, 13}, {22, 24}, {11, 1},
            {2, 15}, {0, 20}, {24, 1}, {4, 7}, {0, 10}, {24, 16}, {11, 1},
            {1, 3}, {3, 5}, {0, 13}, {23, 30}, {11, 1}, {2, 15}, {0, 10},
            {22, 15}, {11, 1}
        },
        {
            {2, 15}, {25, 16}, {11, 1}, {3, 24}, {0, 13}, {28, 50}, {11, 1},
            {2, 15}, {0, 13}, {27, 16}, {11, 11}, {4, 24}, {26, 14}, {11, 1},
            {1, 20}, {3, 5}, {4, 20}, {30, 1}, {11, 20}, {1, 15}, {25, 14}, {11, 1}
        },
        {
            {2, 15}, {29, 30}, {3, 17}, {11, 11}, {0, 13}, {25, 14}, {11, 11},
            {1, 15}, {0, 20}, {26, 14}, {4, 17}, {0, 10}, {30, 1}, {11, 10},
            {1, 3}, {3, 15}, {26, 14}, {0, 13}, {27, 16}, {11, 1}, {2, 15},
            {0, 10}, {25, 15}, {11, 1}
        },
        {
            {2, 15}, {31, 120}, {3, 17}, {0, 13}, {33, 20}, {1, 15}, {0, 20},
            {34, 60}, {4, 17}, {0, 10}, {35, 65}, {1, 3}, {3, 15}, {32, 120},
            {0, 13}, {2, 15}, {0, 10}, {31, 120}
        },
        {
            {2, 25}, {35, 65}, {3, 17}, {0, 13}, {33, 20}, {1, 15}, {0, 20},
            {34, 50}, {4, 17}, {0, 10}, {32, 120}, {1, 3}, {3, 15}, {33, 25},
            {0, 13}, {35, 65}, {2, 15}, {0, 10}, {33, 20}
        }
    };

    /**
     * Creates an inactive object of the given kind.
     * @param kind kind of stage object
     */
    public Stage(int kind, int level) {
        // Only the kind is recorded and the object stays inactive. Level, arrays and position are
        // all set later by loadStage.
        this.kind = kind;
        this.active = false;
    }

    /**
     * Sets up the object as the given kind, initializes state, sprites and patterns,
     * and places it at the entry position of its first action.
     */
    public final void loadStage(int kind, int level, int index, int startX, int startY) {
        // The end flags are cleared first because setAction returns early while removed is true;
        // without this, a destroyed object could not get its entry speed. countdown 50 gives 25
        // sparks over 49 ticks once action -1 starts.
        this.finished = false;
        this.removed = false;
        this.active = true;
        this.countdown = 50;
        this.pattern = 0;
        this.segment = 0;
        // Every script starts with action 2, so presetting 1 makes the final setAction see a
        // change and set the downward speed. The preset also lifts the -1 state, which setAction
        // itself refuses to leave.
        this.action = 1;
        this.kind = kind;
        this.level = level;
        this.speedX = 0;
        this.speedY = 0;
        this.patternGroup = 0;
        // These fields are static, so this resets the aim point for every instance.
        targetX = 0;
        targetY = 0;
        this.hasEffects = false;
        // Kinds that never set these keep them null: kinds 0 and 2 have neither barHealth nor
        // bullets. paint and updateAnimation read them only for kinds whose scripts need them.
        this.barHealth = null;
        this.bullets = null;
        // There is no default case. An unknown kind keeps the previous load's arrays and sizes,
        // and pattern stays 0.
        switch(this.kind) {
            case 0:
                this.hasEffects = true;
                this.animations = idleAnimation;
                this.layerOffsets = offsetSetA;
                activeFrames = ropeFrames;
                this.layerFrames = null;
                this.layerCount = 2;
				
                // Console output only; the printed value does not feed back into any state.
                System.out.println(" BarMaps1 " + this.barFrames[0][1]);
                this.layerFrames = barFrames;
                this.width = 50;
                this.height = 70;
				
                this.animIndex = 0;
                this.patternGroup = 0;
                // GameCanvas.randomBelow over the row length picks an index into the kind's
                // patternTable row, so kind 0 starts with script 0, 1 or 2.
                this.pattern = patternTable[this.patternGroup][GameCanvas.randomBelow(patternTable[this.patternGroup].length)];
                // Steps are in tenths of a pixel, so the movement actions move 1.4 pixels per
                // tick.
                this.stepXBase = 14;
                this.stepYBase = 14;
                this.effectRanges = hitZonesA;
                this.effectOffsets = spriteOffsets;
				
                // This one FrameAnimator is drawn once per effectOffsets row on every tick.
                this.effects = new FrameAnimator();
                this.effects.start();
                this.effectDelay = 20;
                this.effectCount = 2;
                // Kind 0 has three child shooters. paint draws shooter 0 from bossImage and
                // shooters 1 and 2 from barberImage, and applyDamage treats the three shooters as
                // the kind's parts.
                this.sprites = new BulletPatternShooter[3];
                this.sprites[0] = new BulletPatternShooter();
                this.sprites[1] = new BulletPatternShooter();
                this.sprites[2] = new BulletPatternShooter();
                this.sprites[0].configure(0, 7, 22,this.level);
                this.sprites[1].configure(1, -19, 40,this.level);
                this.sprites[2].configure(1, 57, 40,this.level);
				
                // x is clamped to 34..58 and y to 0..60, so kind 0 sways within a 24-pixel
                // horizontal band.
                this.bounds[0][0] = 34;
                this.bounds[0][1] = 0;
                this.bounds[1][0] = 58;
                this.bounds[1][1] = 60;
                break;
				
            case 1:
                this.hasEffects = true;
                this.animations = idleAnimation;
                this.layerOffsets = offsetSetB;
                activeFrames = frameSizes;
                this.layerFrames = null;
				
                System.out.println(" BarMaps1 " + this.barFrames[0][1]);
                this.layerFrames = armFrames;
                // The object is 47 by 56 pixels.
                this.width = 63 - 16;
                this.height = 43 + 13;
				
                this.animIndex = 0;
                this.patternGroup = 1;
                this.pattern = patternTable[this.patternGroup][GameCanvas.randomBelow(patternTable[this.patternGroup].length)];
                this.stepXBase = 16;
                this.stepYBase = 16;
                this.effectRanges = hitZonesB;
                this.effectOffsets = fireOffsets;
				
                this.effects = new FrameAnimator();
                this.effects.start();
                this.effectDelay = 41;
                this.effectCount = 40;
                this.layerCount = 4;
                // One health value and one hit box per layer. paint keeps each live box on its
                // layer, and applyDamage zeroes the box of a dead part.
                this.barHealth = new int[4];
                this.spriteFlags = new int[4];
                this.spriteFlags[0] = 1;
                this.spriteFlags[1] = 1;
                this.spriteFlags[2] = 1;
                this.spriteFlags[3] = 1;
                this.bullets = new Rect[4];
				
                for(int i = 0; i < 4; ++i) {
                    this.bullets[i] = new Rect(0, 0, 0, 0);
                }
				
                // posX and posY still hold the position from before the entry placement below.
                // paint moves each live box to its layer offset on the first draw.
                this.bullets[0].setBounds(this.posX + 1, this.posY + 1, 12, 12);
                this.bullets[1].setBounds(this.posX + 1, this.posY + 1, 12, 12);
                this.bullets[2].setBounds(this.posX + 1, this.posY + 1, 12, 12);
                this.bullets[3].setBounds(this.posX + 1, this.posY + 1, 12, 12);
                // Parts 0 and 1 start weaker than parts 2 and 3: at level 1 they get 8345 against
                // 11345.
                this.barHealth[0] = 4345 + this.level * 4000;
                this.barHealth[1] = 4345 + this.level * 4000;
                this.barHealth[2] = 6345 + this.level * 5000;
                this.barHealth[3] = 6345 + this.level * 5000;
				
                // x is clamped to 0..110 and y to 0..60.
                this.bounds[0][0] = 0;
                this.bounds[0][1] = 0;
                this.bounds[1][0] = 110;
                this.bounds[1][1] = 60;
                break;
				
            case 2:
                // Kind 2 has no layers and no effects; damage reaches only its six shooters.
                this.hasEffects = false;
                this.animations = ropeAnimation;
                this.layerFrames = null;
				
                System.out.println(" BarMaps1 " + this.barFrames[0][1]);
                // The object is 90 by 158 pixels.
                this.width = 90;
				
                this.height = 158;
                this.animIndex = 0;
                this.patternGroup = 2;
                this.pattern = patternTable[this.patternGroup][GameCanvas.randomBelow(patternTable[this.patternGroup].length)];
                this.stepXBase = 11;
                this.stepYBase = 11;
                this.layerCount = 0;
                // Six shooters, all drawn from towerImage. Actions 21 to 24 set their patterns,
                // starting with shooter 5.
                this.sprites = new BulletPatternShooter[6];
                this.sprites[0] = new BulletPatternShooter();
                this.sprites[1] = new BulletPatternShooter();
                this.sprites[2] = new BulletPatternShooter();
                this.sprites[3] = new BulletPatternShooter();
                this.sprites[4] = new BulletPatternShooter();
                this.sprites[5] = new BulletPatternShooter();
				
                this.sprites[0].configure(2, 31, 117,this.level);
                this.sprites[1].configure(2, 14, 85,this.level);
                this.sprites[2].configure(2, 48, 85,this.level);
                this.sprites[3].configure(2, 1, 1,this.level);
                this.sprites[4].configure(2, 61, 1,this.level);
                this.sprites[5].configure(3, 19, 39,this.level);
                // The y range of -40..-38 keeps kind 2 moving in a 2-pixel band. When three
                // shooters are dead, applyDamage widens the bounds to y 0..10.
                this.bounds[0][0] = 0;
                this.bounds[0][1] = -40;
                this.bounds[1][0] = 90;
                this.bounds[1][1] = -38;
                break;
				
            case 3:
                // Kind 3 is a 24-pixel core with three shooters. Its single barHealth value
                // belongs to the core, which is hit through bullets[0].
                this.hasEffects = false;
                this.animations = mapAnimation;
                this.layerFrames = null;
                this.width = 24;
                this.height = 24;
                this.animIndex = 0;
                this.patternGroup = 3;
                this.pattern = patternTable[this.patternGroup][GameCanvas.randomBelow(patternTable[this.patternGroup].length)];
                // Moves slower sideways (0.8 pixels per tick) than vertically (1.1).
                this.stepXBase = 8;
                this.stepYBase = 11;
                this.layerCount = 0;
                this.sprites = new BulletPatternShooter[3];
                this.sprites[0] = new BulletPatternShooter();
                this.sprites[1] = new BulletPatternShooter();
                this.sprites[2] = new BulletPatternShooter();
                this.sprites[0].configure(1, 6, -48,this.level);
                this.sprites[1].configure(1, 6, -27,this.level);
                this.sprites[2].configure(1, 6, 29,this.level);
                // One hit box on the core; paint keeps it on the core only while the core lives.
                this.bullets = new Rect[1];
				
                for(int i = 0; i < 1; ++i) {
                    this.bullets[i] = new Rect(0, 0, 0, 0);
                }
				
                this.bullets[0].setBounds(this.posX, this.posY, 24, 24);
                this.barHealth = new int[1];
                // The core gets 28888 health at level 0 and 38888 at level 1.
                this.barHealth[0] = 28888 + this.level * 10000;
                // x runs 36..116 (94 + 22) and y runs -40..208 (220 - 12). paint derives the
                // background offset from the same 116.
                this.bounds[0][0] = 36;
                this.bounds[0][1] = -40;
                this.bounds[1][0] = 94 + 22;
                this.bounds[1][1] = 220 - 12;
                // Forces the entry x, so the startX adjustments below never change it for this
                // kind.
                startX = 76;
                break;
				
            case 4:
                // Kind 4 has effects but no layers and creates no shooters. Its scripts, 9 and 10,
                // use only arrow actions 31 to 35, which never touch sprites.
                this.hasEffects = true;
                this.animations = idleAnimation;
                this.layerFrames = null;
                this.width = 93;
                this.height = 39;
                this.effectRanges = hitZonesC;
                this.effectOffsets = shootOffsets;
                this.effects = new FrameAnimator();
                this.effects.start();
                this.effectDelay = 7;
                this.effectCount = 15;
                this.animIndex = 0;
                this.patternGroup = 4;
                this.pattern = patternTable[this.patternGroup][GameCanvas.randomBelow(patternTable[this.patternGroup].length)];
                this.stepXBase = 22;
                this.stepYBase = 22;
                this.layerCount = 0;
                this.bullets = new Rect[1];
				
                for(int i = 0; i < 1; ++i) {
                    this.bullets[i] = new Rect(0, 0, 0, 0);
                }
				
                // The hit box covers the whole 93 by 39 body, and paint keeps it on the body.
                this.bullets[0].setBounds(this.posX, this.posY, this.width, this.height);
                this.barHealth = new int[1];
                // 58888 health at level 0 and 78888 at level 1.
                this.barHealth[0] = 58888 + this.level * 20000;
                this.bounds[0][0] = 0;
                this.bounds[0][1] = 0;
                this.bounds[1][0] = 83;
                this.bounds[1][1] = 60;
				
        }

        // These are one-step nudges, not a clamp: 150 becomes 120 and 10 becomes 30, but 200 only
        // drops to 170.
        if (startX > 140) {
            startX -= 30;
        }

        if (startX < 20) {
            startX += 20;
        }

        // The entry point depends on the first action of the chosen script. Every shown script
        // starts with 2, so only the top entry is used. Cases 3 and 4 would enter from x viewWidth
        // or x -width, with y from GameCanvas.randomBelow(20).
        switch(this.script[this.pattern][0][0]) {
            case 2:
                if (this.kind == 3) {
                    // Kind 3 starts at y -76, above its top bound of -40. updateAndDraw does not
                    // clamp the top, so the object keeps descending under action 2.
                    this.setPosition(startX, -76);
                } else {
                    // The object's last row lands on GameConstants.minY, since y + height - 1
                    // equals minY.
                    this.setPosition(startX, GameConstants.minY - this.height + 1);
                }
                break;
            case 3:
                this.setPosition(GameConstants.viewWidth, GameCanvas.randomBelow(20));
                break;
            case 4:
                this.setPosition(-this.width, GameCanvas.randomBelow(20));
        }

        // This must come last: it needs removed cleared and action preset, and it derives the
        // speed from the stepXBase and stepYBase set above.
        this.setAction(this.script[this.pattern][0][0]);
    }

    /**
     * Sets the current action and the movement speeds derived from it.
     */
	public final void setAction(int action) {
        // Calls are ignored after removal and while the action is -1. Script segments and edge
        // bounces therefore cannot leave the destruction state; only loadStage resets it.
        // Repeating the current action is also ignored, so its speeds are not recomputed.
        if (!this.removed && this.action >= 0) {
            if (this.action != action) {
                this.action = action;
                // Steps are refreshed only for actions below 10. stepX and stepY are written
                // nowhere else, so after the first movement action they equal the bases.
                if (action < 10) {
                    this.stepX = this.stepXBase;
                    this.stepY = this.stepYBase;
                }

                // Both speeds are cleared on every change, so 0, -1 and all attack actions leave
                // the object standing still. For example, action 3 with stepX 14 gives speedX -14
                // and speedY 0.
                this.speedY = 0;
                this.speedX = 0;
                this.animIndex = 0;
                switch(action) {
                    case -1:
                    case 0:
                        this.speedY = 0;
                        this.speedX = 0;
                        break;
                    case 1:
                        this.speedY = -this.stepY;
                        this.speedX = 0;
                        break;
                    case 2:
                        this.speedY = this.stepY;
                        this.speedX = 0;
                        break;
                    case 3:
                        this.speedX = -this.stepX;
                        this.speedY = 0;
                        break;
                    case 4:
                        this.speedX = this.stepX;
                        this.speedY = 0;
                }

            }
        }
    }

    /**
     * destroy():
     * Pulls object off screen and ensures it's removed from active usage, resets corresponding data.
     */
	public final void destroy() {
        // Marks the object removed so setAction stops reacting. It then parks the object outside
        // the view, at x -80 and 40 below viewHeight, with zero size, before calling refresh and
        // clearing active.
        this.removed = true;
        this.frame = 0;
        this.posX = -80;
        this.posY = GameConstants.viewHeight + 40;
        this.width = 0;
        this.height = 0;
        this.refresh();
        this.active = false;
    }

    /**
     * Spawns a projectile or effect through the game canvas and returns its slot index,
     * negative when nothing was spawned.
     */
    private static final int allocateSlot(int type, int x, int y, int dx1, int dy1, int dx2, int dy2, int speed) {
        // Returns spawnSpark's result unchanged. paint uses a value above -1 as an index into
        // GameCanvas.shells, while the attack calls ignore the result.
        return GameCanvas.spawnSpark(type, x, y, dx1, dy1, dx2, dy2, speed);
    }

    /**
     * Moves the object, keeps it inside its bounds (turning around at the edges)
     * and draws it together with its effects and layers.
     */
    public final int updateAndDraw(Graphics g, int[][] anim, Image image, int xOffset, int yOffset) {
        // Worked example at speedX 14 from subX 0. The sum 14 gives a 1-pixel move and leaves 4,
        // then 18 gives 1 and leaves 8, then 22 gives 2 and leaves 2, averaging 1.4 pixels per
        // tick.
        this.subX += this.speedX;
        int moveX = this.subX / 10;
        this.subX %= 10;
        this.subY += this.speedY;
        int moveY = this.subY / 10;
        this.subY %= 10;
        // xOffset and yOffset are whole pixels added on top of the move, and the bounds checks
        // below apply to the combined result.
        this.posX += moveX + xOffset;
        this.posY += moveY + yOffset;
        // Bottom edge: clamp the position and turn upward.
        if(this.posY > this.bounds[1][1]) {
            this.posY = this.bounds[1][1];
            this.setAction(1);
        }

        // The top edge only turns the object downward and does not clamp it, so an object entering
        // from above keeps descending under action 2 until it is inside.
        if(this.posY < this.bounds[0][1]) {
            this.setAction(2);
        }

        // Both side edges clamp and reverse. The x checks run after the y checks and setAction
        // zeroes both speeds, so at a corner only the horizontal reversal remains. Any edge hit
        // also replaces an attack action that was running.
        if(this.posX < this.bounds[0][0]) {
            this.posX = this.bounds[0][0];
            this.setAction(4);
        }

        if(this.posX > this.bounds[1][0]) {
            this.posX = this.bounds[1][0];
            this.setAction(3);
        }

        drawFrame(g, image, this.posX, this.posY, anim, width, height);
        if(this.hasEffects) {
            // One effect is drawn per effectOffsets row, placed relative to the current position.
            for (int i = 0; i < effectOffsets.length ; i++) {
                effects.drawFrame(g, image, this.posX + this.effectOffsets[i][0], this.posY + this.effectOffsets[i][1], this.effectRanges, this.effectDelay, this.effectCount);
            }
        }

        
        // Layers are drawn after the body and effects, so they appear over them. The loop runs
        // zero times for kinds with layerCount 0.
        for (int i = 0; i < this.layerCount; i++) {
            DrawUtil.drawImageClipped(g, image, this.posX + this.layerOffsets[i][0], this.posY + this.layerOffsets[i][1],  this.layerFrames[i][0], this.layerFrames[i][1], this.activeFrames[i][0], this.activeFrames[i][1]);
        }
        
        // Always returns 0.
        return 0;
    }

    /**
     * Draws the object and its parts for its kind, runs the attacks of the current action,
     * advances the script and plays the destruction sequence.
     */
	public final void paint(Graphics g, Player2 hero, int xOffset, int yOffset) {
        // Each kind draws from its own image and then moves its hit boxes or shooters to the
        // position updateAndDraw has just computed.
        switch(this.kind) {
            case 0:
                this.updateAndDraw(g, this.animations[this.animIndex], GameCanvas.bossImage, xOffset, yOffset);
                this.sprites[ 0 ].draw(g, GameCanvas.bossImage, this.posX, this.posY, hero);
                this.sprites[ 1 ].draw(g, GameCanvas.barberImage, this.posX, this.posY, hero);
                this.sprites[ 2 ].draw(g, GameCanvas.barberImage, this.posX, this.posY, hero);
				
                break;

            case 1:
                this.updateAndDraw(g, this.animations[this.animIndex], GameCanvas.rocketImage, xOffset, yOffset);
                // Only live parts' boxes follow the body; dead parts keep the zero box that
                // applyDamage gave them. A part at exactly 0 neither moves its box nor counts as
                // dead.
                if (barHealth[0] > 0) {
					this.bullets[0].setPosition(this.posX + this.layerOffsets[0][0], this.posY + this.layerOffsets[0][1]);
				}
				if (barHealth[1] > 0) {
					this.bullets[1].setPosition(this.posX + this.layerOffsets[1][0], this.posY + this.layerOffsets[1][1]);
				}
				if (barHealth[2] > 0) {
					this.bullets[2].setPosition(this.posX + this.layerOffsets[2][0], this.posY + this.layerOffsets[2][1]);
				}
				if (barHealth[3] > 0) {
					this.bullets[3].setPosition(this.posX + this.layerOffsets[3][0], this.posY + this.layerOffsets[3][1]);
				}
                break;

            case 2:
                this.updateAndDraw(g, this.animations[this.animIndex], GameCanvas.towerImage, xOffset, yOffset);
				this.sprites[0].draw(g, GameCanvas.towerImage, this.posX, this.posY, hero);
				this.sprites[1].draw(g, GameCanvas.towerImage, this.posX, this.posY, hero);
				this.sprites[2].draw(g, GameCanvas.towerImage, this.posX, this.posY, hero);
				this.sprites[3].draw(g, GameCanvas.towerImage, this.posX, this.posY, hero);
				this.sprites[4].draw(g, GameCanvas.towerImage, this.posX, this.posY, hero);
				this.sprites[5].draw(g, GameCanvas.towerImage, this.posX, this.posY, hero);
				
                break;

            case 3:
				
				// The 40 by 155 blastImage strip is drawn at x-8, y-79 around the core on every
				// tick, including after the core dies.
				DrawUtil.drawImageClipped(g, GameCanvas.blastImage, this.posX - 8, this.posY - 79, 0, 0, 40, 155);
				
				// Only a live core is drawn and moved. Once barHealth[0] is 0 or below,
				// updateAndDraw is skipped: kind 3 stops moving, its bounds no longer apply, and
				// its shooters keep drawing at the last position.
				if (barHealth[0] > 0) {
					this.updateAndDraw(g, this.animations[this.animIndex], GameCanvas.paotaiImage, xOffset, yOffset);
					this.bullets[0].setPosition(this.posX, this.posY);
				}
				
				this.sprites[0].draw(g, GameCanvas.barberImage, this.posX, this.posY, hero);
				this.sprites[1].draw(g, GameCanvas.barberImage, this.posX, this.posY, hero);
				this.sprites[2].draw(g, GameCanvas.barberImage, this.posX, this.posY, hero);
				
				
				
				// 116 is kind 3's right bound, so landX runs from 0 at the right edge to 80 at the
				// left bound of 36. At posX 76 it is 40.
				int landX = 116 - this.posX;
				
				// Only the horizontal actions 3 and 4 copy landX into GameCanvas.bgOffset. They
				// fall through into the default case's print, which is console output only.
				switch(this.action) {
				case 3:
				case 4:
					GameCanvas.bgOffset = landX;
				
				default:
					System.out.println("curX" + this.posX + " GameScreen.landMoveX " + GameCanvas.bgOffset);
					break;
				}
               
                break;

            case 4:
                this.updateAndDraw(g, this.animations[this.animIndex], GameCanvas.smokeImage, xOffset, yOffset);
                this.bullets[0].setPosition(this.posX, this.posY);
				break;
        }

        // Runs before the counter is incremented, so updateAnimation sees frame 0 on the first
        // tick of each segment.
        this.updateAnimation();
        // Stored after the attacks have run, so the aim that updateAnimation uses comes from the
        // previous call.
        targetX = hero.posX;
        targetY = hero.posY;
        ++this.frame;
		
        // updateAnimation sees a segment of duration d at frames 0 to d, which is d + 1 ticks. For
        // example, {11, 1} lasts two ticks and {2, 15} lasts sixteen.
        if(this.frame > this.script[this.pattern][this.segment][1]) {
            ++this.segment;
            this.frame = 0;
            // Past the last segment, a new script is drawn from the kind's patternTable row. The
            // return skips setAction and the destruction block for this tick, so segment 0 of the
            // new script runs with whatever action was already in effect.
            if(this.segment > this.script[this.pattern].length - 1) {
                this.segment = 0;
                this.pattern = this.patternTable[this.patternGroup][GameCanvas.randomBelow(this.patternTable[this.patternGroup].length)];
                return;
            }

            // The new segment's action takes effect here, and its attacks start on the next call
            // at frame 0. While the action is -1 this call is ignored.
            this.setAction(this.script[this.pattern][this.segment][0]);
        }

        // Entered once applyDamage has set action -1. countdown was set to 50 by loadStage.
        if(this.action == -1) {
            this.finished = true;
            --this.countdown;
            // Explosions at random points of the object on every other tick
            if(this.countdown % 2 == 1) {
                // Sparks land around posX and posY, spread by the object's width and height.
                int sparkX = this.posX + GameCanvas.randomBelow(this.width) - this.width/2 ;
                int sparkY = this.posY + GameCanvas.randomBelow(this.height) - this.height/2 ;
                // Kind 3 spreads its sparks over the 155-pixel blast strip drawn in paint instead
                // of over its 24-pixel core.
                if(this.kind == 3) {
                    sparkX =  this.posX + GameCanvas.randomBelow(this.width) - this.width/2 ;
                    sparkY =  this.posY - 79 + GameCanvas.randomBelow(155) - 75;
                }

                int slot;
                // Spawns a type 2 spark; only a real slot (above -1) gets status 4 on
                // GameCanvas.shells.
                if((slot = this.allocateSlot(2, sparkX, sparkY, 0, 0, 0, 0, 0)) > -1) {
                    GameCanvas.shells[slot].setStatus(4);
                }
            }

            // Reached on the 49th tick of the sequence, when countdown is 1, on the same tick as
            // the 25th spark.
            if(this.countdown <= 1) {
                // Clears GameCanvas.mapHalted, then calls destroy, which zeroes frame and size and
                // moves the object out of view.
                this.setDone(true);
                GameCanvas.mapHalted = false;
                this.destroy();
                return;
            }
        }
    }

    /**
     * Marks the object as done, and removed makes later setAction calls ignored. destroy also sets
     * removed itself.
     */
    public final void setDone(boolean removed) {
        this.removed = removed;
        this.finished = true;
    }

    /**
     * updateAnimation():
     * Triggers the sub-component patterns and projectile spawns of the current action at the matching frames.
     */
    public final void updateAnimation() {
        // Dispatches on the current action and fires each shot or shooter pattern on exact frame
        // numbers within the segment. Actions 11 to 17 serve kind 0, 18 to 20 kind 1, 21 to 24
        // plus 11 kind 2, 25 to 30 plus 11 kind 3, and 31 to 35 kind 4. These match the scripts in
        // each kind's patternTable row, so each action indexes only arrays its kind created.
        switch(this.action) {
            // Resets every shooter to pattern 0 on each tick of the segment. Kinds 0, 2 and 3 run
            // this action after their attacks.
            case 11:
                for (int i = 0; i < this.sprites.length; i ++) {
                    this.sprites[i].setPattern(0);
                }
                break;
            case 12:
                // Staggered start: shooter 1 at frame 0 and shooter 2 three ticks later. Actions
                // 13 to 17 use the same frame-keyed layout.
                switch(this.frame) {
                    case 0:
                        this.sprites[1].setPattern(1);
                        break;
                    case 3:
                        this.sprites[2].setPattern(1);
                        break;
                }
                break;
            case 13:
                switch(this.frame) {
                case 0:
                    this.sprites[0].setPattern(2);
                    break;
                case 6:
                    this.sprites[1].setPattern(3);
                    this.sprites[2].setPattern(3);
                    break;
            }
            break;
                
            case 14:
                switch(this.frame) {
                case 0:
                    this.sprites[1].setPattern(4);
                    this.sprites[2].setPattern(4);
                    break;
                case 5:
                    this.sprites[0].setPattern(4);
                    break;
                }
                break;
            case 15:
                switch(this.frame) {
                    case 0:
                        this.sprites[1].setPattern(5);
                        break;
                    case 3:
                        this.sprites[2].setPattern(5);
                        break;
                    case 5:
                        this.sprites[0].setPattern(4);
                        break;
                }
                break;
            case 16:
                switch(this.frame) {
                    case 0:
                        this.sprites[0].setPattern(10);
                        break;
                    case 3:
                        this.sprites[1].setPattern(7);
                        break;
                    case 5:
                        this.sprites[2].setPattern(8);
                        break;
                }
                break;
            case 17:
                switch(this.frame) {
                    case 0:
                        this.sprites[0].setPattern(9);
                        break;
                    case 6:
                        this.sprites[1].setPattern(6);
                        break;
                    case 9:
                        this.sprites[2].setPattern(6);
                        break;
                }
                break;
            case 18:
                // Parts 2 and 3 fire shells when frame % (30 - 5 * level) is 5: at level 0 that is
                // frames 5, 35 and so on, and at level 2 frames 5, 25 and so on. level must stay
                // below 6, or the divisor becomes 0 and the modulo throws.
                if(this.frame % (30 - this.level * 5) == 5) {
                    if (this.barHealth[2] > 0) 
					this.allocateSlot(12, this.posX + this.shotOffsets[2][0], this.posY + this.shotOffsets[2][1], 0, 0, 0, 80, 5);
					if(this.barHealth[3] > 0) 
					this.allocateSlot(12, this.posX + this.shotOffsets[3][0], this.posY + this.shotOffsets[3][1], 0, 0, 0, 80, 5);
                }

                // Aimed shots towards the player
                if(this.frame % (12 - this.level * 2) == 0) {
                    // The aim is half the offset to the stored hero position, and the first pair
                    // of values halves it again. With the hero 60 pixels right of posX, aimX is 30
                    // and halfAimX is 15. Only live parts 0 and 1 fire.
                    int aimX = (targetX - this.posX) / 2;
                    int aimY = (targetY - this.posY) / 2;
					int halfAimX = aimX / 2;
                    int halfAimY = aimY / 2;
                    if (this.barHealth[0] > 0) 
					 this.allocateSlot(11, this.posX + this.shotOffsets[0][0], this.posY + this.shotOffsets[0][1], halfAimX, halfAimY, aimX, aimY, 7);
					if (this.barHealth[1] > 0) 
					this.allocateSlot(11, this.posX + this.shotOffsets[1][0], this.posY + this.shotOffsets[1][1], halfAimX, halfAimY, aimX, aimY, 7);
                    return;
                }
				break;
            case 19:
                // level must stay below 5 here, because 20 - 4 * level reaches 0 at level 5. At
                // level 0, parts 2 and 3 fire a mirrored (30, 30)/(-30, 30) pair at frames 2, 22
                // and so on, and a (21, 38) pair at frames 8, 33 and so on. Parts 0 and 1 fire (0,
                // 35) at multiples of 14 and a mirrored (21, 35) pair at frames 4, 14 and 24.
                if(this.frame % (20 - this.level * 4) == 2) {
                    if (this.barHealth[2] > 0) 
					 this.allocateSlot(10, this.posX + this.shotOffsets[2][0], this.posY + this.shotOffsets[2][1], 0, 0, 30, 30, 5);
                    if (this.barHealth[3] > 0) 
					 this.allocateSlot(10, this.posX + this.shotOffsets[3][0], this.posY + this.shotOffsets[3][1], 0, 0, -30, 30, 5);
                }

                if(this.frame % 25 == 8) {
					if(this.barHealth[2] > 0)  this.allocateSlot(10, this.posX + this.shotOffsets[2][0], this.posY + this.shotOffsets[2][1], 0, 0, 21, 38, 5);
					if(this.barHealth[3] > 0) this.allocateSlot(10, this.posX + this.shotOffsets[3][0], this.posY + this.shotOffsets[3][1], 0, 0, -21, 38, 5);
                }

                if(this.frame % (14 - this.level * 2) == 0) {
                   if (this.barHealth[0] > 0) this.allocateSlot(11, this.posX + this.shotOffsets[0][0], this.posY + this.shotOffsets[0][1], 0, 0, 0, 35, 7);
                   if (this.barHealth[1] > 0) this.allocateSlot(11, this.posX + this.shotOffsets[1][0], this.posY + this.shotOffsets[1][1], 0, 0, 0, 35, 7);
                }

                if(this.frame % (10 - this.level * 2) == 4) {
                   if (this.barHealth[0] > 0) this.allocateSlot(11, this.posX + this.shotOffsets[0][0], this.posY + this.shotOffsets[0][1], 0, 0, 21, 35, 7);
                   if (this.barHealth[1] > 0) this.allocateSlot(11, this.posX + this.shotOffsets[1][0], this.posY + this.shotOffsets[1][1], 0, 0, -21, 35, 7);
                    return;
                }
				break;
			case 20:
				// At frames 2, 42 and so on, each live part 2 and 3 fires 17 shells: one (30, 30)
				// shot plus a ring of 16 vectors about 30 to 32 long. The ring runs in roughly
				// 22.5-degree steps from (0, 32) round to (-11, 28).
				if (this.frame % 40 == 2) {
						if (this.barHealth[2] > 0) {
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 30, 30, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 0, 32, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 11, 28, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 21, 21, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 28, 11, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 32, 0, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 28, -11, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 21, -21, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 11, -28, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, 0, -32, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, -11, -28, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, -21, -21, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, -28, -11, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, -32, 0, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, -28, 11, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, -21, 21, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[2][0], this.posY + shotOffsets[2][1], 0, 0, -11, 28, 5);
						}
						if (this.barHealth[3] > 0) {
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 30, 30, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 0, 32, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 11, 28, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 21, 21, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 28, 11, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 32, 0, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 28, -11, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 21, -21, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 11, -28, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, 0, -32, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, -11, -28, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, -21, -21, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, -28, -11, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, -32, 0, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, -28, 11, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, -21, 21, 5);
							 this.allocateSlot(10, this.posX + shotOffsets[3][0], this.posY + shotOffsets[3][1], 0, 0, -11, 28, 5);
						}
				}

				// At frames 12, 37 and so on, each live part 0 and 1 fires a five-shot fan: (0,
				// 32) plus (±11, 28) and (±21, 21).
				if (this.frame % 25 == 12) {
						if (this.barHealth[0] > 0) {
						 this.allocateSlot(11, this.posX + shotOffsets[0][0], this.posY + shotOffsets[0][1], 0, 0, 0, 32, 5);
						 this.allocateSlot(11, this.posX + shotOffsets[0][0], this.posY + shotOffsets[0][1], 0, 0, 11, 28, 5);
						 this.allocateSlot(11, this.posX + shotOffsets[0][0], this.posY + shotOffsets[0][1], 0, 0, 21, 21, 5);
						 this.allocateSlot(11, this.posX + shotOffsets[0][0], this.posY + shotOffsets[0][1], 0, 0, -11, 28, 5);
						 this.allocateSlot(11, this.posX + shotOffsets[0][0], this.posY + shotOffsets[0][1], 0, 0, -21, 21, 5);
						}

						if (this.barHealth[1] > 0) {
						 this.allocateSlot(11, this.posX + shotOffsets[1][0], this.posY + shotOffsets[1][1], 0, 0, 0, 32, 5);
						 this.allocateSlot(11, this.posX + shotOffsets[1][0], this.posY + shotOffsets[1][1], 0, 0, 11, 28, 5);
						 this.allocateSlot(11, this.posX + shotOffsets[1][0], this.posY + shotOffsets[1][1], 0, 0, 21, 21, 5);
						 this.allocateSlot(11, this.posX + shotOffsets[1][0], this.posY + shotOffsets[1][1], 0, 0, -11, 28, 5);
						 this.allocateSlot(11, this.posX + shotOffsets[1][0], this.posY + shotOffsets[1][1], 0, 0, -21, 21, 5);
						 return;
						}
				}
				break;
            // Kind 2's volleys start shooter 5 at frame 0 and the other shooters at frames 3 and
            // 6, so pattern changes spread across the six shooters over several ticks.
            case 21:
                switch(this.frame) {
                    case 0:
                        this.sprites[5].setPattern(9);
                        break;
                    case 3:
                        this.sprites[2].setPattern(1);
                        this.sprites[0].setPattern(1);
                        break;
                    case 6:
                        this.sprites[1].setPattern(3);
                        this.sprites[3].setPattern(1);
                        this.sprites[4].setPattern(1);
                   
                        break;
                }
                break;
            case 22:
                switch(this.frame) {
                    case 0:
                        this.sprites[5].setPattern(2);
                        break;
                    case 3:
                        this.sprites[2].setPattern(3);
                        this.sprites[0].setPattern(3);
                        this.sprites[1].setPattern(3);
                        this.sprites[3].setPattern(3);
                        this.sprites[4].setPattern(3);
                        break;
                }
                break;
            case 23:
                switch(this.frame) {
                    case 0:
                        this.sprites[5].setPattern(6);
                        break;
                    case 3:
                        this.sprites[2].setPattern(4);
                        this.sprites[0].setPattern(4);
                        this.sprites[1].setPattern(4);
                        this.sprites[0].setPattern(4);
                        this.sprites[1].setPattern(4);
                        break;
                    
                }
                break;
            case 24:
                switch(this.frame) {
                    case 0:
                        this.sprites[5].setPattern(4);
                        break;
                    case 3:
                        this.sprites[2].setPattern(7);
                        this.sprites[0].setPattern(6);
                        this.sprites[1].setPattern(8);
                        this.sprites[0].setPattern(7);
                        this.sprites[1].setPattern(8);
                        break;
                    
                }
                break;
            // Kind 3 drives shooters 0 to 2 with the same staggered frame layout that actions 12
            // to 14 use for kind 0.
            case 25:
                switch(this.frame) {
                    case 0:
                        this.sprites[1].setPattern(1);
                        break;
                    case 3:
                        this.sprites[2].setPattern(1);
                        this.sprites[0].setPattern(1);
                        break;
                }
                break;
             case 26:
                switch(this.frame) {
                case 0:
                    this.sprites[0].setPattern(2);
                    break;
                case 6:
                    this.sprites[1].setPattern(3);
                    this.sprites[2].setPattern(3);
                    break;
            }
            break;
                
            case 27:
                switch(this.frame) {
                case 0:
                    this.sprites[1].setPattern(4);
                    this.sprites[2].setPattern(4);
                    break;
                case 5:
                    this.sprites[0].setPattern(4);
                    break;
                }
                break;
            // Fires one shell every 3 frames from 0 to 45, sixteen in all. The shots sweep the
            // ring from (0, -32) through (32, 0), (0, 32) and (-32, 0) to (-11, -28). Spawn points
            // come from hitOffsets, points on the edge of the 24-pixel core, and each shot needs a
            // live core (barHealth[0] above 0).
            case 28:
                switch(this.frame) {
                    case 0:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[0][0], this.posY + this.hitOffsets[0][1], 0, 0, 0, -32, 5);
                        break;
                    case 3:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 11, -28, 5);
                        break;
                    case 6:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 21, -21, 5);
                        break;
                    case 9:
                       if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 28, -11, 5);
                        break;
                    case 12:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[3][0], this.posY + this.hitOffsets[3][1], 0, 0, 32, 0, 5);
                        break;
                    case 15:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 28, 11, 5);
                        break;
                    case 18:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 21, 21, 5);
                        break;
                    case 21:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 11, 28, 5);
                        break;
                    case 24:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[1][0], this.posY + this.hitOffsets[1][1], 0, 0, 0, 32, 5);
                        break;
                    case 27:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -11, 28, 5);
                        break;
                    case 30:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -21, 21, 5);
                        break;
                    case 33:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -28, 11, 5);
                        break;
                    case 36:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, -32, 0, 5);
                        break;
                    case 39:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, -28, -11, 5);
                        break;
                    case 42:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, -21, -21, 5);
                        break;
                    case 45:
                        if (this.barHealth[0] > 0) this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, -11, -28, 5);
                        break;
                }
                break;
            // The same 16 directions as action 28, fired in three bursts of 5, 5 and 6 shells at
            // frames 0, 12 and 20.
            case 29:
                switch(this.frame) {
                    case 0:
                        if (this.barHealth[0] > 0) {
                        this.allocateSlot(10, this.posX + this.hitOffsets[0][0], this.posY + this.hitOffsets[0][1], 0, 0, 0, -32, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 11, -28, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 21, -21, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 28, -11, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[3][0], this.posY + this.hitOffsets[3][1], 0, 0, 32, 0, 5);
                        }
                        break;
                    case 12:
                        if (this.barHealth[0] > 0) {
                        this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 28, 11, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 21, 21, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 11, 28, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[1][0], this.posY + this.hitOffsets[1][1], 0, 0, 0, 32, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -11, 28, 5);
                        }
                        break;
                    case 20:
                        if (this.barHealth[0] > 0) {
                        this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -21, 21, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -28, 11, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[2][0], this.posY + this.hitOffsets[2][1], 0, 0, -32, 0, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[4][0], this.posY + this.hitOffsets[4][1], 0, 0, -28, -11, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[4][0], this.posY + this.hitOffsets[4][1], 0, 0, -21, -21, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[4][0], this.posY + this.hitOffsets[4][1], 0, 0, -11, -28, 5);
                        }
                        break;
                   
                }
                break;
            // Fires all 16 ring directions at once on frame 0, provided the core lives.
            case 30:
                switch(this.frame) {
                    case 0:
                        if (this.barHealth[0] > 0) {
                        this.allocateSlot(10, this.posX + this.hitOffsets[0][0], this.posY + this.hitOffsets[0][1], 0, 0, 0, -32, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 11, -28, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 21, -21, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[5][0], this.posY + this.hitOffsets[5][1], 0, 0, 28, -11, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[3][0], this.posY + this.hitOffsets[3][1], 0, 0, 32, 0, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 28, 11, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 21, 21, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[7][0], this.posY + this.hitOffsets[7][1], 0, 0, 11, 28, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[1][0], this.posY + this.hitOffsets[1][1], 0, 0, 0, 32, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -11, 28, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -21, 21, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[6][0], this.posY + this.hitOffsets[6][1], 0, 0, -28, 11, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[2][0], this.posY + this.hitOffsets[2][1], 0, 0, -32, 0, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[4][0], this.posY + this.hitOffsets[4][1], 0, 0, -28, -11, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[4][0], this.posY + this.hitOffsets[4][1], 0, 0, -21, -21, 5);
                        this.allocateSlot(10, this.posX + this.hitOffsets[4][0], this.posY + this.hitOffsets[4][1], 0, 0, -11, -28, 5);
                        }
                        break;
                    
                }
                break;
            // Fires every 5 frames starting at frame 1. spread grows with frame (frame * 3 / 2,
            // capped at 55), so the outer pair narrows toward the centre shot. At frame 11 spread
            // is 16: the outer pair gets -44/-88 and 44/88, and the inner pair gets 14/28 and
            // -14/-28.
            case 31:
				if (this.frame % 5 == 1) {
						int spread = this.frame * 3 / 2;
						if (spread > 55) {
							spread = 55;
						}
						System.out.println("t  " + spread + " flyArrow " + this.frame);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, 80, 7);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], -60 + spread, 0, -120 + 2 * spread, 80, 7);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 60 - spread, 0, 120 - 2 * spread, 80, 7);
						// The inner pair uses spread capped at 25, so from frame 21 on it stays at
						// 5/10 and -5/-10.
						if (spread > 25) spread = 25;
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 30 - spread, 0, 60 - 2 * spread, 80, 7);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], -30 + spread, 0, -60 + 2 * spread, 80, 7);
				}
				break;
			case 32:
				// The reverse of action 31: both pairs open outward from the centre shot as spread
				// grows. Until spread passes 25, the inner pair repeats the outer pair's values;
				// at frame 11 both pairs are ±16/±32.
				if (this.frame % 5 == 1) {
						int spread = this.frame * 3 / 2;
						if (spread > 55) {
							spread = 55;
						}

						
						System.out.println("t  " + spread + " flyArrow " + this.frame);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, 80, 7);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], -spread, 0, -2 * spread, 80, 7);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], spread, 0, 2 * spread, 80, 7);
						if (spread > 25) spread = 25;
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], -spread, 0, -2 * spread, 80, 7);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], spread, 0, 2 * spread, 80, 7);
				}
				break;
			case 33:
				// The period is 20 - 2 * level. At level 0 it fires a single arrow at remainder 1,
				// a pair 5 pixels to either side of the spawn point at remainder 9, and another
				// single arrow at remainder 18. Each branch breaks out of the case after its
				// match.
				if (this.frame % (20 - this.level * 2) == 1) {
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, 80, 7);
						break;
				}

				if (this.frame % (20 - this.level * 2) == 9) {
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0] - 5, this.posY + this.arrowOffsets[0][1], 0, 0, 0, 80, 7);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0] + 5, this.posY + this.arrowOffsets[0][1], 0, 0, 0, 80, 7);
					break;
				}

				if (this.frame % (20 - this.level * 2) == 18) {
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, 80, 7);
				}
				break;
			case 34:
				// Fires a ring of 16 arrow directions, 64 long on the axes, when frame % (60 - 14
				// * level) is 1. At level 0 that is only frame 1 within a 60-tick segment; at
				// level 1 it is frames 1 and 47.
				if (this.frame % (60 - this.level * 14) == 1) {
					
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, -64, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 22, -56, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 42, -42, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 56, -22, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 64, 0, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 56, 22, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 42, 42, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 22, 56, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, 64, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -22, 56, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -42, 42, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -56, 22, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -64, 0, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -56, -22, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -42, -42, 5);
					this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -22, -56, 5);
				}
				break;
			case 35:
				// arc
				switch(this.frame) {
					// Fires pairs of neighbouring ring directions every 3 frames, turning from (0,
					// -64) round to (-22, -56) between frames 1 and 25, then repeating 27 frames
					// later. Frames 1 and 4 fire the same pair.
					case 1:
					case 28:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, -64, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 22, -56, 5);
						break;
					case 4:
					case 31:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, -64, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 22, -56, 5);
						break;
					case 7:
					case 34:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 42, -42, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 56, -22, 5);
						break;
					case 10:
					case 37:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 64, 0, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 56, 22, 5);
						break;
					case 13:
					case 40:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 42, 42, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 22, 56, 5);
						break;
					case 16:
					case 43:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, 0, 64, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -22, 56, 5);
						break;
					case 19:
					case 46:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -42, 42, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -56, 22, 5);
						break;
					case 22:
					case 49:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -64, 0, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -56, -22, 5);
						break;
					case 25:
					case 52:
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -42, -42, 5);
						this.allocateSlot(3, this.posX + this.arrowOffsets[0][0], this.posY + this.arrowOffsets[0][1], 0, 0, -22, -56, 5);
						break;
				}
				break;
        }

    }

    /**
     * Applies damage to a part; destroyed parts are switched off.
     * Returns 3 when the whole object is destroyed, 2 otherwise, 0 for an unknown kind.
     */
	public final int applyDamage(int damage, int part) {
        // In every kind, a health value below zero means dead. The return value lets the caller
        // tell a finishing hit (3) from an ordinary one (2).
        int deadCount;

        switch(this.kind) {
            case 0:
                // part indexes sprites 0 to 2. A part counts as dead only once its health is below
                // zero, so exactly 0 is still alive. Dead parts are recounted from scratch on
                // every call.
                this.sprites[part].health -= damage;
                deadCount = 0;
                if (this.sprites[1].health < 0) {
					this.sprites[1].deactivate();
					// Shooter 1's death switches layer 0's source to barFramesAlt's y (157 to
					// 213). Shooter 2 does the same for layer 1, and shooter 0 has no layer.
					this.layerFrames[0][1] = this.barFramesAlt[0][1];
                    deadCount++;
                }
                if(this.sprites[2].health < 0) {
					this.layerFrames[1][1] = this.barFramesAlt[1][1];
                    this.sprites[2].deactivate();
                    deadCount++;
					
                }
                if (this.sprites[0].health < 0) {
                    this.sprites[0].deactivate();
                    deadCount++;
                }
                
				
                // With all three dead, ResultScreen.addScore awards 200 points and action -1 is
                // set, which paint turns into the spark countdown.
                if (deadCount == 3) {
                    ResultScreen.addScore(200);
                    this.setAction(-1);
                    return 3;
                }
                return 2;
            case 1:
                // part must be 0 to 3 and indexes barHealth, not sprites, since kind 1 has no
                // shooters.
                this.barHealth[part] -= damage;
                deadCount = 0;
                if(this.barHealth[0] < 0) {
					// A dead part shows its restFrames x (layer 0 from 126 to 116) and loses its
					// hit box.
					this.layerFrames[0][0] = restFrames[0][0];
					this.bullets[0].setBounds(0, 0, 0, 0);
                    deadCount++;
					
                }

                if(this.barHealth[1] < 0) {
					this.layerFrames[1][0] = restFrames[1][0];
					this.bullets[1].setBounds(0, 0, 0, 0);
                    deadCount++;
					
                }

                if(this.barHealth[2] < 0) {
					this.layerFrames[2][0] = restFrames[2][0];
					this.bullets[2].setBounds(0, 0, 0, 0);
                    deadCount++;
					
                }

                if(this.barHealth[3] < 0) {
					this.layerFrames[3][0] = restFrames[3][0];
					this.bullets[3].setBounds(0, 0, 0, 0);
                    deadCount++;
					
                }
				

                // All four parts below zero ends kind 1.
                if(deadCount == 4) {
                    ResultScreen.addScore(200);
                    this.setAction(-1);
					this.bullets[0].setBounds(0, 0, 0, 0);
                    return 3;
                }
                return 2;
            case 2:
                // part must be 0 to 5; only shooter health is lowered.
                this.sprites[part].health -= damage;
                deadCount = 0;
                if (this.sprites[1].health < 0) {
                    this.sprites[1].deactivate();
                    deadCount++;
                }

                if (this.sprites[2].health < 0) {
                    this.sprites[2].deactivate();
                    deadCount++;
                }

                if (this.sprites[0].health < 0) {
                    this.sprites[0].deactivate();
                    deadCount++;
                }
                if (this.sprites[3].health < 0) {
                    this.sprites[3].deactivate();
                    deadCount++;
                }
                if (this.sprites[4].health < 0) {
                    this.sprites[4].deactivate();
                    deadCount++;
                }
                if (this.sprites[5].health < 0) {
                    this.sprites[5].deactivate();
                    deadCount++;
                }

                // After exactly three dead shooters, the bounds become x 0..90 and y 0..10. The
                // new top of 0 turns the object downward out of its old -40..-38 band and into the
                // new one.
                if (deadCount == 3){

                    this.bounds[0][0] = 0;
                    this.bounds[0][1] = 0;
                    this.bounds[1][0] = 90;
                    this.bounds[1][1] = 10;

                }

                // All six shooters below zero ends kind 2.
                if(deadCount == 6) {
                    ResultScreen.addScore(200);
                    this.setAction(-1);
                    return 3;
                }

                return 2;
            case 3:
                // Parts 0 to 2 are shooters; any higher part number hits the core in barHealth[0].
                if (part < 3) {
                    this.sprites[part].health -= damage;
                } else {
                    this.barHealth[0] -= damage;
                }
				
                deadCount = 0;
                if (this.sprites[1].health < 0) {
                    this.sprites[1].deactivate();
                    deadCount++;
                }

                if (this.sprites[2].health < 0) {
                    this.sprites[2].deactivate();

                    // Raising the top bound from -40 to 65 pushes kind 3 down into y 65..208 once
                    // shooter 2 is dead, because a position above the top turns the object
                    // downward.
                    this.bounds[0][1] = 65;
                    deadCount++;
                }

                if (this.sprites[0].health < 0) {
                    this.sprites[0].deactivate();
                    deadCount++;
                }
                // A dead core loses its hit box, and paint then stops drawing and moving the body.
                if (this.barHealth[0] < 0) {
                    deadCount++;
					this.bullets[0].setBounds(0, 0, 0, 0);
                }
				

                // All three shooters and the core below zero ends kind 3.
                if(deadCount == 4) {
                    ResultScreen.addScore(200);
                    this.setAction(-1);
                    return 3;
                }

                return 2;
            case 4:
                // Single health bar: dropping below zero zeroes the hit box and ends kind 4 at
                // once.
                this.barHealth[0] -= damage;
                if(this.barHealth[0] < 0) {
					
					this.bullets[0].setBounds(0, 0, 0, 0);
					
                    ResultScreen.addScore(200);
                    this.setAction(-1);
                    return 3;
                }
                return 2;
            default:
                // Unknown kinds take no damage and return 0.
                return 0;
        }
    }

    

}
