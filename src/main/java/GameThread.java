public final class GameThread extends Thread {
	private GameCanvas loop;

	public GameThread(GameCanvas loop) {
		// 10 is Thread.MAX_PRIORITY.
		this.setPriority(10);
		this.loop = loop;
	}

	/**
	 * Only loads the assets, after which the thread ends.
	 */
	public final void run() {
		this.loop.loadAssets();
	}
}
