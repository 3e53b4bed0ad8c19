/*
 * Plays bundled MIDI resources through one shared private instance that the static methods drive.
 * playOnce and playLoop first store a loop count on that instance and then call play, which must
 * read it only after it is set. play releases any previous player and stream, records the resource
 * path, and startPlayer opens the resource and starts a MIDI player at full volume.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {

	public String trackPath = null;
	public int loopCount;
	public Player player = null;
	public InputStream stream = null;
	/**
	 * The only instance, so starting a new track always replaces the one already playing.
	 */
	private static MidiPlayer instance = new MidiPlayer();
	
	private MidiPlayer() {
	}
	
	public static final void playOnce(String trackPath) {
		instance.loopCount = 1;
		instance.play(trackPath);
	}

	public static final void playLoop(String trackPath) {
		// A large finite count stands in for looping, so the track repeats 99 times and then
		// stops.
		instance.loopCount = 99;
		instance.play(trackPath);
	}
	
	public static final void stop() {
		instance.release();
	}
	
	public final synchronized void play(String trackPath) {
		// Releasing first closes the old player and stream, so two tracks never overlap; it also
		// clears trackPath, which is why the path is stored after this call.
		release();
		this.trackPath = trackPath;
		startPlayer();
	}
	
	public final void release() {
		if (player != null) {
			player.close();
			this.player = null;
		}
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception ex) {
			}
			stream = null;
		}
		trackPath = null;
	}
	
	public final void startPlayer() {
		// Cleared up front so that if creation throws, player stays null rather than pointing at
		// the previous, already closed player.
		player = null;
		if (trackPath != null) {
			try {
				stream = getClass().getResourceAsStream(trackPath);
				player = Manager.createPlayer(stream, "audio/midi");
				player.realize();
				((VolumeControl) player.getControl("VolumeControl")).setLevel(100);
				// Set after realize and before start, using whatever loopCount the static caller
				// stored.
				player.setLoopCount(loopCount);
				player.start();
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
	}

}
