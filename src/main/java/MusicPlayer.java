/*
 * Plays a MIDI resource in an endless loop through MMAPI and lets the game stop, resume and
 * release it, swallowing most errors.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {
	
	public Player player;
	public Player backupPlayer;
	
	public final void playLoop(String filename)
	{
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(filename);

			player = Manager.createPlayer(is, "audio/midi");
			// A count of -1 loops indefinitely.
			player.setLoopCount(-1);
			
			player.start();
			is.close();
			
		} catch (Exception e) {}
	}

	public final void close()
	{
		// Only players in the STARTED state are stopped and released.
		try {
			if (player.getState() == Player.STARTED) {
				player.stop();
				player.deallocate();
				player.close();				
			}

			if (backupPlayer.getState() == Player.STARTED) {
				backupPlayer.stop();
				backupPlayer.deallocate();
				backupPlayer.close();				
			}
		} catch (Exception e) { }
	}

	public final void stop()
	{
		try {
			player.stop();
		} catch (Exception e) { }
	}

	/**
	 * Plays only when Settings.soundOn is set; if start fails, the player is released and nulled,
	 * so later calls do nothing.
	 */
	public final void resume() {
		try {
			if (Settings.soundOn && player != null) {
				System.out.println("resume:Sound");
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			player.deallocate();
			player.close();
			player = null;
		}
	}

}
