/*
 * Checks the rules of scrolling, damage, bosses, shots and pickups on a game brought into play and
 * then frozen: the loop is stopped, so each test calls the game's methods directly. clear runs
 * before every test and empties enemies, bosses and pickups. It also resets the flags, difficulty
 * and ResultScreen counters, because all tests share static state. scroll, plane and collect build
 * the inputs, and the harness's reflection reaches private fields and methods.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the map, the plane, the enemies, the bosses and the pickups, in a game brought into play
 * and then stopped, so each test steps the pieces itself.
 */
public class PlayRulesTest extends GameHarness {
    /**
     * Parameter types for calling a private method that takes one int.
     */
    private static final Class[] INT = {int.class};
    /**
     * A fresh offscreen Graphics for each test, used as the target for ticks and draws.
     */
    private Graphics g;

    @BeforeClass
    public static void start() throws Exception {
        boot();
        newGameToPlay();
        canvas.stopThread();
        // The pause lets the stopped loop finish, so no frame runs alongside the direct calls
        // below.
        Thread.sleep(200);
    }

    @Before
    public void clear() throws Exception {
        g = offscreen();
        GameCanvas.updateAllSparks();
        for (int i = 0; i < canvas.enemies.length; i++) canvas.enemies[i].respawn();
        for (int i = 0; i < canvas.missiles.length; i++) canvas.missiles[i].destroy();
        BouncingPickup[] effects = (BouncingPickup[]) get(GameCanvas.class, "effects");
        for (int i = 0; i < effects.length; i++) effects[i].active = false;
        GameCanvas.mapHalted = false;
        GameCanvas.bombActive = false;
        GameCanvas.cheatEnabled = false;
        // Difficulty 0 is assumed, for example by the health value of 150 checked in the enemy
        // test.
        OptionsMenu.settings[1] = 0;
        // Zeroes the counters, so the score, coin and speed checks count only this test's events.
        ResultScreen.reset();
    }

    private void scroll(int distance) throws Exception {
        // distance is how far the map has scrolled; updateMapScroll takes it negated, just as
        // scrollX = -1000 jumps forward in the harness.
        call(canvas, "updateMapScroll", INT, -distance);
    }

    @Test
    public void map_entriesSpawnInTurnTheBossHaltsAndTheEndAdvances() throws Exception {
        canvas.loadMapText(1);
        set(canvas, "mapIndex", 0);
        set(canvas, "mapOffset", 0);
        set(canvas, "mapRow", -1);
        GameCanvas.mapNumber = 1;
        // "100,140,0,5;" pads the x to three digits and the row to two.
        assertEquals("140100005", ((String[]) get(canvas, "mapStrings"))[5]);
        scroll(1); // the first entry only arms the second
        assertFalse(canvas.enemies[0].active);
        // Map 1's second entry, "20040001", has offset 20, so nothing spawns until the scroll
        // passes 20. At 21 the enemy appears at x 40.
        assertEquals(20, get(canvas, "mapOffset"));
        scroll(20);
        assertFalse(canvas.enemies[0].active);
        scroll(21);
        assertTrue(canvas.enemies[0].active);
        assertEquals(0, canvas.enemies[0].type);
        assertEquals(40, canvas.enemies[0].posX);
        // Steps one unit at a time, so no entry is skipped on the way to the boss that halts the
        // map.
        for (int d = 22; !GameCanvas.mapHalted; d++) scroll(d);
        assertTrue(canvas.missiles[0].active);
        assertEquals(0, canvas.missiles[0].kind);
        int index = (Integer) get(canvas, "mapIndex");
        // While the map is halted even a jump to 5000 leaves the cursor and the map number as they
        // were.
        scroll(5000);
        assertEquals(index, get(canvas, "mapIndex"));
        assertEquals(1, GameCanvas.mapNumber);
        GameCanvas.mapHalted = false;
        // Once unhalted, the next scroll passes the end: map 2 begins and the sub-state becomes 9,
        // the tally.
        scroll(5001);
        assertEquals(2, GameCanvas.mapNumber);
        assertEquals(9, subState());
    }

    @Test
    public void map_eachOfTheSixMapsEndsWithItsBoss() throws Exception {
        int[] bosses = {11, 12, 14, 13, 14, 15};
        for (int map = 1; map <= 6; map++) {
            canvas.loadMapText(map);
            String[] entries = (String[]) get(canvas, "mapStrings");
            int last = 0;
            while (entries[last + 1] != "") last++;
            String boss = entries[last];
            // The boss code is the two characters before an entry's final character.
            assertEquals("map " + map, bosses[map - 1], Integer.parseInt(boss.substring(boss.length() - 3, boss.length() - 1)));
        }
    }

    private Player2 plane() {
        Player2 player = new Player2();
        player.setStage(0);
        player.setPosition(70, 100);
        player.setDirection(0);
        // One tick at direction 0 sets the plane up in place, including the rects that collect
        // collides against.
        player.tick(g, 0, 0);
        return player;
    }

    @Test
    public void player2_damageIsIgnoredWhileFlashingAndTheCheatKeepsEnergy() {
        Player2 player = plane();
        player.energy = 100;
        // A 50-point hit leaves the plane alive (return 0) and starts the blink. During the blink
        // a 500-point hit changes nothing.
        assertEquals(0, player.applyDamage(50));
        assertEquals(50, player.energy);
        assertTrue(player.flashing);
        assertEquals(0, player.applyDamage(500));
        assertEquals(50, player.energy);
        // Thirty frames end the blink without a respawn, since the plane was never destroyed.
        for (int i = 0; i < 30; i++) player.drawSprite(g, new int[][] {{0, 0, 1}});
        assertFalse(player.flashing);
        assertFalse(player.respawned);
        GameCanvas.cheatEnabled = true;
        assertEquals(0, player.applyDamage(500));
        assertEquals(50, player.energy);
    }

    @Test
    public void player2_destructionBlinksThenRespawns() {
        Player2 player = plane();
        // A fresh plane does not survive 50 damage: applyDamage returns 1, and after the blink it
        // respawns at x 70, y 300.
        assertEquals(1, player.applyDamage(50));
        assertTrue(player.flashing);
        for (int i = 0; i < 40 && !player.respawned; i++) player.drawSprite(g, new int[][] {{0, 0, 1}});
        assertTrue(player.respawned);
        assertFalse(player.flashing);
        assertEquals(70, player.posX);
        assertEquals(300, player.posY);
    }

    @Test
    public void player2_staysInsideTheScreen() {
        Player2 player = plane();
        // Each row holds a direction, the expected x and the expected y; -1 means that axis is not
        // checked.
        int[][] moves = {{3, 0, -1}, {4, GameConstants.screenWidth - Player2.width, -1},
                {1, -1, GameConstants.minY}, {2, -1, GameConstants.screenHeight - Player2.height}};
        for (int i = 0; i < moves.length; i++) {
            player.setDirection(moves[i][0]);
            // Sixty ticks in one direction are enough to reach that side's clamp.
            for (int t = 0; t < 60; t++) player.tick(g, 0, 0);
            if (moves[i][1] >= 0) assertEquals(moves[i][1], player.posX);
            if (moves[i][2] >= 0) assertEquals(moves[i][2], player.posY);
        }
    }

    @Test
    public void enemy_takeDamageKillsBelowOneHealthWithScoreCoinAndReward() throws Exception {
        Enemy enemy = canvas.enemies[0];
        enemy.init(0, 0, 9, 60, -10);
        // At difficulty 0 kind 0 has 150 health: 149 leaves it active, and the next point kills
        // it, returning 2.
        assertEquals(0, enemy.takeDamage(149));
        assertTrue(enemy.active);
        assertEquals(2, enemy.takeDamage(1));
        assertFalse(enemy.active);
        // The kill adds 50 points and one coin, and it starts a reward pickup in the first effects
        // slot.
        assertEquals(50, ResultScreen.getState(0));
        assertEquals(1, ResultScreen.getState(4));
        BouncingPickup[] effects = (BouncingPickup[]) get(GameCanvas.class, "effects");
        assertTrue(effects[0].active);

        // Kind 3 starts with no health: any hit kills it and it bursts into twelve shots.
        enemy.init(3, 0, 9, 60, -10);
        enemy.posY = 50;
        assertEquals(2, enemy.takeDamage(0));
        int shots = 0;
        for (int i = 0; i < GameCanvas.shells.length; i++) if (GameCanvas.shells[i].active) shots++;
        // The count allows for fewer than twelve free slots, as long as at least eight shots went
        // out. No reward pickup follows this kind.
        assertTrue(shots >= 8);
        assertFalse(effects[1].active);
    }

    @Test
    public void stage_applyDamageDestroysEachKindOnlyWithAllItsParts() throws Exception {
        // The number of parts per boss kind, 0 to 4.
        int[] parts = {3, 4, 6, 4, 1};
        for (int kind = 0; kind < parts.length; kind++) {
            ResultScreen.reset();
            Stage boss = new Stage(-1, 1);
            boss.loadStage(kind, 0, 9, 70, -10);
            for (int part = 0; part < parts[kind] - 1; part++) {
                // Destroying any part but the last returns 2 and scores nothing.
                assertEquals("kind " + kind, 2, boss.applyDamage(1000000, part));
                assertEquals(0, ResultScreen.getState(0));
            }
            // The last part returns 3, scores 200, and sets action to -1.
            assertEquals("kind " + kind, 3, boss.applyDamage(1000000, parts[kind] - 1));
            assertEquals(200, ResultScreen.getState(0));
            assertEquals(-1, get(boss, "action"));
        }
    }

    @Test
    public void stage_armShotsLeaveFromTheArmsOfKindOne() {
        for (int action = 18; action <= 19; action++) {
            GameCanvas.updateAllSparks();
            Stage boss = new Stage(-1, 1);
            boss.loadStage(1, 0, 9, 70, -10);
            boss.setAction(action);
            // In actions 18 and 19, one animation step fires two shots, each at the boss's y plus
            // the first arm's offset.
            boss.updateAnimation();
            int shots = 0;
            for (int i = 0; i < GameCanvas.sparks.length; i++) {
                if (GameCanvas.sparks[i].active) {
                    shots++;
                    assertEquals("action " + action, boss.posY + Stage.shotOffsets[0][1], GameCanvas.sparks[i].posY);
                }
            }
            assertEquals(2, shots);
        }
    }

    @Test
    public void actor_shotsUpAndRightFaceTheirOwnSlots() {
        // Shallow up-right is slot 7, steep up-right 8, straight up 9.
        int[][] shots = {{28, -11, 7}, {11, -28, 8}, {0, -32, 9}};
        for (int i = 0; i < shots.length; i++) {
            // Each spark starts at (80, 100) with the given velocity. Its segment slot must match
            // the direction of travel.
            int slot = GameCanvas.spawnSpark(12, 80, 100, 0, 0, shots[i][0], shots[i][1], 5);
            assertEquals(shots[i][2], get(GameCanvas.sparks[slot], "segment"));
        }
    }

    /** A pickup of the given kind laid on the plane and collected. */
    private BouncingPickup collect(Player2 player, int kind) throws Exception {
        BouncingPickup pickup = new BouncingPickup();
        // Placed at plane + (14, 12), the pickup lies inside the plane's hit box. setupKind is
        // called again after kind is changed by reflection.
        pickup.start(player.posX + 14, player.posY + 12, 0);
        set(pickup, "kind", kind);
        call(pickup, "setupKind", new Class[] {int.class, int.class}, pickup.posX, pickup.posY);
        pickup.drawAndCollide(g, player, 0, 0);
        assertFalse(pickup.active);
        return pickup;
    }

    @Test
    public void bouncingPickup_eachKindsEffect() throws Exception {
        Player2 player = plane();
        player.weapon = 1;
        // Weapon pickup kind 0 switches weapon 1 to 0 for 50 points. With weapon 0 already set it
        // raises the variant instead, and the score reaches 1000.
        collect(player, 0);
        assertEquals(0, player.weapon);
        assertEquals(50, ResultScreen.getState(0));
        collect(player, 0);
        assertEquals(1, player.variant);
        assertEquals(1000, ResultScreen.getState(0));

        Player2.speedLevel = 4;
        // Speed pickups stop at level 5, and slot 5 follows the level.
        collect(player, 2);
        assertEquals(5, Player2.speedLevel);
        collect(player, 2);
        assertEquals(5, Player2.speedLevel);
        assertEquals(5, ResultScreen.getState(5));

        player.energy = -30;
        // Kind 3 restores 20 energy, so -30 becomes -10, then fills up to the armour value. The
        // score now totals 2400.
        collect(player, 3);
        assertEquals(-10, player.energy);
        collect(player, 3);
        assertEquals(player.armour, player.energy);
        assertEquals(1000 + 100 + 1300, ResultScreen.getState(0));

        // Over two of the plane's boxes at once, a pickup still counts once.
        player.rects = new Rect[] {player.rects[0], player.rects[0]};
        collect(player, 3);
        // With energy already full, kind 3 adds 650, and adds it once even though two boxes
        // overlap.
        assertEquals(1000 + 100 + 1300 + 650, ResultScreen.getState(0));
    }
}
