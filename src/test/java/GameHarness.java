import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless device (in-memory record store) the way the host
 * does, and drives it through GameCanvas.keyPressed / keyReleased on the host's event thread while
 * the game's own loop paints its frames into the device's offscreen image.
 */
public class GameHarness {
    public static final int UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4, FIRE = 5, SOFT_LEFT = 6, SOFT_RIGHT = 7;

    public static GameMIDlet midlet;
    public static GameCanvas canvas;
    public static Display display;
    /** The states seen while booting, in order, each once. */
    public static List<Integer> bootStates = new ArrayList<Integer>();
    /** The loading bar's steps when the menu showed. */
    public static int bootTicks;

    public interface Check {
        boolean ok() throws Exception;
    }

    /** Starts the MIDlet once per JVM (each test class has its own) and waits for the main menu. */
    public static synchronized void boot() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            waitFor("the MIDlet's canvas", 20000, () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
                    && GameMIDlet.display != null && GameMIDlet.display.getCurrent() instanceof GameCanvas);
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            display = GameMIDlet.display;
            canvas = (GameCanvas) display.getCurrent();
            long end = System.currentTimeMillis() + 30000;
            for (int s = state(); s != 3 && System.currentTimeMillis() < end; s = state()) {
                if (bootStates.isEmpty() || bootStates.get(bootStates.size() - 1) != s) bootStates.add(s);
                Thread.sleep(1);
            }
            bootTicks = (Integer) get(canvas, "frameTicks");
        }
        waitState(3, 30000);
    }

    public static void waitFor(String what, long ms, Check check) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError(what + " not reached, at state " + state() + "/" + subState());
            Thread.sleep(5);
        }
    }

    /** Runs r on the host's event thread, between two paints, and waits for it. */
    public static void onHost(Runnable r) throws Exception {
        final boolean[] ran = new boolean[1];
        display.callSerially(() -> {
            try {
                r.run();
            } finally {
                ran[0] = true;
            }
        });
        waitFor("host call", 10000, () -> ran[0]);
    }

    /** Presses and releases a key: 1 to 7 as the device's negative codes, others as characters. */
    public static void press(int key) throws Exception {
        hold(key);
        Thread.sleep(120);
        release(key);
    }

    public static void hold(int key) throws Exception {
        onHost(() -> canvas.keyPressed(key > 7 ? key : -key));
    }

    public static void release(int key) throws Exception {
        onHost(() -> canvas.keyReleased(key > 7 ? key : -key));
    }

    public static int state() throws Exception {
        return (Integer) get(canvas, "gameState");
    }

    public static int subState() throws Exception {
        return (Integer) get(canvas, "subState");
    }

    public static void waitState(int state, long ms) throws Exception {
        waitFor("state " + state, ms, () -> state() == state);
    }

    public static void waitPlay(int sub, long ms) throws Exception {
        waitFor("sub-state " + sub, ms, () -> state() == 5 && subState() == sub);
    }

    /** Presses key until the state (and, for state 5, the sub-state) is reached. */
    public static void pressUntil(int key, int state, int sub, long ms) throws Exception {
        waitFor("state " + state + "/" + sub, ms, () -> {
            if (state() == state && (state != 5 || subState() == sub)) return true;
            press(key);
            return false;
        });
    }

    /** Back to the main menu with its first item selected. */
    public static void toMenu() throws Exception {
        onHost(() -> {
            canvas.setGameState(3);
            menu().selected = 0;
        });
        waitState(3, 2000);
    }

    public static TextPicker menu() {
        return (TextPicker) get(canvas, "titleMenu");
    }

    /** Opens the main menu item at index (0 开始 ... 5 退出). */
    public static void openMenuItem(int index) throws Exception {
        toMenu();
        for (int i = 0; i < index; i++) press(DOWN);
        press(FIRE);
    }

    /** From the start of a game (state 16 or 15): through the hint and intro panel into play. */
    public static void storyToPlay() throws Exception {
        pressUntil(FIRE, 15, 0, 30000);
        press(FIRE);
        waitPlay(8, 10000);
        pressUntil(FIRE, 5, 2, 10000);
        waitPlay(4, 15000);
        waitFor("the end of the fly-in", 10000, () -> canvas.player.flightState != -1);
    }

    public static void newGameToPlay() throws Exception {
        openMenuItem(0);
        waitState(16, 5000);
        storyToPlay();
    }

    /** From play: jumps the scroll to the map's end, where the boss waits, and returns it. */
    public static Stage scrollToBoss() throws Exception {
        onHost(() -> GameCanvas.scrollX = -1000);
        waitFor("the boss", 10000, () -> canvas.missiles[0].active || canvas.missiles[1].active);
        return canvas.missiles[0].active ? canvas.missiles[0] : canvas.missiles[1];
    }

    /** A shot of the enemies' kind 3, standing still on the player's hit box. */
    public static void shootPlayer() throws Exception {
        waitFor("the end of the blink", 10000, () -> !canvas.player.flashing);
        onHost(() -> GameCanvas.spawnSpark(3, canvas.player.posX + 13, canvas.player.posY + 11, 0, 0, 0, 0, 0));
    }

    public static Object get(Object target, String name) {
        try {
            Field f = field(target, name);
            return f.get(target instanceof Class ? null : target);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void set(Object target, String name, Object value) throws Exception {
        Field f = field(target, name);
        f.set(target instanceof Class ? null : target, value);
    }

    public static Object call(Object target, String name, Class[] types, Object... args) throws Exception {
        Method m = (target instanceof Class ? (Class) target : target.getClass()).getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(target instanceof Class ? null : target, args);
    }

    private static Field field(Object target, String name) throws Exception {
        for (Class c = target instanceof Class ? (Class) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ex) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Reads the game's record: nine ints of settings, then per entry four chars and the score. */
    public static DataInputStream record() throws Exception {
        RecordStore store = RecordStore.openRecordStore(GameConstants.tagLine, true);
        try {
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        } finally {
            store.closeRecordStore();
        }
    }

    /** The record's settings: sound, difficulty, map, lives, energy, speed, weapon, score, mode. */
    public static int[] savedSettings() throws Exception {
        DataInputStream in = record();
        int[] values = new int[9];
        for (int i = 0; i < 9; i++) values[i] = in.readInt();
        return values;
    }

    public static HighScoreTable scoreTable() {
        return (HighScoreTable) get(GameCanvas.class, "scoreTable");
    }

    public static Graphics offscreen() {
        return Image.createImage(GameConstants.viewWidth, GameConstants.viewHeight).getGraphics();
    }
}
