import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 15: 退出 destroys the MIDlet, which hands the emulator back to its launcher. */
public class ExitJobTest extends GameHarness {

    @Test
    public void exit_destroysTheMidlet() throws Exception {
        boot();
        toMenu();
        press(UP);
        onHost(() -> canvas.keyPressed(-FIRE));
        waitFor("the MIDlet's end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(canvas.thread);
    }
}
