/**
 * Runs the canvas's loadAssets on its own maximum-priority thread.
 */
public final class GameThread extends Thread {
	private GameCanvas loop;

	public GameThread(GameCanvas loop) {
		this.setPriority(Thread.MAX_PRIORITY);
		this.loop = loop;
	}

	public final void run() {
		this.loop.loadAssets();
	}
}
