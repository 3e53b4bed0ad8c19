/*
 * Keeps the player's score, level, lives, coin and gem counts in one static array and plays the
 * end-of-level tally that turns coins, gems and lives into score. During play, callers change the
 * counts through reset, addScore, addLife, addCoin and the setters, and drawSprites puts some of
 * them on the HUD. addScore also grants lives when the score passes fixed thresholds. For the
 * tally, initLayout must run first; then paintScreen is called once per frame, steps a phase
 * counter from -2 to 9, and returns true on the last frame. savedState holds level, lives and gems
 * across the tally, because the count drains lives and gems to zero and they are copied back at
 * the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so there is a single shared scoreboard, and each method picks its value
 * by the same slot index as the rows of spriteTable.
 */
public final class ResultScreen {
    // Elements with their positions and initial values
    private static int[][] spriteTable = new int[][]{
        {70, 6, 0},      // 0: score
        {-1, -1, 1},     // 1: level
        {36, 6, 0},      // 2: lives
        {-1, -1, 0},     // 3: not shown
        {-1, -1, 0},     // 4: coins
        {145, 7, 0}      // 5: gems
    };

    // Score thresholds that add a life
    private static final int[] scoreThresholds = new int[]{5000, 12000, 20000, 30000, 45000, 68000, 90000, 100000};

    /**
     * Index of the next score threshold that awards a life, 0..8; at 8 every threshold is passed
     * and no more lives are awarded.
     */
    private static int stage = 0;
    /**
     * Live values by slot: 0 score, 1 level, 2 lives, 3 only ever zeroed or reset, 4 coins, 5
     * gems.
     */
    private static int[] state;
    /**
     * Same slots as state, but only 1, 2 and 5 are written, by initLayout; paintScreen reads the
     * level from here and copies all three back when the tally ends.
     */
    private static int[] savedState;
    /**
     * Tally step from -2 to 9, advanced by paintScreen; initLayout sets it to -2.
     */
    private static int phase = 0;
    /**
     * Frame counter within a phase. Phases -2, -1 and 0 never reset it, so each one's limit counts
     * on from the total left by the one before.
     */
    private static int tick = 0;
    /**
     * Vertical slide of the two 104-row halves: the top half is drawn at offsetY and the bottom
     * half at 104 - offsetY. At -104 they sit at -104 and 208, fully apart; at 0 they meet.
     */
    private static int offsetY = 0;

    // Animation values
    private static int barWidth;
    private static int barHeight;
    private static int barX;
    private static int barY;
    private static int markerWidth;
    private static int markerHeight;
    private static int markerX;
    private static int markerY;
    private static int iconWidth;
    private static int iconHeight;
    private static int iconX;
    private static int iconY;
    /**
     * Planned count-down steps for gems, coins and lives, each capped at 20; set in phase 6 and
     * used only to split the bonus points.
     */
    private static int animCount5;
    private static int animCount4;
    /**
     * Bonus earned by the tally: 25 per coin, 100 per gem, 200 per life.
     */
    private static int totalPoints;
    /**
     * Amount taken from the coin or gem count per frame in phase 7; 1 for counts up to 20, larger
     * above so the drain takes about 20 frames.
     */
    private static int decrementStep4;
    private static int decrementStep5;
    private static int animCount2;
    /**
     * Sum of the three planned step counts, forced to at least 1.
     */
    private static int totalCount;
    /**
     * Points added per frame while draining; integer division, so it can fall short of the bonus.
     */
    private static int pointsPerStep;
    /**
     * Score the tally must end on: score before the count plus totalPoints, written directly when
     * the count finishes.
     */
    private static int targetScore;
    /**
     * Item being drained in phase 7: 0 coins, 1 gems, 2 lives; put back to 0 at the end so the
     * next tally starts with coins.
     */
    private static int animIndex = 0;

    static {
        // State arrays
        state = new int[spriteTable.length];
        // Sized like state so the same slot indices work in both.
        savedState = new int[state.length];
    }

    private ResultScreen() { // Utility class
    }

    /**
     * Returns -999 for any index at or past the number of slots, which is 6.
     */
    public static final int getState(int index) {
        if (index < state.length) {
            return state[index];
        }
        return -999;
    }

    /**
     * Copies each row's start value into state, then clears threshold progress. setLevel(0) then
     * sets the level to 0 instead of the table's 1, and zeroes coins and slot 3. Lives start at 0.
     */
    public static final void reset() {
        for (int i = 0; i < spriteTable.length; i++) {
            state[i] = spriteTable[i][2];
        }
        stage = 0;
        setLevel(0);
    }

    /**
     * Grants at most one life per call, however many thresholds the new total passes, then moves
     * stage past every threshold reached. Example: stage 0, score 4000, adding 9000 gives 13000,
     * one life, and stage moves past 5000 and 12000 to 2.
     */
    public static final void addScore(int points) {
        state[0] += points;
        // The bound check comes first so scoreThresholds is never read at index 8, once all
        // thresholds are passed.
        if (stage < scoreThresholds.length && state[0] >= scoreThresholds[stage]) {
            addLife();

            while (stage < scoreThresholds.length && state[0] >= scoreThresholds[stage]) {
                stage++;
            }
        }
    }

    /**
     * Starting a level clears coins and slot 3. Score, lives and gems carry over.
     */
    public static final void setLevel(int level) {
        state[4] = 0;
        state[3] = 0;
        state[1] = level;
    }

    /**
     * Lives are capped at 9. A threshold passed at 9 lives adds nothing, but addScore still moves
     * stage past it.
     */
    public static final void addLife() {
        if (state[2] < 9) {
            state[2]++;
        }
    }

    /**
     * Sets the count as given, without the cap at 9 that addLife keeps.
     */
    public static final void setLives(int lives) {
        state[2] = lives;
    }

    /**
     * No lower bound is applied here.
     */
    public static final void loseLife() {
        state[2]--;
    }

    public static final void addCoin() {
        state[4]++;
    }

    public static final void setGemCount(int gems) {
        state[5] = gems;
    }

    /**
     * Passes the current score to the table's insertScore and returns whatever that call returns.
     */
    public static final int getRank(HighScoreTable table) {
        return table.insertScore(state[0]);
    }

    /**
     * Draws every slot that has a non-negative x and y in spriteTable, which here means score,
     * lives and gems. The score goes through drawPaddedNumber with its own glyph parameters; the
     * others use drawNumber.
     */
    public static final void drawSprites(Graphics g, Image spriteSheet) {
        for (int i = 0; i < state.length; i++) {
            // A -1 in either coordinate hides the slot, so level, slot 3 and coins are not drawn
            // on the HUD.
            if (spriteTable[i][0] >= 0 && spriteTable[i][1] >= 0) {
                if (i == 0) {
                    DrawUtil.drawPaddedNumber(g, spriteSheet, state[i], spriteTable[i][0], spriteTable[i][1],
                                          0, 94, 7, 8, 5);
                } else {
                    DrawUtil.drawNumber(g, spriteSheet, state[i], spriteTable[i][0], spriteTable[i][1],
                                    0, 102, 8, 7);
                }
            }
        }
    }

    /**
     * Must be called before the first paintScreen of a tally. It sets phase -2 with the halves
     * fully apart at offsetY -104, fixes where the three item icons go, and snapshots level, lives
     * and gems before phase 7 drains them.
     */
    public static final void initLayout() {
        phase = -2;
        tick = 0;
        offsetY = -104;
        barWidth = 30;
        barHeight = 19;
        barX = 34;
        barY = 64;
        markerWidth = 17;
        markerHeight = 17;
        markerX = 38;
        markerY = 87;
        iconWidth = 17;
        iconHeight = 17;
        iconX = 35;
        iconY = 113;

        // Taken here rather than during painting, so the copy holds the values from before any
        // counting.
        savedState[1] = state[1];
        savedState[2] = state[2];
        savedState[5] = state[5];
    }

    /**
     * Draws one frame and advances the tally; call once per frame until it returns true. Phases -2
     * to 0 slide the halves together with two overshoots. Phases 1 to 5 each add one line when
     * tick passes 10, and draw nothing on the frames in between. Phase 6 waits and plans the
     * count, 7 drains items into the score, 8 holds, and 9 slides the halves apart.
     */
    public static final boolean paintScreen(Graphics g) {
        switch (phase) {
            case -2: // Opening: the two halves of the screen meet
                // The whole view is filled black first, so the strip between the sliding halves
                // shows black while they are apart.
                g.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, offsetY, 0, 0,
                                  176, 104);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9 + offsetY, 0, 208, 75, 15);
                DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12 + offsetY,
                                 75, 208, 9, 10);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 104 - offsetY, 0, 104,
                                  176, 104);
                // The top half comes down 8 per frame: -104, -96, ... 0, then 8, which is clamped
                // to 5 on the 14th frame as an overshoot. It stays at 5 until tick passes 4, five
                // frames in all.
                offsetY += 8;
                if (offsetY > 5) {
                    offsetY = 5;
                }
                if (offsetY == 5) {
                    tick++;
                    if (tick > 4) {
                        phase++;
                    }
                }
                break;

            case -1: // Slight bounce
                g.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, offsetY, 0, 0,
                                  176, 104);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9 + offsetY, 0, 208, 75, 15);
                DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12 + offsetY,
                                 75, 208, 9, 10);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 104 - offsetY, 0, 104,
                                  176, 104);
                // Moves back up 1 per frame, from 5 to -2. tick arrives at 5 from phase -2, so the
                // first frame at -2 makes it 6, past 3, and the phase ends at once.
                offsetY--;
                if (offsetY <= -2) {
                    offsetY = -2;
                }
                if (offsetY == -2) {
                    tick++;
                    if (tick > 3) {
                        phase++;
                    }
                }
                break;

            case 0: // Settling in the final position
                g.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, offsetY, 0, 0,
                                  176, 104);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9 + offsetY, 0, 208, 75, 15);
                DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12 + offsetY,
                                 75, 208, 9, 10);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 104 - offsetY, 0, 104,
                                  176, 104);
                // From -2, one step gives 1, which is clamped to 0, and tick becomes 7. The next
                // frame makes it 8, past 7, so phase 1 starts with tick 8.
                offsetY += 3;
                if (offsetY >= 0) {
                    offsetY = 0;
                }
                if (offsetY == 0) {
                    tick++;
                    if (tick > 7) {
                        phase++;
                    }
                }
                break;

            case 1: // Title
                // Because tick carries 8 in from the slide, the title appears on the fourth call
                // (9, 10, 11, then draw). Each later line waits for tick to climb from 0 past 10,
                // so it appears on the 12th call.
                if (tick > 10) {
                    tick = 0;
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 0, 0, 0,
                                      176, 208);
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9, 0, 208, 75, 15);
                    DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12, 75, 208, 9, 10);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 64, 34, 0, 31, 48, 12);
                    phase++;
                } else {
                    tick++;
                }
                break;

            case 2: // Coins
                if (tick > 10) {
                    tick = 0;
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 0, 0, 0,
                                      176, 208);
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9, 0, 208, 75, 15);
                    DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12, 75, 208, 9, 10);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 64, 34, 0, 31, 48, 12);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, barX, barY,
                                      0, 43, barWidth, barHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 68, 49, 52, 6, 6);
                    // Coin count next to its worth at 25 each; for example, 8 coins show 8 and
                    // 200.
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4], 74, 66, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 68, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4] * 25, 109, 66, 0, 102, 8, 7);
                    phase++;
                } else {
                    tick++;
                }
                break;

            case 3: // Gems
                if (tick > 10) {
                    tick = 0;
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 0, 0, 0,
                                      176, 208);
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9, 0, 208, 75, 15);
                    DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12, 75, 208, 9, 10);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 64, 34, 0, 31, 48, 12);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, barX, barY,
                                      0, 43, barWidth, barHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 68, 49, 52, 6, 6);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4], 74, 66, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 68, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4] * 25, 109, 66, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, markerX, markerY,
                                      30, 44, markerWidth, markerHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 93, 49, 52, 6, 6);
                    // Gems are worth 100 each.
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5], 74, 92, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 93, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5] * 100, 109, 92, 0, 102, 8, 7);
                    phase++;
                } else {
                    tick++;
                }
                break;

            case 4: // Lives
                if (tick > 10) {
                    tick = 0;
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 0, 0, 0,
                                      176, 208);
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9, 0, 208, 75, 15);
                    DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12, 75, 208, 9, 10);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 64, 34, 0, 31, 48, 12);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, barX, barY,
                                      0, 43, barWidth, barHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 68, 49, 52, 6, 6);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4], 74, 66, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 68, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4] * 25, 109, 66, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, markerX, markerY,
                                      30, 44, markerWidth, markerHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 93, 49, 52, 6, 6);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5], 74, 92, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 93, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5] * 100, 109, 92, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, iconX, iconY,
                                      73, 42, iconWidth, iconHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 120, 49, 52, 6, 6);
                    // Lives are worth 200 each.
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2], 74, 119, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 120, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2] * 200, 109, 119, 0, 102, 8, 7);
                    phase++;
                } else {
                    tick++;
                }
                break;

            case 5: // Score appears
                if (tick > 10) {
                    tick = 0;
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 0, 0, 0,
                                      176, 208);
                    DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9, 0, 208, 75, 15);
                    DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12, 75, 208, 9, 10);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 64, 34, 0, 31, 48, 12);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, barX, barY,
                                      0, 43, barWidth, barHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 68, 49, 52, 6, 6);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4], 74, 66, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 68, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4] * 25, 109, 66, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, markerX, markerY,
                                      30, 44, markerWidth, markerHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 93, 49, 52, 6, 6);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5], 74, 92, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 93, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5] * 100, 109, 92, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, iconX, iconY,
                                      73, 42, iconWidth, iconHeight);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 120, 49, 52, 6, 6);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2], 74, 119, 0, 102, 8, 7);
                    DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 120, 48, 45, 7, 5);
                    DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2] * 200, 109, 119, 0, 102, 8, 7);
                    // The score appears last, below the three item lines.
                    DrawUtil.drawPaddedNumber(g, GameCanvas.hudSheet, state[0], 78, 150, 0, 94, 7, 8, 5);
                    phase++;
                } else {
                    tick++;
                }
                break;

            case 6: // Setting up the score count
                // After tick passes 30, splits the count into at most 20 steps per item. Example:
                // 45 coins give 20 planned steps and a decrement of 45 / 20 + 1 = 3, so coins go
                // 45, 42, ... and fall below zero on the 16th frame.
                if (tick > 30) {
                    tick = 0;
                    if (state[4] > 20) {
                        animCount4 = 20;
                        decrementStep4 = (state[4] / animCount4) + 1;
                    } else {
                        animCount4 = state[4];
                        decrementStep4 = 1;
                    }
                    if (state[5] > 20) {
                        animCount5 = 20;
                        decrementStep5 = (state[5] / animCount5) + 1;
                    } else {
                        animCount5 = state[5];
                        decrementStep5 = 1;
                    }
                    // Lives always drop by one per frame in phase 7, so animCount2 only changes
                    // the points per step, not how long lives take.
                    if (state[2] > 20) {
                        animCount2 = 20;
                    } else {
                        animCount2 = state[2];
                    }
                    // Example: 10 coins, 3 gems and 2 lives give 250 + 300 + 400 = 950 bonus, 15
                    // planned steps, and 950 / 15 = 63 points per step.
                    totalPoints = (state[4] * 25) + (state[5] * 100) + (state[2] * 200);
                    targetScore = state[0] + totalPoints;
                    totalCount = animCount4 + animCount5 + animCount2;
                    // Keeps the division below from dividing by zero when there are no coins, gems
                    // or lives.
                    if (totalCount == 0) {
                        totalCount = 1;
                    }
                    pointsPerStep = totalPoints / totalCount;
                    phase++;
                } else {
                    tick++;
                }
                break;

            case 7: // Items converted to score
                // Each frame takes one step from the current item and adds pointsPerStep. An item
                // is done only once it drops below zero, so 10 coins at step 1 take 11 frames, and
                // the running score can miss targetScore. The three ifs have no else, so the frame
                // that finishes one item also takes the first step of the next.
                if (animIndex == 0) {
                    state[4] -= decrementStep4;
                    state[0] += pointsPerStep;
                    if (state[4] < 0) {
                        state[4] = 0;
                        animIndex = 1;
                    }
                }
                if (animIndex == 1) {
                    state[5] -= decrementStep5;
                    state[0] += pointsPerStep;
                    if (state[5] < 0) {
                        state[5] = 0;
                        animIndex = 2;
                    }
                }
                if (animIndex == 2) {
                    state[2]--;
                    state[0] += pointsPerStep;
                    if (state[2] < 0) {
                        state[2] = 0;
                        // Snapping to the precomputed total means rounding in pointsPerStep and
                        // extra frames never change the final score.
                        state[0] = targetScore;
                        phase++;
                        animIndex = 0;
                    }
                }
                // Unlike phases 1 to 6, every frame here redraws the whole screen, so the falling
                // counts and the rising score are shown as they change.
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 0, 0, 0,
                                  176, 208);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9, 0, 208, 75, 15);
                DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12, 75, 208, 9, 10);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 64, 34, 0, 31, 48, 12);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, barX, barY,
                                  0, 43, barWidth, barHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 68, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4], 74, 66, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 68, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4] * 25, 109, 66, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, markerX, markerY,
                                  30, 44, markerWidth, markerHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 93, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5], 74, 92, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 93, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5] * 100, 109, 92, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, iconX, iconY,
                                  73, 42, iconWidth, iconHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 120, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2], 74, 119, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 120, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2] * 200, 109, 119, 0, 102, 8, 7);
                DrawUtil.drawPaddedNumber(g, GameCanvas.hudSheet, state[0], 78, 150, 0, 94, 7, 8, 5);
                break;

            case 8: // Pause before the exit
                // tick is 0 coming from phase 6, so the finished tally holds for 61 calls and
                // phase 9 starts on the 62nd.
                if (tick > 60) {
                    tick = 0;
                    phase++;
                } else {
                    tick++;
                }
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 0, 0, 0,
                                  176, 208);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9, 0, 208, 75, 15);
                DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12, 75, 208, 9, 10);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 64, 34, 0, 31, 48, 12);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, barX, barY,
                                  0, 43, barWidth, barHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 68, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4], 74, 66, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 68, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4] * 25, 109, 66, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, markerX, markerY,
                                  30, 44, markerWidth, markerHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 93, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5], 74, 92, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 93, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5] * 100, 109, 92, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, iconX, iconY,
                                  73, 42, iconWidth, iconHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 120, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2], 74, 119, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 120, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2] * 200, 109, 119, 0, 102, 8, 7);
                DrawUtil.drawPaddedNumber(g, GameCanvas.hudSheet, state[0], 78, 150, 0, 94, 7, 8, 5);
                break;

            case 9: // Exit: the two halves of the screen move apart
                // offsetY enters at 0, left there by phase 0. The title, coin and gem lines use
                // +offsetY and go up with the top half; the lives and score lines use -offsetY and
                // go down with the bottom half.
                g.setClip(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, offsetY, 0, 0,
                                  176, 104);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 51, 9 + offsetY, 0, 208, 75, 15);
                DrawUtil.drawNumber(g, GameCanvas.levelUpBack, savedState[1] - 1, 115, 12 + offsetY,
                                 75, 208, 9, 10);
                DrawUtil.drawImageClipped(g, GameCanvas.levelUpBack, 0, 104 - offsetY, 0, 104 + 5,
                                  176, 104);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 64, 34 + offsetY, 0, 31, 48, 12);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, barX, barY + offsetY,
                                  0, 43, barWidth, barHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 68 + offsetY, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4], 74, 66 + offsetY, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 68 + offsetY, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[4] * 25, 109, 66 + offsetY, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, markerX, markerY + offsetY,
                                  30, 44, markerWidth, markerHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 93 + offsetY, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5], 74, 92 + offsetY, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 93 + offsetY, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[5] * 100, 109, 92 + offsetY, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, iconX, iconY - offsetY,
                                  73, 42, iconWidth, iconHeight);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 67, 120 - offsetY, 49, 52, 6, 6);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2], 74, 119 - offsetY, 0, 102, 8, 7);
                DrawUtil.drawImageClipped(g, GameCanvas.hudSheet, 100, 120 - offsetY, 48, 45, 7, 5);
                DrawUtil.drawNumber(g, GameCanvas.hudSheet, state[2] * 200, 109, 119 - offsetY, 0, 102, 8, 7);
                DrawUtil.drawPaddedNumber(g, GameCanvas.hudSheet, state[0], 78, 150 - offsetY, 0, 94, 7, 8, 5);
                // Opens 3 per frame: 0, -3, ... -102, then -105, which is clamped to -104 on the
                // 35th frame. It holds there until tick passes 5, which is six frames.
                offsetY -= 3;
                if (offsetY < -104) {
                    offsetY = -104;
                }
                if (offsetY == -104) {
                    tick++;
                    if (tick > 5) {
                        // Puts back the level, lives and gems saved by initLayout, so play goes on
                        // with them. The score keeps the bonus, and coins stay at zero.
                        state[1] = savedState[1];
                        state[2] = savedState[2];
                        state[5] = savedState[5];
                        // phase stays at 9 after this, so initLayout has to run before the next
                        // tally starts.
                        return true;
                    }
                }
                return false;
        }
        // Every other phase reports the tally as unfinished.
        return false;
    }
}
