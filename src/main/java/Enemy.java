/*
 * Runs one pooled enemy: init loads stats for a type and starts a movement script, and each render
 * call tests collisions, moves and draws the sprite, fires projectiles and advances the script. A
 * script is a row of patternTable holding {state, duration} pairs. setAttack turns a state into a
 * velocity in tenths of a pixel, an animation row and overlay offsets, and updateAttack turns
 * states 10 and up into projectile volleys through GameCanvas. Death in takeDamage or leaving the
 * screen goes through respawn, which parks the sprite off screen and marks it inactive until init
 * runs again. The player position is copied into static fields shared by all instances, so every
 * enemy aims at the same recorded point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Position lives in the inherited posX and posY, which this class writes directly; bounds is a
 * separate hit rectangle kept one pixel inside the sprite and moved by moveTo.
 */
public final class Enemy extends MovableSprite {

   /**
    * Current script state as set by setAttack: 0 to 9 pick a direction, 11 to 15 stop, 20 drifts
    * down, and 10 and 16 keep the previous velocity. A negative value would make setAttack and
    * checkHit ignore the enemy.
    */
   private int state = 0;
   public int width;
   public int height;
   /**
    * Velocity in tenths of a pixel per render call, written only by setAttack.
    */
   private int speedX = 0;
   private int speedY = 0;
   /**
    * Fraction left over from the last move; the % 10 in updateAndPaint keeps it between -9 and 9.
    */
   private int subPixelX = 0;
   private int subPixelY = 0;
   public int type = 0;
   /**
    * Difficulty level; raises health in init and shortens the firing interval in updateAttack.
    */
   private int level = 0;
   /**
    * Hit rectangle, one pixel inside the sprite on each side; render moves it before testing
    * collisions.
    */
   public Rect bounds = new Rect(0, 0, 0, 0);
   public boolean active = false;
   /**
    * Counts render calls within the current script step; reset to 0 when the step changes and by
    * respawn, and read by updateAttack to time shots.
    */
   private int frameTimer = 0;
   private boolean damaged = false;
   /**
    * Cleared after the first kill, so the reward effect spawns at most once per init.
    */
   public boolean dropsReward = false;
   public int damage = 0;
   /**
    * Speed magnitudes used by setAttack; reloaded from the base steps only for states below 10.
    */
   private int speedStepX = 0;
   private int speedStepY = 0;
   private int baseSpeedStepX = 0;
   private int baseSpeedStepY = 0;
   /**
    * Shared by every instance; the last enemy rendered decides where the next shots aim.
    */
   private static int targetX = 0;
   private static int targetY = 0;
   public int health = 0;
   public boolean invulnerable = false;
   public boolean dead = false;
   /**
    * Row of frameSetTable the scripts are drawn from; fixed per type in init.
    */
   private int animSet = 0;
   /**
    * Row of patternTable currently running; frameStep indexes the pair within that row.
    */
   private int frameSet = 0;
   private int frameStep = 0;
   /**
    * Overlay animator for types 3, 4 and 5; animLength and animDelay are passed to it with
    * frameList on every draw.
    */
   private FrameAnimator animator;
   private int animLength = 0;
   private int animDelay = 0;
   /**
    * Number of times updateAndPaint draws the frame; init sets it to 1.
    */
   private int repeatCount = 1;
   /**
    * Pixel offsets from posX and posY where the overlay is drawn, one draw per row; setAttack
    * swaps this table for types 4 and 5 as the state changes.
    */
   private int[][] offsets;

   /**
    * Overlay offset tables picked by init and setAttack; each row is an {x, y} added to the sprite
    * position.
    */
   private static int[][] hitOffsetsA = new int[][]{{-5, -13}};
   private static int[][] hitOffsetsB = new int[][]{{6, 31}, {18, 31}};
   private static int[][] hitOffsetsC = new int[][]{{8, 31}, {16, 31}};
   private static int[][] hitOffsetsD = new int[][]{{10, 27}};
   private static int[][] hitOffsetsE = new int[][]{{10, 2}};
   private int[][] frameList;

   /**
    * Frame lists handed to FrameAnimator for the overlays of types 3, 4 and 5.
    */
   private static int[][] flyOffsets = new int[][]{{0, 23, 1}, {0, 36, 1}, {0, 49, 1}};
   private static int[][] swayOffsets = new int[][]{{1, 31, 1}, {1, 32, 1}};
   private static int[][] bobOffsets = new int[][]{{0, 93, 1}, {0, 94, 1}};

   /**
    * Sprite frames indexed by animState. Types 0 and 1 set animState to the movement state, so ten
    * rows cover states 0 to 9.
    */
   private static final int[][][] frameTable = new int[][][]{
      {{93, 0, 3}}, 
      {{217, 0, 3}}, 
      {{93, 0, 3}}, 
      {{155, 0, 3}}, 
      {{31, 0, 3}}, 
      {{186, 0, 3}}, 
      {{124, 0, 3}}, 
      {{0, 0, 3}}, 
      {{31, 0, 3}}, 
      {{248, 0, 3}, {279, 0, 3}}
      };
   /**
    * Single-row frame sets for types 3 and 6, whose animState always stays 0.
    */
   private static final int[][][] idleFrames = new int[][][]{{{0, 0, 2}}};
   /**
    * Type 4 frames: setAttack uses row 1 while moving right, row 2 while moving left and row 0
    * otherwise.
    */
   private static final int[][][] chargeFrames = new int[][][]{
      {{0, 0, 2}}, 
      {{45, 0, 2}}, 
      {{40, 68, 2}}
      };
   /**
    * Type 5 frames: row 1 during state 9, row 2 during state 1, row 0 otherwise.
    */
   private static final int[][][] fireFrames = new int[][][]{
      {{0, 33, 2}, {0, 33, 2}}, 
      {{34, 38, 2}, {0, 63, 2}}, 
      {{0, 63, 2}, {0, 63, 2}}
      };
   private static final int[][][] deathFrames = new int[][][]{{{0, 95, 2}}};

   /**
    * attackPoints holds offsets from the sprite position where projectiles start; pointIndex picks
    * the row and is rerolled only in states 15 and 16, and only when there is more than one row.
    */
   public int pointIndex = 0;
   public int[][] attackPoints;
   public static int[][] spawnPoints = new int[][]{{15, 17}};
   private static int[][] offsetsA = new int[][]{{45, 36}, {29, 36}, {59, 36}};
   public static int[][] pointsA = new int[][]{{8, 8}};
   public static int[][] pointsB = new int[][]{{14, 28}};

   /**
    * Projectile kinds by attackTypeIndex; each volley draws one kind at random from the row, so
    * type 6 (index 0) mixes 3, 4 and 5 while types 1, 2 and 5 (index 3) always fire kind 4.
    */
   private static final int[][] attackTypes = new int[][]{
      {3, 4, 5}, 
      {6}, 
      {3}, 
      {4}, 
      {3, 5}
      };

   /**
    * Kind chosen at the start of a volley; state 15 reuses it for its timed follow-up shots.
    */
   private int attackTypeIndex = 0;
   private int lastAttack = 0;
   private int[][][] frames;
   private int animState;
   /**
    * True for types 3, 4 and 5, which draw an animator overlay; the other types never create an
    * animator.
    */
   private boolean animated = false;

   /**
    * Script choices per animSet: each entry is a patternTable row, and render picks one at random
    * whenever a script ends.
    */
   private static int[][] frameSetTable = new int[][]{
      {0, 1, 2, 3, 4}, 
      {5, 6}, 
      {7}, 
      {8, 9}, 
      {10, 11, 12, 13, 14}, 
      {16, 15}
      };
   /**
    * Each row is a script of {state, duration} pairs run in order by render, and a pair lasts
    * duration + 1 calls. Most rows open with state 2, so init starts those enemies just above the
    * top edge.
    */
   private static int[][][] patternTable = new int[][][]{
      {
         {2, 15}, {11, 3}, {6, 2}, {3, 7}, {12, 3}, {6, 1}, 
         {2, 15}, {11, 3}, {8, 2}, {4, 3}, {7, 2}, {1, 3}, {5, 2}, 
         {3, 3}, {15, 4}, {6, 1}, {2, 15}, {10, 20}
         }, 
      {
         {2, 15}, {12, 3}, {6, 2}, {3, 7}, {11, 4}, {6, 1}, 
         {2, 15}, {15, 4}, {8, 2}, {12, 6}, {4, 15}, {10, 20}
         }, 
      {
         {2, 15}, {11, 4}, {8, 2}, {4, 7}, {12, 4}, {8, 1}, 
         {2, 15}, {15, 3}, {6, 2}, {12, 4}, {3, 15}, {10, 20}
         }, 
      {
         {2, 15}, {16, 5}, {8, 2}, {4, 7}, {14, 5}, {8, 1}, 
         {2, 15}, {11, 4}, {6, 2}, {10, 20}
         }, 
      {
         {2, 15}, {11, 3}, {8, 2}, {4, 7}, {12, 3}, {8, 1}, {2, 15}, 
         {11, 3}, {8, 2}, {10, 20}
         }, 
      {
         {2, 15}, {11, 5}, {4, 7}, {12, 3}, {3, 8}, {16, 4}, 
         {2, 6}, {20, 4}, {13, 6}, {4, 5}, {12, 8}, {20, 6}, 
         {4, 20}, {10, 20}
         }, 
      {
         {2, 15}, {13, 4}, {3, 7}, {15, 4}, {4, 8}, {14, 4}, 
         {20, 4}, {2, 6}, {13, 4}, {3, 7}, {12, 4}, {20, 2}, 
         {3, 20}, {10, 20}
         }, 
      {{2, 25}, {2, 50}}, 
      {{2, 20}, {11, 4}, {3, 7}, {12, 3}, {4, 12}, {12, 3}, {2, 15}, {15, 4}, {2, 29}, {10, 20}}, 
      {{2, 18}, {12, 7}, {3, 7}, {11, 5}, {4, 12}, {12, 5}, {2, 15}, {13, 8}, {2, 29}, {10, 20}}, 
      {{2, 25}, {2, 50}}, 
      {{2, 20}, {11, 4}, {9, 4}, {1, 50}}, 
      {{8, 23}, {11, 4}, {9, 4}, {1, 50}}, 
      {{6, 23}, {11, 5}, {9, 4}, {1, 50}}, 
      {{2, 20}, {11, 5}, {2, 50}}, 
      {{2, 15}, {11, 5}, {0, 7}, {20, 3}, {2, 6}, {11, 4}, {3, 7}, {20, 4}, {2, 20}, {10, 20}}, 
      {{2, 15}, {12, 3}, {0, 7}, {20, 4}, {2, 6}, {12, 7}, {4, 7}, {20, 4}, {2, 20}, {10, 20}}
      };

   /**
    * Only records the type and leaves the enemy inactive. init must run before render, since
    * frames, attackPoints and the size are null or zero until then.
    */
   public Enemy(int enemyType, int reserved) {
      this.type = enemyType;
      this.active = false;
   }

   /**
    * Resets an instance for reuse, loads the stats for its type and starts the first step of a
    * randomly chosen script. Health grows with level: type 4 at level 1 gets 530 + 350 = 880.
    */
   public final void init(int enemyType, int newLevel, int spawnY, int spawnX, int spawnParam) {
      this.invulnerable = false;
      this.dead = false;
      this.active = true;
      this.frameSet = 0;
      this.frameStep = 0;
      // Any non-negative value keeps setAttack from returning early, and 1 differs from the first
      // state of every script in patternTable, so the setAttack call at the end always takes
      // effect.
      this.state = 1;
      this.type = enemyType;
      this.level = newLevel;
      this.speedX = 0;
      this.speedY = 0;
      this.animSet = 0;
      this.damaged = false;
      this.repeatCount = 1;
      this.dropsReward = false;
      this.animated = false;
      // Each case fills the same group of fields; a type without a case keeps what the previous
      // use of this instance left.
      switch(this.type) {
      case 0:
         this.attackPoints = spawnPoints;
         this.pointIndex = 0;
         this.frames = frameTable;
         this.width = 31;
         this.height = 31;
         this.health = 150 + 150 * this.level;
         this.animState = 0;
         this.damage = 50;
         this.animSet = 0;
         this.frameSet = frameSetTable[this.animSet][GameCanvas.randomBelow(frameSetTable[this.animSet].length)];
         this.baseSpeedStepX = 32;
         this.baseSpeedStepY = 32;
         this.dropsReward = true;
         this.attackTypeIndex = 2;
         break;
      case 3:
         this.animated = true;
         this.attackPoints = pointsA;
         this.pointIndex = 0;
         this.frames = idleFrames;
         this.attackTypeIndex = 4;
         this.frameList = flyOffsets;
         this.offsets = hitOffsetsA;
         this.animator = new FrameAnimator();
         this.animator.start();
         this.animLength = 29;
         this.animDelay = 13;
         this.width = 17;
         this.height = 23;
         // Zero health means the first takeDamage call with any non-negative amount kills it and
         // sets off its ring of twelve shots.
         this.health = 0;
         this.animState = 0;
         this.damage = 50;
         this.animSet = 2;
         this.frameSet = frameSetTable[this.animSet][GameCanvas.randomBelow(frameSetTable[this.animSet].length)];
         this.baseSpeedStepX = 12;
         this.baseSpeedStepY = 12;
         this.dropsReward = false;
         break;
      case 4:
         this.animated = true;
         this.attackPoints = pointsB;
         this.pointIndex = 0;
         this.frames = chargeFrames;
         this.attackTypeIndex = 4;
         this.frameList = swayOffsets;
         this.offsets = hitOffsetsB;
         this.animator = new FrameAnimator();
         this.animator.start();
         this.animLength = 7;
         this.animDelay = 1;
         this.width = 31;
         this.height = 31;
         this.health = 530 + 350 * this.level;
         this.animState = 0;
         this.damage = 50;
         this.animSet = 3;
         this.frameSet = frameSetTable[this.animSet][GameCanvas.randomBelow(frameSetTable[this.animSet].length)];
         this.baseSpeedStepX = 22;
         this.baseSpeedStepY = 22;
         this.dropsReward = true;
         break;
      case 5:
         this.animated = true;
         this.attackPoints = spawnPoints;
         this.pointIndex = 0;
         this.frames = fireFrames;
         this.attackTypeIndex = 3;
         this.frameList = bobOffsets;
         this.offsets = hitOffsetsD;
         this.animator = new FrameAnimator();
         this.animator.start();
         this.animLength = 10;
         this.animDelay = 1;
         this.width = 30;
         this.height = 30;
         this.health = 90 + 150 * this.level;
         this.animState = 0;
         this.damage = 50;
         this.animSet = 4;
         this.frameSet = frameSetTable[this.animSet][GameCanvas.randomBelow(frameSetTable[this.animSet].length)];
         this.baseSpeedStepX = 52;
         this.baseSpeedStepY = 52;
         this.dropsReward = false;
         break;
      case 6:
         this.attackPoints = pointsB;
         this.pointIndex = 0;
         this.frames = deathFrames;
         this.attackTypeIndex = 0;
         this.width = 48;
         this.height = 47;
         this.health = 730 + 250 * this.level;
         this.animState = 0;
         this.damage = 150;
         this.animSet = 5;
         this.frameSet = frameSetTable[this.animSet][GameCanvas.randomBelow(frameSetTable[this.animSet].length)];
         this.baseSpeedStepX = 22;
         this.baseSpeedStepY = 22;
         this.dropsReward = true;
         break;
      case 1:
      case 2:
         this.attackPoints = spawnPoints;
         this.pointIndex = 0;
         this.frames = frameTable;
         this.width = 31;
         this.height = 31;
         this.health = 200 + 150 * this.level;
         this.animState = 0;
         this.damage = 50;
         this.animSet = 0;
         this.frameSet = frameSetTable[this.animSet][GameCanvas.randomBelow(frameSetTable[this.animSet].length)];
         this.baseSpeedStepX = 52;
         this.baseSpeedStepY = 52;
         this.dropsReward = true;
         this.attackTypeIndex = 3;
      }

      // Pulls spawnX back from the edges: 150 becomes 120 and 10 becomes 30.
      if(spawnX > 140) {
         spawnX -= 30;
      }

      if(spawnX < 20) {
         spawnX += 20;
      }

      // The first state of the chosen script decides the entry point: 6 (down-left) starts at the
      // right edge and 8 (down-right) left of the screen, both just above the top; 3 (left) and 4
      // (right) start at the right or left edge at a height from GameCanvas.randomBelow(20).
      switch(patternTable[this.frameSet][0][0]) {
      case 2:
         // Starting one pixel inside the minY - height limit checked in updateAndPaint keeps a
         // fresh enemy from being culled on its first frame. With height 31 it starts at minY -
         // 30.
         this.setPosition(spawnX, GameConstants.minY - this.height + 1);
         break;
      case 3:
         this.setPosition(GameConstants.viewWidth, GameCanvas.randomBelow(20));
         break;
      case 4:
         this.setPosition(-this.width, GameCanvas.randomBelow(20));
         break;
      case 6:
         this.setPosition(GameConstants.viewWidth, GameConstants.minY - this.height + 1);
         break;
      case 8:
         this.setPosition(-this.width, GameConstants.minY - this.height + 1);
      }

      // The hit box is inset one pixel on every side, so a 31 by 31 sprite gets a 29 by 29 box.
      this.bounds.setBounds(super.posX + 1, super.posY + 1, this.width - 2, this.height - 2);
      // Applies the first step's velocity and animation; render advances the later steps.
      this.setAttack(patternTable[this.frameSet][0][0]);
   }

   /**
    * Maps a script state to velocity, animation row and overlay offsets. It does nothing while
    * dead, while state is negative, or when the state is unchanged, so repeating a state keeps the
    * current speed and animation rather than restarting them.
    */
   public final void setAttack(int newState) {
      if(!this.dead && this.state >= 0) {
         if(this.state != newState) {
            this.state = newState;
            // States below 10 reload the speed step from its base; states 10 and up keep whatever
            // step is left.
            if(newState < 10) {
               this.speedStepX = this.baseSpeedStepX;
               this.speedStepY = this.baseSpeedStepY;
               this.animState = 0;
               // Only types 0 and 1 index frameTable by state; type 2 shares the table but stays
               // on row 0.
               if(this.type < 2 && newState > -1) {
                  this.animState = newState;
               }

               // Types 4 and 5 go back to their default overlay here; the direction cases below
               // may switch it again.
               if(this.type == 4) {
                  this.offsets = hitOffsetsB;
                  this.animState = 0;
               } else if(this.type == 5) {
                  this.animState = 0;
                  this.offsets = hitOffsetsD;
               }
            }

            // States 10 and 16 have no case, so speedX and speedY keep their previous values.
            switch(newState) {
            case 0:
               this.speedY = 0;
               this.speedX = 0;
               return;
            case 1:
               // A negative y speed moves up; with a step of 52 that is 5.2 pixels per call.
               this.speedY = -this.speedStepY;
               this.speedX = 0;
               if(this.type == 5) {
                  this.animState = 2;
                  this.offsets = hitOffsetsE;
                  return;
               }
               break;
            case 2:
               this.speedY = this.speedStepY;
               this.speedX = 0;
               return;
            case 3:
               this.speedX = -this.speedStepX;
               this.speedY = 0;
               if(this.type == 4) {
                  this.animState = 2;
                  this.offsets = hitOffsetsC;
                  return;
               }
               break;
            case 4:
               this.speedX = this.speedStepX;
               this.speedY = 0;
               if(this.type == 4) {
                  this.animState = 1;
                  this.offsets = hitOffsetsC;
                  return;
               }
               break;
            case 5:
               // Integer division: a step of 52 gives -104 / 3 = -34 tenths on each axis, about
               // 4.8 pixels along the diagonal against 5.2 straight.
               this.speedX = -this.speedStepX * 2 / 3;
               this.speedY = -this.speedStepY * 2 / 3;
               return;
            case 6:
               this.speedX = -this.speedStepX * 2 / 3;
               this.speedY = this.speedStepY * 2 / 3;
               return;
            case 7:
               this.speedX = this.speedStepX * 2 / 3;
               this.speedY = -this.speedStepY * 2 / 3;
               return;
            case 8:
               this.speedX = this.speedStepX * 2 / 3;
               this.speedY = this.speedStepY * 2 / 3;
               return;
            case 9:
               this.speedY = -this.speedStepY;
               this.speedX = 0;
               if(this.type == 5) {
                  this.animState = 1;
                  System.out.println("type 5" + this.frames[this.animState][0][0]);
                  this.offsets = hitOffsetsE;
                  return;
               }
               break;
            // Firing states 11 to 15 hold the enemy still while updateAttack shoots.
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
               this.speedY = 0;
               this.speedX = 0;
               return;
            case 20:
               // A fixed 10 tenths, one pixel per call downward, whatever the type's step.
               this.speedY = 10;
               this.speedX = 0;
            }

         }
      }
   }

   /**
    * Retires the enemy: parks it off screen with zero size, marks it dead so setAttack ignores new
    * states, and clears active. Only init brings it back.
    */
   public final void respawn() {
      this.dead = true;
      this.frameTimer = 0;
      super.posX = -80;
      super.posY = GameConstants.viewHeight + 40;
      this.width = 0;
      this.height = 0;
      // Moves the hit rectangle to the parked position so it no longer sits where the enemy was.
      this.moveTo(0, 0);
      this.refresh();
      this.active = false;
   }

   /**
    * Places the hit rectangle at the sprite position plus dx and dy; render passes 1, 1 to match
    * the inset set in init.
    */
   private final void moveTo(int dx, int dy) {
      this.bounds.setPosition(super.posX + dx, super.posY + dy);
   }

   /**
    * Returns -1 without spawning when the enemy is below y 160; otherwise it returns what
    * GameCanvas.spawnSpark returns, which checkHit uses as an index into GameCanvas.shells when it
    * is above -1.
    */
   private final int spawnProjectile(int kind, int x, int y, int targetDx, int targetDy, int velocityX, int velocityY, int speed) {
      return super.posY > 160?-1:GameCanvas.spawnSpark(kind, x, y, targetDx, targetDy, velocityX, velocityY, speed);
   }

   /**
    * Moves by the accumulated velocity plus the caller's offset, retires the enemy once it is a
    * full size past an edge, then draws the frame and any overlay. Returns 0 on every path.
    */
   public final int updateAndPaint(Graphics g, int[][] frame, Image image, int offsetX, int offsetY) {
      // speeds are in tenths of a pixel; the remainder is carried over
      this.subPixelX += this.speedX;
      // Java division truncates toward zero and % keeps the sign, so speedX -34 gives steps -3,
      // -3, -4, -3, -4 over five calls: -17 pixels with nothing left over.
      int stepX = this.subPixelX / 10;
      this.subPixelX %= 10;
      this.subPixelY += this.speedY;
      int stepY = this.subPixelY / 10;
      this.subPixelY %= 10;
      super.posX += stepX + offsetX;
      super.posY += stepY + offsetY;
      if(super.posY > GameConstants.screenHeight + this.height) {
         this.respawn();
      } else if(super.posY < GameConstants.minY - this.height) {
         this.respawn();
      }

      // The tests are strict, so a spawn at x = -width sits exactly on the left limit and is not
      // retired.
      if(super.posX < -this.width) {
         this.respawn();
      } else if(super.posX > GameConstants.screenWidth + this.width) {
         this.respawn();
      }

      for(int i = 0; i < this.repeatCount; ++i) {
         this.drawFrame(g, image, super.posX, super.posY, frame, this.width, this.height);
      }

      if(this.animated) {
         // One overlay is drawn per row of offsets, so type 4 with hitOffsetsB draws two.
         for(int i = 0; i < this.offsets.length; ++i) {
            this.animator.drawFrame(g, image, super.posX + this.offsets[i][0], super.posY + this.offsets[i][1], this.frameList, this.animLength, this.animDelay);
         }
      }

      return 0;
   }

   /**
    * One tick for this enemy, in an order that matters: the hit box is moved and tested before
    * updateAndPaint moves the sprite, so collisions use the position from the end of the previous
    * call; then shots fire at the target recorded on an earlier call, and last the script timer
    * advances.
    */
   public final void render(Graphics g, Player2 player, int offsetX, int offsetY) {
      this.moveTo(1, 1);
      this.checkHit(player);
      // Types without a case here are not moved or drawn, yet still run the attack and script
      // logic below.
      switch(this.type) {
      case 0:
         this.updateAndPaint(g, this.frames[this.animState], GameCanvas.cloudImage, offsetX, offsetY);
         break;
      case 1:
      case 2:
         this.updateAndPaint(g, this.frames[this.animState], GameCanvas.shipImage, offsetX, offsetY);
         break;
      case 3:
         this.updateAndPaint(g, this.frames[this.animState], GameCanvas.monsterImage, offsetX, offsetY);
         break;
      case 4:
         this.updateAndPaint(g, this.frames[this.animState], GameCanvas.coinImage, offsetX, offsetY);
         break;
      case 5:
         this.updateAndPaint(g, this.frames[this.animState], GameCanvas.coinImage, offsetX, offsetY);
         break;
      case 6:
         this.updateAndPaint(g, this.frames[this.animState], GameCanvas.coinImage, offsetX, offsetY);
      }

      this.updateAttack();
      // The target is static and shared by all enemies. Each render call overwrites it after
      // firing, so shots aim where the player was on an earlier call, as recorded by the last
      // enemy rendered.
      targetX = player.posX;
      targetY = player.posY;
      ++this.frameTimer;
      // A step with duration 15 runs for 16 calls: the timer counts 1 to 16 and the switch happens
      // when it passes 15.
      if(this.frameTimer > patternTable[this.frameSet][this.frameStep][1]) {
         ++this.frameStep;
         this.frameTimer = 0;
         // At the end of a script a new one is drawn from the same animSet row, so a type 0 enemy
         // keeps cycling through scripts 0 to 4 until it dies or leaves the screen.
         if(this.frameStep > patternTable[this.frameSet].length - 1) {
            this.frameStep = 0;
            this.frameSet = frameSetTable[this.animSet][GameCanvas.randomBelow(frameSetTable[this.animSet].length)];
         }

         // setAttack changes nothing when the next step repeats the current state.
         this.setAttack(patternTable[this.frameSet][this.frameStep][0]);
      }

   }

   /**
    * Fires projectiles for the current state, with frameTimer as the clock. render calls this
    * before it increments the timer, so frameTimer is 0 on the first call after a step change.
    */
   public final void updateAttack() {
      int dx;
      int dy;
      switch(this.state) {
      case 10:
         // Changes only the stored speed steps; speedX and speedY are left as they are.
         if(this.speedStepY > 0) {
            this.speedStepY += 12;
         }

         if(this.speedStepX < 0) {
            this.speedStepX -= 5;
            return;
         }
         break;
      case 11:
         // The interval shrinks with level: every 5th call at level 0, every 3rd at level 1 and
         // every call at level 2, including the call where frameTimer is 0.
         if(this.frameTimer % (5 - this.level * 2) == 0) {
            // The aim is the offset from the enemy's origin to the recorded player position,
            // passed whole and as a velocity of dx / 4 and dy / 5; dx 40 and dy 100 give 10 and
            // 20.
            dx = targetX - super.posX;
            dy = targetY - super.posY;
            this.lastAttack = attackTypes[this.attackTypeIndex][GameCanvas.randomBelow(attackTypes[this.attackTypeIndex].length)];
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], dx, dy, dx / 4, dy / 5, 7);
            return;
         }
         break;
      case 12:
         if(this.frameTimer % (5 - this.level * 2) == 0) {
            dx = targetX - super.posX;
            dy = targetY - super.posY;
            this.lastAttack = attackTypes[this.attackTypeIndex][GameCanvas.randomBelow(attackTypes[this.attackTypeIndex].length)];
            // Two shots 10 pixels apart across and 4 apart down, sharing one kind and one aim.
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0] - 5, super.posY + this.attackPoints[this.pointIndex][1] - 2, dx, dy, dx / 4, dy / 5, 7);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0] + 5, super.posY + this.attackPoints[this.pointIndex][1] + 2, dx, dy, dx / 4, dy / 5, 7);
            return;
         }
         break;
      case 13:
         if(this.frameTimer % (5 - this.level * 2) == 0) {
            dx = targetX - super.posX;
            dy = targetY - super.posY;
            this.lastAttack = attackTypes[this.attackTypeIndex][GameCanvas.randomBelow(attackTypes[this.attackTypeIndex].length)];

            // i = 0, 1, 2 shift both start and velocity by -10, 0 and +10 on each axis, fanning
            // the three shots along a diagonal.
            for(int i = 0; i < 3; ++i) {
               this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0] - 10 + i * 10, super.posY + this.attackPoints[this.pointIndex][1] - 10 + i * 10, dx, dy, dx / 4 - 10 + i * 10, dy / 5 - 10 + i * 10, 7);
            }

            return;
         }
         break;
      case 14:
         if(this.frameTimer % (5 - this.level * 2) == 0) {
            dx = targetX - super.posX;
            dy = targetY - super.posY;
            this.lastAttack = attackTypes[this.attackTypeIndex][GameCanvas.randomBelow(attackTypes[this.attackTypeIndex].length)];

            for(int i = 0; i < 2; ++i) {
               // Two shots at -10 and 0 across from the attack point, with the x velocity shifted
               // by the same amounts.
               this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0] - 10 + i * 10, super.posY + this.attackPoints[this.pointIndex][1], dx, dy, dx / 4 - 10 + i * 10, dy / 5, 7);
            }

            return;
         }
         break;
      case 15:
         // Timed burst straight down (velocity 0, 40) from one attack point: one shot at
         // frameTimer 0, a vertical pair 20 pixels apart at 6, and one more at 10.
         switch(this.frameTimer) {
         case 0:
            if(this.attackPoints.length > 1) {
               this.pointIndex = GameCanvas.randomBelow(this.attackPoints.length);
            } else {
               this.pointIndex = 0;
            }

            this.lastAttack = attackTypes[this.attackTypeIndex][GameCanvas.randomBelow(attackTypes[this.attackTypeIndex].length)];
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 0, 40, 7);
            break;
         case 6:
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1] - 10, 0, 0, 0, 40, 7);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1] + 10, 0, 0, 0, 40, 7);
            break;
         case 10:
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 0, 40, 7);
            break;
         }
         // falls through: state 15 also fires the spread pattern of state 16
      case 16:
         // For state 15 this picks the point and kind again at frameTimer 0, so the spread can
         // leave from another point than the single shot just fired.
         if(this.frameTimer == 0) {
            if(this.attackPoints.length > 1) {
               this.pointIndex = GameCanvas.randomBelow(this.attackPoints.length);
            } else {
               this.pointIndex = 0;
            }
         }

         // Spread timeline, with y velocity 40 unless noted: at 0 three shots with x velocity -30,
         // 0 and 30; at 6 two at -15 and 15; at 10 two at -30 and 30; at 14 one sideways with
         // velocity (40, 0).
         switch(this.frameTimer) {
         case 0:
            this.lastAttack = attackTypes[this.attackTypeIndex][GameCanvas.randomBelow(attackTypes[this.attackTypeIndex].length)];

            for(int i = 0; i < 3; ++i) {
               this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, -30 + i * 30, 40, 7);
            }

            return;
         case 6:
            for(int i = 0; i < 2; ++i) {
               this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, -15 + i * 30, 40, 7);
            }

            return;
         case 10:
            for(int i = 0; i < 2; ++i) {
               this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, -30 + i * 60, 40, 7);
            }

            return;
         case 14:
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 40, 0, 7);
            return;
         default:
            return;
         }
      default:
         break;
      case 20:
         // Fires a pair of kind 7 at speed 3 from the first attack point, every 8th call at level
         // 0 and every 6th at level 1, while setAttack drifts the enemy down.
         if(this.frameTimer % (8 - this.level * 2) == 0) {
            this.spawnProjectile(7, super.posX + this.attackPoints[0][0] - 5, super.posY + this.attackPoints[0][1] - 2, 0, 0, 0, 0, 3);
            this.spawnProjectile(7, super.posX + this.attackPoints[0][0] + 5, super.posY + this.attackPoints[0][1] + 2, 0, 0, 0, 0, 3);
         }
      }

   }

   /**
    * Returns -1 only when the enemy hurt the player and 0 otherwise. Only the first overlapping
    * player rect counts, and the player takes damage on each call for as long as they overlap.
    */
   public final int checkHit(Player2 player) {
      if(this.state < 0) {
         return 0;
      } else if(!GameCanvas.bombActive) {
         for(int i = 0; i < player.rects.length; ++i) {
            if(Rect.intersects(player.rects[i], this.bounds)) {
               // With cheatEnabled the contact hurts the enemy by player.collisionDamage instead;
               // the spark's status becomes 5 when takeDamage reports a kill (2) and 3 otherwise.
               if(GameCanvas.cheatEnabled) {
                  int spark = this.spawnProjectile(0, super.posX, super.posY, 0, 0, 0, 0, 0);
                  if(this.takeDamage(player.collisionDamage) > 0) {
                     if(spark > -1) {
                        GameCanvas.shells[spark].setStatus(5);
                     }
                  } else if(spark > -1) {
                     GameCanvas.shells[spark].setStatus(3);
                  }

                  return 0;
               }

               player.applyDamage(this.damage);
               return -1;
            }
         }

         return 0;
      } else {
         // While bombActive is true the enemy loses 20 health on every call, whether or not it
         // overlaps, with the spark at a random point inside its area. Spark type 5 marks a kill
         // and 3 a hit.
         int spark = this.spawnProjectile(0, super.posX + GameCanvas.randomBelow(this.width), super.posY + GameCanvas.randomBelow(this.height), 0, 0, 0, 0, 0);
         if(this.takeDamage(20) > 0) {
            if(spark > -1) {
               GameCanvas.shells[spark].setStatus(5);
            }
         } else if(spark > -1) {
            GameCanvas.shells[spark].setStatus(3);
         }

         return 0;
      }
   }

   /**
    * Subtracts amount and, once health drops below 1, pays a coin and 50 points, spawns the reward
    * effect if still owed, and retires the enemy. Returns 2 on a kill and 0 otherwise. Under a
    * bomb, a level 0 type 0 enemy (150 health) dies on the 8th call: 150 - 8 * 20 = -10.
    */
   public final int takeDamage(int amount) {
      this.health -= amount;
      if(!this.damaged) {
         this.damaged = true;
      }

      if(this.health < 1) {
         ResultScreen.addCoin();
         if(this.dropsReward) {
            GameCanvas.spawnEffect(this.type, super.posX, super.posY);
            this.dropsReward = false;
         }

         // Twelve shots around the attack point, all close to speed 30: four along the axes, four
         // diagonals at 21 (about 29.7) and four at 11 by 28 (about 30.1).
         if(this.type == 3) {
            this.lastAttack = attackTypes[this.attackTypeIndex][GameCanvas.randomBelow(attackTypes[this.attackTypeIndex].length)];
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 0, 30, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 0, -30, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 30, 0, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, -30, 0, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 21, 21, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, -21, -21, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 21, -21, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, -21, 21, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 11, 28, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, -11, 28, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 28, 11, 5);
            this.spawnProjectile(this.lastAttack, super.posX + this.attackPoints[this.pointIndex][0], super.posY + this.attackPoints[this.pointIndex][1], 0, 0, 28, -11, 5);
         }

         ResultScreen.addScore(50);
         // respawn runs after the effect and shots, so they use the position the enemy died at.
         this.respawn();
         return 2;
      }

      return 0;
   }
}
