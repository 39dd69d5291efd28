/*
 * Starts the game by building a full-screen SudokuCanvas on the first startApp call, and plays
 * looping background MIDI music through one shared static Player. playMusic and stopMusic are
 * static and depend on startApp having set instance first, because it supplies both the resource
 * lookup and the player listener. loadSoundOptions opens the saved-string store and reads each
 * record.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class BlitzMIDlet extends MIDlet implements PlayerListener {

	private static SudokuCanvas canvas;

	private static Display display;

	private static Player player;

	private static BlitzMIDlet instance;

	public final void destroyApp(boolean unconditional) {
	}

	public final void pauseApp() {
	}

	public final void startApp() {
		try {
			instance = this;
			// Only the first startApp builds the canvas, so a resume after pauseApp keeps the
			// existing screen.
			if (display == null) {
				display = Display.getDisplay(this);
				canvas = new SudokuCanvas(this);
				canvas.setFullScreenMode(true);
				canvas.updateLayout();
				display.setCurrent(canvas);
				canvas.run();
			}
		} catch (Exception e) {
			System.out.println("start up exception." + e);
		}
	}

	public static void playMusic() {
		try {
			// A track that is already playing is left alone, so repeated calls do not restart it.
			if ((player != null) && (player.getState() == Player.STARTED)) {
				return;
			}
			// A player that the device stopped is closed before a new one takes its place.
			stopMusic();
			InputStream is = instance.getClass().getResourceAsStream("/back.MID");
			player = Manager.createPlayer(is, "audio/midi");
			// The player is realized and prefetched before getControl, because the controls are
			// only dependable once the player is realized.
			player.realize();
			player.prefetch();
			player.addPlayerListener(instance);
			// A loop count of -1 repeats the track indefinitely.
			player.setLoopCount(-1);
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(100);
			}
			player.start();
		} catch (Exception e) {
			try {
				player.close();
			} catch (Exception _e) {
			}
		}
	}
	
	/**
	 * Each teardown step has its own try, so a failing stop still lets close run. Clearing player
	 * lets the next playMusic build a fresh one.
	 */
	public static void stopMusic() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception _e) {
			}
			try {
				player.deallocate();
			} catch (Exception _e) {
			}
			try {
				player.close();
			} catch (Exception _e) {
			}
			player = null;
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
	}

	public static boolean loadSoundOptions() {
		DataInputStream dis = null;
		RecordStore rs = null;
		try {
			// Passing false means a missing store throws instead of being created. In that case rs
			// is still null, and the close in the catch fails silently.
			rs = RecordStore.openRecordStore("sndOpt", false);
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			rs.getNumRecords();

			rs.getSize();
			while (re.hasNextElement()) {
				// read each record; the value itself is not used
				byte data[] = rs.getRecord(re.nextRecordId());
				dis = new DataInputStream(new ByteArrayInputStream(data));
				dis.readUTF();
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("Exception --------" + ex);
			// A failed read leaves the store open; it is closed here.
			try {
				rs.closeRecordStore();
			} catch (Exception _e) {
			}
		}
		// Returns false on every path, whatever the records contain.
		return false;
	}
}// end class
