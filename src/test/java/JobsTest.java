/*
 * Drives each menu job through the live game shared with the harness: one boot per JVM, then most
 * tests go back to the main menu and press keys on the host thread. The checks read private fields
 * by reflection, parse the record store's bytes, or sample pixels from an offscreen paint. All
 * tests share the canvas and the static game state and run in no set order. Tests that change
 * settings, the cheat flag or saved progress therefore put the values they rely on back, or set
 * them, themselves.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test a job of ../shared/jobs.md (but exit, in ExitJobTest), each through the running game
 * from the main menu.
 */
public class JobsTest extends GameHarness {

    @BeforeClass
    public static void start() throws Exception {
        // Only the first boot in the JVM starts the MIDlet and fills bootStates and bootTicks;
        // later calls just wait for the menu state 3.
        boot();
    }

    @Test
    public void start_splashesThenLoadingThenMenu() throws Exception {
        // The boot passes through states 0, 1 and -1 before the menu. Consecutive repeats were
        // dropped while polling, so each state shows once however many polls saw it.
        assertEquals(Arrays.asList(0, 1, -1), bootStates);
        assertEquals(Boolean.TRUE, get(canvas, "assetsLoaded"));
        // 29 loading steps fill 87 of the bar's 89 pixels.
        assertEquals(29, bootTicks);
        assertNotNull(GameCanvas.titleImage);
        assertNotNull(GameCanvas.wingImage);
        assertNotNull(GameCanvas.shipSheet);
        // A missing image loads as null; a small stack keeps a runaway retry short.
        Object[] loaded = {canvas};
        // loaded starts as the canvas, which is non-null, so assertNull below only holds if
        // loadImage really returned null. join makes the worker's write visible before the check.
        Thread load = new Thread(null, () -> loaded[0] = GameCanvas.loadImage("/none.png"), "load", 1 << 16);
        load.start();
        load.join();
        assertNull(loaded[0]);
    }

    @Test
    public void mainMenu_cyclesItemsAndOpensOne() throws Exception {
        toMenu();
        TextPicker menu = menu();
        // From item 0, one DOWN selects index 1. Two UPs then go to 0 and wrap to the last item,
        // showing that the picker cycles both ways.
        press(DOWN);
        assertEquals("读  取", menu.items[menu.selected]);
        press(UP);
        press(UP);
        assertEquals("退  出", menu.items[menu.selected]);
        // On black, the selected row shows in the highlight white, the rows around it in the blue.
        Image shot = Image.createImage(GameConstants.viewWidth, GameConstants.viewHeight);
        // A new mutable Image starts white, and a new Graphics draws in black, so this fill gives
        // the black background the colour test expects.
        shot.getGraphics().fillRect(0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
        menu.paint(shot.getGraphics());
        int[] rgb = new int[GameConstants.viewWidth * GameConstants.viewHeight];
        shot.getRGB(rgb, 0, GameConstants.viewWidth, 0, 0, GameConstants.viewWidth, GameConstants.viewHeight);
        // One row band is the tallest item plus the spacing. The assertions expect the selected
        // item in the first band and the next item in the second.
        int row = menu.maxHeight + menu.itemSpacing;
        assertTrue(tinted(rgb, false, menu.originY, menu.originY + row));
        assertFalse(tinted(rgb, true, menu.originY, menu.originY + row));
        assertTrue(tinted(rgb, true, menu.originY + row, menu.originY + 2 * row));
        // Three DOWNs from the last item wrap to index 2. Its value 6 is the game state that FIRE
        // opens, the same state openMenuItem(2) reaches in the settings test.
        press(DOWN);
        press(DOWN);
        press(DOWN);
        assertEquals(6, menu.getValue());
        press(FIRE);
        waitState(6, 2000);
    }

    /** Whether rows fromY to toY hold a text pixel in grey (white, smoothed) or else in blue. */
    private static boolean tinted(int[] rgb, boolean grey, int fromY, int toY) {
        // The pixels are row-major, so row y begins at index y * viewWidth, and this range covers
        // whole rows fromY up to toY.
        for (int i = fromY * GameConstants.viewWidth; i < toY * GameConstants.viewWidth; i++) {
            // getRGB packs pixels as ARGB, so bits 16 to 23 are red and the low byte is blue.
            int red = rgb[i] >> 16 & 0xFF, blue = rgb[i] & 0xFF;
            // blue > 0x40 skips the black background. Grey text needs red equal to blue; blue text
            // needs red under a quarter of blue, so blue 0xC0 passes only with red below 0x30.
            if (blue > 0x40 && (grey ? red == blue : red < blue / 4)) return true;
        }
        return false;
    }

    @Test
    public void settings_changeSaveAndComeBack() throws Exception {
        openMenuItem(2);
        waitState(6, 2000);
        // Both settings are 0/1 toggles, so the expected value after one change is 1 - old. RIGHT
        // flips sound on the first row, and DOWN then LEFT flips difficulty on the second.
        int sound = OptionsMenu.settings[0];
        int difficulty = OptionsMenu.settings[1];
        press(RIGHT);
        assertEquals(1 - sound, OptionsMenu.settings[0]);
        press(DOWN);
        press(LEFT);
        assertEquals(1 - difficulty, OptionsMenu.settings[1]);
        press(FIRE);
        waitState(3, 2000);
        // savedSettings reads the first nine ints of record 1. A match here proves FIRE wrote the
        // record before returning to the menu.
        int[] saved = savedSettings();
        assertEquals(1 - sound, saved[0]);
        assertEquals(1 - difficulty, saved[1]);

        // What a restart does: loadAssets reads them back from the record store.
        OptionsMenu.settings[0] = sound;
        // The in-memory values are put back first, so only a reload from the record store can
        // bring the changed values back.
        OptionsMenu.settings[1] = difficulty;
        onHost(() -> canvas.loadAssets());
        assertEquals(1 - sound, OptionsMenu.settings[0]);
        assertEquals(1 - difficulty, OptionsMenu.settings[1]);
        // Leaves sound and difficulty at 0, the state the pause and music tests start from.
        OptionsMenu.settings[0] = 0;
        OptionsMenu.settings[1] = 0;
    }

    @Test
    public void ranking_showsTheFiveBestWithTheDefaultEntry() throws Exception {
        openMenuItem(3);
        waitState(7, 2000);
        String[] names = (String[]) get(scoreTable(), "names");
        int[] scores = (int[]) get(scoreTable(), "scores");
        assertEquals(5, names.length);
        assertTrue(Arrays.asList(names).contains("ERDO"));
        // The default entry keeps its score of 1000 whatever runs have been added, and the loop
        // after it checks that the five scores never rise down the table.
        assertEquals(1000, scores[Arrays.asList(names).indexOf("ERDO")]);
        for (int i = 1; i < 5; i++) assertTrue(scores[i] <= scores[i - 1]);
        press(SOFT_RIGHT);
        waitState(3, 2000);
    }

    @Test
    public void help_turnsPagesAndReturns() throws Exception {
        openMenuItem(4);
        waitState(8, 2000);
        ScrollingMenu panel = (ScrollingMenu) get(canvas, "panel");
        // assertSame proves the panel shows the help array itself, not a copy.
        assertSame(GameConstants.helpText, panel.lines);
        press(DOWN);
        press(DOWN);
        // The pause gives the game loop time to act on the presses before currentPage is read. Two
        // DOWNs reach page 2 and one UP comes back to 1.
        Thread.sleep(200);
        assertEquals(2, panel.currentPage);
        press(UP);
        Thread.sleep(200);
        assertEquals(1, panel.currentPage);
        press(FIRE);
        waitState(3, 2000);
    }

    @Test
    public void newGame_storyHintLoadingIntroIntoPlay() throws Exception {
        openMenuItem(0);
        waitState(16, 5000);
        // SOFT_RIGHT at state 16 leaves a new game before it starts, proving the way back before
        // the full run below.
        press(SOFT_RIGHT);
        waitState(3, 2000);

        newGameToPlay();
        assertEquals(1, GameCanvas.mapNumber);
        // Slot 2 of ResultScreen holds the lives, which a new game starts at 4.
        assertEquals(4, ResultScreen.getState(2));
        // Map section [1] of /m.txt: "40,20,0,1;" is offset 20, x 040, row 00, lane 1.
        String[] map = (String[]) get(canvas, "mapStrings");
        assertEquals("0000000", map[0]);
        assertEquals("20040001", map[1]);
        // An empty string ends the list of entries. For map 1 the first empty one is at index 7.
        assertEquals("", map[7]);
    }

    @Test
    public void play_steersInsideTheScreenFiresAndSpawnsTheMap() throws Exception {
        newGameToPlay();
        Player2 player = canvas.player;
        // Kind 8 marks the plane's own shots, which it fires without any key held.
        waitFor("the plane's own fire", 2000, () -> {
            for (int i = 0; i < GameCanvas.shells.length; i++)
                if (GameCanvas.shells[i].active && GameCanvas.shells[i].kind == 8) return true;
            return false;
        });
        // Each hold lasts long enough to reach the edge, so the position must equal the clamp:
        // screenWidth - width on the right and minY at the top.
        hold(RIGHT);
        Thread.sleep(1500);
        release(RIGHT);
        assertEquals(GameConstants.screenWidth - Player2.width, player.posX);
        hold(UP);
        Thread.sleep(2000);
        release(UP);
        assertEquals(GameConstants.minY, player.posY);
        hold(LEFT);
        Thread.sleep(300);
        release(LEFT);
        // After LEFT is released, posX must stay put for 300 ms, so the plane moves only while a
        // key is held.
        int x = player.posX;
        Thread.sleep(300);
        assertEquals(x, player.posX);

        waitFor("an enemy from the map", 10000, () -> canvas.enemies[0].active);

        // A shot hurts the enemy: flying under it, the plane's own fire takes a coin from it.
        onHost(() -> {
            player.posX = canvas.enemies[0].posX;
            // y 150 with the enemy's x puts the plane in line under it, where its automatic fire
            // can hit.
            player.posY = 150;
        });
        // Slot 4 counts coins and slot 0 the score. One kill gives at least the 50 points checked
        // here.
        waitFor("a coin", 10000, () -> ResultScreen.getState(4) > 0);
        assertTrue(ResultScreen.getState(0) >= 50);
    }

    @Test
    public void bomb_spendsASpeedLevelAndBlastsShots() throws Exception {
        newGameToPlay();
        int[] shot = {-1};
        onHost(() -> {
            while (shot[0] < 0) shot[0] = GameCanvas.spawnSpark(3, 20, 20, 0, 0, 0, 0, 0);
        });
        int level = Player2.speedLevel;
        assertTrue(level > 0);
        // In play, FIRE sets off the bomb, which costs one speed level; ResultScreen slot 5
        // mirrors Player2.speedLevel.
        press(FIRE);
        waitFor("the bomb", 2000, () -> GameCanvas.bombActive);
        assertEquals(level - 1, Player2.speedLevel);
        assertEquals(level - 1, ResultScreen.getState(5));
        assertEquals(1, canvas.player.bombState);
        // Status 3 is what the bomb leaves on a shot it caught. Waiting for the bomb to end keeps
        // it out of later tests.
        assertEquals(3, GameCanvas.shells[shot[0]].status);
        waitFor("the end of the bomb", 10000, () -> !GameCanvas.bombActive);
    }

    @Test
    public void boss_haltsTheMapAndItsEndGivesTheTallyAndNextMap() throws Exception {
        newGameToPlay();
        Stage boss = scrollToBoss();
        // While the boss is up the map is halted, so mapIndex must not move even over half a
        // second of frames.
        assertTrue(GameCanvas.mapHalted);
        int index = (Integer) get(canvas, "mapIndex");
        Thread.sleep(500);
        assertEquals(index, get(canvas, "mapIndex"));

        onHost(() -> {
            // Map 1's boss is kind 0, which has three parts, so one huge hit on each of parts 0 to
            // 2 destroys it.
            for (int part = 0; part < 3; part++) boss.applyDamage(1000000, part);
        });
        // Sub-state 9 is the tally. The counters are captured before the bonus is added.
        waitPlay(9, 20000);
        int score = ResultScreen.getState(0), coins = ResultScreen.getState(4);
        int speed = ResultScreen.getState(5), lives = ResultScreen.getState(2);
        assertEquals(2, GameCanvas.mapNumber);
        waitPlay(5, 20000);
        waitPlay(8, 60000);
        // The tally adds 25 per coin, 100 per speed level and 200 per life. For example, 2 coins,
        // speed 3 and 4 lives add 50 + 300 + 800 = 1150.
        assertEquals(score + coins * 25 + speed * 100 + lives * 200, ResultScreen.getState(0));
        assertEquals(lives, ResultScreen.getState(2));
        // Reaching map 2 saves its number into slot 2 of the record's settings.
        assertEquals(2, savedSettings()[2]);
        assertEquals("20050041", ((String[]) get(canvas, "mapStrings"))[1]);
    }

    /** Plays until the last life goes, with a score that ranks, into name entry; returns its slot. */
    private int loseLastLife() throws Exception {
        newGameToPlay();
        onHost(() -> {
            ResultScreen.setLives(1);
            // With one life left and 300 points added, one hit ends the game with a score high
            // enough to reach name entry.
            ResultScreen.addScore(300);
        });
        shootPlayer();
        // Sub-state 7 is the game-over step; state 12 follows it once the score has ranked.
        waitPlay(7, 10000);
        assertEquals(0, ResultScreen.getState(2));
        waitState(12, 15000);
        return (Integer) get(scoreTable(), "selectedIndex");
    }

    @Test
    public void gameOver_thenNameEntryWhenTheScoreRanks() throws Exception {
        int slot = loseLastLife();
        int[] scores = (int[]) get(scoreTable(), "scores");
        // The new score has already been placed into the table at the slot being named.
        assertEquals(ResultScreen.getState(0), scores[slot]);
        press(SOFT_RIGHT);
        waitState(3, 2000);
        // Leaving with SOFT_RIGHT keeps the slot's name as four spaces, the blank name.
        assertEquals("    ", ((String[]) get(scoreTable(), "names"))[slot]);
    }

    @Test
    public void nameEntry_typesDeletesConfirmsAndSaves() throws Exception {
        int slot = loseLastLife();
        int score = ((int[]) get(scoreTable(), "scores"))[slot];
        HighScoreTable table = scoreTable();
        set(table, "currentName", "");
        press(FIRE); // A
        press(RIGHT);
        press(FIRE); // B
        press(DOWN);
        press(FIRE); // I
        press(DOWN);
        press(DOWN);
        for (int i = 0; i < 4; i++) press(RIGHT);
        press(FIRE); // '-' deletes the I
        press(RIGHT);
        press(FIRE); // '=' confirms
        waitState(7, 2000);
        String[] names = (String[]) get(table, "names");
        assertEquals("AB  ", names[slot]);
        java.io.DataInputStream in = record();
        // The record starts with nine 4-byte settings, 36 bytes in all, and each entry takes 12
        // bytes: four 2-byte chars and a 4-byte score. Slot 2 therefore starts at byte 60.
        in.skipBytes(36 + 12 * slot);
        assertEquals("AB  ", "" + in.readChar() + in.readChar() + in.readChar() + in.readChar());
        assertEquals(score, in.readInt());
    }

    @Test
    public void pause_menuItemsCheatAndResume() throws Exception {
        newGameToPlay();
        // SOFT_LEFT in play opens the pause menu, state 10, which has four items.
        press(SOFT_LEFT);
        waitState(10, 2000);
        MessageBox box = (MessageBox) get(canvas, "pauseMenu");
        assertEquals(4, box.items.length);
        press(DOWN);
        press(FIRE);
        // The second item opens state 11, and FIRE there comes back to the pause menu.
        waitState(11, 2000);
        press(FIRE);
        waitState(10, 2000);
        press(DOWN);
        press(DOWN);
        // FIRE on the sound item sets sound to off (1) and relabels item 2. The second FIRE turns
        // it back on.
        press(FIRE);
        assertEquals(1, OptionsMenu.settings[0]);
        assertEquals("声音:关闭", ((String[]) get(canvas, "pauseMenuItems"))[2]);
        press(FIRE);
        assertEquals(0, OptionsMenu.settings[0]);

        boolean cheat = GameCanvas.cheatEnabled;
        // Keys above 7 go through as their character codes, so this types the digits 3736, which
        // toggle the cheat.
        press('3');
        press('7');
        press('3');
        press('6');
        assertEquals(!cheat, GameCanvas.cheatEnabled);
        press(SOFT_RIGHT);
        // SOFT_RIGHT resumes play at sub-state 4.
        waitPlay(4, 2000);

        // The host hiding the canvas pauses too; 回主菜单 leaves the game.
        onHost(() -> canvas.hideNotify());
        waitState(10, 2000);
        press(UP);
        press(FIRE);
        waitState(3, 2000);
        // Returning to the menu resets the sub-state to 0. The cheat is then switched off for
        // later tests.
        assertEquals(0, subState());
        GameCanvas.cheatEnabled = false;
    }

    /** Saves progress as a level start does, changes it in memory, then 读取 resumes it into play. */
    private void loadSavedGame(int map, int lives, int score, int weapon, int mode) throws Exception {
        toMenu();
        onHost(() -> {
            GameCanvas.mapNumber = map;
            GameCanvas.savedLives = lives;
            GameCanvas.savedScore = score;
            GameCanvas.savedWeapon = weapon;
            GameCanvas.savedMode = mode;
            // saveScores writes the record with these saved fields. The fields are then set back
            // to a new game's values, so the load below has to come from the record.
            scoreTable().saveScores(GameConstants.tagLine);
            GameCanvas.mapNumber = 1;
            GameCanvas.savedLives = 4;
            GameCanvas.savedScore = 0;
        });
        openMenuItem(1);
        // Menu item 1 reads the record and enters the story at state 15.
        waitState(15, 3000);
        storyToPlay();
    }

    @Test
    public void load_resumesTheProgressSavedAtTheLastLevelStart() throws Exception {
        loadSavedGame(3, 2, 1234, 1, 2);
        assertEquals(3, GameCanvas.mapNumber);
        assertEquals(2, ResultScreen.getState(2));
        assertEquals(1234, ResultScreen.getState(0));
        assertEquals(1, canvas.player.weapon);
        // The saved mode shows up as the plane's variant, and map 3's first entry confirms that
        // its map text was loaded.
        assertEquals(2, canvas.player.variant);
        assertEquals("20090061", ((String[]) get(canvas, "mapStrings"))[1]);
    }

    @Test
    public void ending_afterMapSixThenCreditsThenNameEntry() throws Exception {
        loadSavedGame(6, 4, 0, 0, 0);
        Stage boss = scrollToBoss();
        // Kind 4 has a single part, so one hit on part 0 destroys the last boss.
        assertEquals(4, boss.kind);
        onHost(() -> boss.applyDamage(1000000, 0));
        waitPlay(5, 30000);
        // State 17 is the ending, and mapNumber is back to 1. FIRE pages through it to state 13,
        // and one more FIRE reaches name entry.
        waitState(17, 60000);
        assertEquals(1, GameCanvas.mapNumber);
        pressUntil(FIRE, 13, 0, 20000);
        press(FIRE);
        waitState(12, 5000);
        press(SOFT_RIGHT);
        waitState(3, 2000);
    }

    @Test
    public void music_playsEachTrackWithSoundOnAndNoneWithSoundOff() throws Exception {
        // MidiPlayer is reached through its static instance, whose trackPath, stream and player
        // fields show what is playing.
        Object midi = get(MidiPlayer.class, "instance");
        String[] tracks = {"bgMusic", "bossMusic", "starMusic", "upMusic", "gameOverMusic"};
        // Sound setting 0 means on. Even tracks go through playLoop and odd ones through playOnce,
        // so both paths are covered.
        OptionsMenu.settings[0] = 0;
        for (int i = 0; i < tracks.length; i++) {
            String path = (String) get(GameCanvas.class, tracks[i]);
            if (i % 2 == 0) OptionsMenu.playLoop(path);
            else OptionsMenu.playOnce(path);
            assertEquals(path, get(midi, "trackPath"));
            assertNotNull(path, get(midi, "stream"));
            assertEquals(Player.STARTED, ((Player) get(midi, "player")).getState());
        }
        new OptionsMenu().stopSound();
        // stopSound drops the player, and with sound set to 1 neither call creates a new one.
        assertNull(get(midi, "player"));

        OptionsMenu.settings[0] = 1;
        OptionsMenu.playLoop("/bg.mid");
        OptionsMenu.playOnce("/up.mid");
        assertNull(get(midi, "player"));
        OptionsMenu.settings[0] = 0;
    }
}
