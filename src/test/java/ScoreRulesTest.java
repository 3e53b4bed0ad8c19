/*
 * Checks the game's scoring and menu rules by calling them directly: the five-row high-score table
 * and its name grid, the store round trip, extra lives by score, the result tally's sums,
 * rectangle overlap, option and picker wrapping, and help-text paging. The game boots once and its
 * loop is stopped, so each test drives the shared static state itself. Tests that change static
 * settings, the map number or the saved score set them back, because later tests read the same
 * fields. Private fields are read and written by name through the harness's get and set.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the tables, tally, menus and boxes that the jobs rest on, with the game's loop stopped
 * at the main menu.
 */
public class ScoreRulesTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        boot();
        // With the loop thread stopped, no frame updates the statics the tests read and write.
        canvas.stopThread();
        Thread.sleep(200);
    }

    @Test
    public void highScoreTable_insertKeepsDescendingOrderAndTiesGoBelow() throws Exception {
        HighScoreTable table = new HighScoreTable();
        // Traced: 500 and then 700 both land at 0; a second 500 lands at 2, below the first; 0 is
        // refused; 600 later pushes 50 off the full table; the closing 100 ties the last entry
        // and, going below it, falls off.
        assertEquals(0, table.insertScore(500));
        assertEquals(0, table.insertScore(700));
        assertEquals(2, table.insertScore(500));
        assertEquals(-1, table.insertScore(0));
        assertEquals(3, table.insertScore(100));
        assertEquals(4, table.insertScore(50));
        assertEquals(1, table.insertScore(600));
        assertEquals(-1, table.insertScore(100));
        assertArrayEquals(new int[] {700, 600, 500, 500, 100}, (int[]) get(table, "scores"));
    }

    @Test
    public void highScoreTable_nameEditing() throws Exception {
        HighScoreTable table = new HighScoreTable();
        table.insertScore(10);
        table.moveCursorLeft(); // stops at the first cell
        table.moveCursorUp(); // wraps to the last row: 'V'
        // Adds 'V', which the press on '-' below removes again, leaving the name empty.
        table.pressKey();
        table.moveCursorRight();
        table.moveCursorRight();
        table.moveCursorRight();
        table.moveCursorRight();
        table.moveCursorRight(); // '-' (26)
        table.pressKey();
        assertEquals("", get(table, "currentName"));
        table.moveCursorDown(); // wraps to the first row: 'F'
        table.moveCursorRight();
        table.moveCursorRight(); // row end wraps to the next row's start: 'H'
        for (int i = 0; i < 5; i++) table.pressKey();
        // The fifth letter replaces the fourth, and a full name puts the cursor on '='.
        assertEquals("HHHH", get(table, "currentName"));
        // Column 6 of row 3 is the last cell of the grid and holds '='.
        assertEquals(6, get(table, "cursorCol"));
        assertEquals(3, get(table, "cursorRow"));
        table.moveCursorRight(); // stops at the last cell
        assertEquals(6, get(table, "cursorCol"));
        table.moveCursorLeft();
        // '-' deletes the last letter and returns false, since only '=' ends the entry.
        assertFalse(table.pressKey());
        assertEquals("HHH", get(table, "currentName"));
        table.moveCursorRight();
        assertTrue(table.pressKey());
        // The confirmed name is padded with spaces to four characters and goes to the row the
        // score took, here 0.
        assertEquals("HHH ", ((String[]) get(table, "names"))[0]);
    }

    @Test
    public void highScoreTable_saveAndLoadRoundTrip() throws Exception {
        HighScoreTable table = new HighScoreTable();
        // A store that doesn't exist leaves the default table, which starts with ERDO at 1000.
        table.loadScores("no such store");
        assertEquals("ERDO", ((String[]) get(table, "names"))[0]);
        assertEquals(1000, ((int[]) get(table, "scores"))[0]);

        table.insertScore(2500);
        set(table, "currentName", "ZED");
        table.moveCursorDown();
        table.moveCursorDown();
        table.moveCursorDown();
        for (int i = 0; i < 6; i++) table.moveCursorRight();
        table.pressKey();
        // The settings, map number and saved score go into the same store as the table.
        OptionsMenu.settings[0] = 1;
        OptionsMenu.settings[1] = 1;
        GameCanvas.mapNumber = 5;
        GameCanvas.savedScore = 4321;
        table.saveScores("round trip");

        // Cleared before loading, so the asserts prove the values come from the store.
        OptionsMenu.settings[0] = 0;
        OptionsMenu.settings[1] = 0;
        GameCanvas.mapNumber = 1;
        GameCanvas.savedScore = 0;
        HighScoreTable loaded = new HighScoreTable();
        loaded.loadScores("round trip");
        assertArrayEquals(new String[] {"ZED ", "ERDO", "    ", "    ", "    "}, (String[]) get(loaded, "names"));
        assertArrayEquals(new int[] {2500, 1000, 0, 0, 0}, (int[]) get(loaded, "scores"));
        assertArrayEquals(new int[] {1, 1}, OptionsMenu.settings);
        assertEquals(5, GameCanvas.mapNumber);
        assertEquals(4321, GameCanvas.savedScore);
        // Restored because other tests share these statics.
        OptionsMenu.settings[0] = 0;
        OptionsMenu.settings[1] = 0;
        GameCanvas.mapNumber = 1;
        GameCanvas.savedScore = 0;
    }

    @Test
    public void resultScreen_oneExtraLifePerThresholdCall() throws Exception {
        ResultScreen.reset();
        ResultScreen.setLives(3);
        ResultScreen.addScore(13000);
        // Index 2 of getState is the life count; 13000 gives one life.
        assertEquals(4, ResultScreen.getState(2));
        ResultScreen.addScore(6999);
        assertEquals(4, ResultScreen.getState(2));
        ResultScreen.addScore(1);
        // The running total reaches 20000 here and gives the second life.
        assertEquals(5, ResultScreen.getState(2));
        ResultScreen.setLives(9);
        ResultScreen.addScore(10000);
        // With lives set to 9, reaching a total of 30000 leaves the count at 9.
        assertEquals(9, ResultScreen.getState(2));
        // Past the last threshold no call gives another life.
        ResultScreen.setLives(1);
        ResultScreen.addScore(100000);
        ResultScreen.addScore(1);
        // The 100000 call gives only one life however far it jumps, and the later call gives none.
        assertEquals(2, ResultScreen.getState(2));
    }

    /** The frames the last tally took to drain its counters into the score. */
    private int drainFrames;

    /** Runs the tally to its end and returns the score it gave. */
    private int tally(int coins, int gems, int lives) {
        ResultScreen.reset();
        for (int i = 0; i < coins; i++) ResultScreen.addCoin();
        ResultScreen.setGemCount(gems);
        ResultScreen.setLives(lives);
        ResultScreen.initLayout();
        Graphics g = offscreen();
        int frames = 0;
        drainFrames = 0;
        while (!ResultScreen.paintScreen(g)) {
            // The frame cap fails the test rather than looping forever if the tally never ends.
            assertTrue(++frames < 2000);
            if ((Integer) get(ResultScreen.class, "phase") == 7) drainFrames++;
        }
        // The coin counter drains to zero, while the gem and life counts stay as they were.
        assertEquals(0, ResultScreen.getState(4));
        assertEquals(gems, ResultScreen.getState(5));
        assertEquals(lives, ResultScreen.getState(2));
        return ResultScreen.getState(0);
    }

    @Test
    public void resultScreen_tallyAddsCoinsGemsAndLivesExactly() throws Exception {
        GameCanvas.levelUpBack = GameCanvas.loadImage("/levelupback.png");
        // Coins are worth 25, gems 100 and lives 200: 1125 + 800 + 600 gives 2525.
        assertEquals(45 * 25 + 8 * 100 + 3 * 200, tally(45, 8, 3));
        assertEquals(22 * 100 + 25 * 200, tally(0, 22, 25));
        // With nothing to count, the tally still ends with a score of 0.
        assertEquals(0, tally(0, 0, 0));
        // 200 gems drain in 20 steps of 11, not one a frame: about 1 + 20 + 1 frames in all.
        assertEquals(200 * 100 + 25 + 200, tally(1, 200, 1));
        assertTrue("" + drainFrames, drainFrames <= 22);
    }

    @Test
    public void rect_overlapNeedsPositiveArea() {
        Rect a = new Rect(0, 0, 10, 10);
        // Rectangles that only share an edge, as at x = 10, don't overlap.
        assertFalse(Rect.intersects(a, new Rect(10, 0, 5, 5)));
        assertFalse(Rect.intersects(a, new Rect(0, 10, 5, 5)));
        // A one-pixel overlap at (9, 9) is enough.
        assertTrue(Rect.intersects(a, new Rect(9, 9, 5, 5)));
        assertTrue(Rect.intersects(a, new Rect(2, 2, 2, 2)));
        assertFalse(Rect.intersects(a, new Rect(-5, 0, 5, 10)));
        // A null rectangle never overlaps.
        assertFalse(Rect.intersects(a, null));
    }

    @Test
    public void optionsMenu_changeOptionWrapsAndSwitchesRows() {
        OptionsMenu menu = new OptionsMenu();
        OptionsMenu.settings[0] = 0;
        OptionsMenu.settings[1] = 0;
        // Options 0 and 1 step the current row's value, which wraps within its two values.
        menu.changeOption(0);
        assertEquals(1, OptionsMenu.settings[0]);
        menu.changeOption(1);
        assertEquals(0, OptionsMenu.settings[0]);
        // Option 2 moves to the second row, so the next steps change settings[1].
        menu.changeOption(2);
        menu.changeOption(1);
        menu.changeOption(1);
        assertArrayEquals(new int[] {0, 0}, OptionsMenu.settings);
        menu.changeOption(1);
        assertArrayEquals(new int[] {0, 1}, OptionsMenu.settings);
        OptionsMenu.settings[1] = 0;
    }

    @Test
    public void textPicker_wrapsBothWays() {
        TextPicker picker = new TextPicker(0, 0, new String[] {"a", "b", "c"}, new byte[] {7, 8, 9});
        // Stepping back from the first entry wraps to the last, whose byte value is 9.
        picker.prev();
        assertEquals(9, picker.getValue());
        picker.next();
        assertEquals(7, picker.getValue());
    }

    @Test
    public void scrollingMenu_pagesClampAtBothEnds() {
        ScrollingMenu panel = new ScrollingMenu(GameConstants.viewWidth, GameConstants.viewHeight);
        panel.setLines(GameConstants.helpText);
        Graphics g = offscreen();
        // Ten lines a page, rounded up: 23 lines would give 3 pages.
        int pages = (GameConstants.helpText.length + 9) / 10;
        for (int i = 0; i < 20; i++) panel.moveDown();
        // The fields are read after a paint, so the page moves are checked as a frame shows them.
        panel.paintMenu(g);
        // topIndex counts pages, not lines, and stops at the last page after extra moves.
        assertEquals(pages - 1, panel.topIndex);
        assertEquals(pages - 1, panel.currentPage);
        for (int i = 0; i < 40; i++) panel.moveUp();
        panel.paintMenu(g);
        assertEquals(0, panel.topIndex);
        assertEquals(0, panel.currentPage);
    }
}
