/*
 * Starts the game canvas's thread on the first startApp, shows the canvas on every start, and
 * stops the thread on destroy or quit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private GameCanvas canvas = new GameCanvas(this);
    public static Display display;

    public final void startApp() {
        // A null display marks the first start, so the thread is started only once even if
        // startApp runs again later.
        if (display == null) {
            display = Display.getDisplay(this);
            canvas.startThread();
        }

        display.setCurrent(canvas);
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean flag) {
        canvas.stopThread();
    }

    public final void quit() {
        canvas.stopThread();
        destroyApp(true);
        notifyDestroyed();
    }
}
