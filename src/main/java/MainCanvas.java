/*
 * Runs the game's screen loop on its own thread, paints the current screen with a soft-key status
 * bar and a short sound toast, and forwards converted key events to the current screen. The '#'
 * key is held back for toggling sound. Settings, high scores and the saved career go to one record
 * in the "Prefs" store, and per-slot lap times go to records in the "Mirror" store. The
 * constructor sets the static instance that the static helpers use, so it must exist before they
 * are called. MIDI playback uses one Player at a time, which each playMidi call replaces.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends Canvas implements Runnable {

	public long seed;
	public Screen screen;
	/**
	 * Screen to run after the current one; run takes it from the finished screen, or waits for
	 * other code to set it when screen was cleared.
	 */
	public Screen nextScreen;
	public ByteArrayOutputStream[] tunes = new ByteArrayOutputStream[GameTables.tuneNames.length];
	public Image[] images = new Image[GameTables.resourceNames.length];
	public String leftText;
	public String rightText;
	/**
	 * Must be set, as setStatus does, for drawStatus to repaint the bar.
	 */
	public boolean statusDirty = true;
	public int trackListMode;
	public int weather;
	public int trackIndex;
	public int mode;
	public boolean exiting = false;
	public boolean vibrateOn = true;
	public Display display;
	public CarState[] lapToSave;
	public static MainCanvas instance;
	public boolean careerSaved;
	public ScoreRecord[] topScores = new ScoreRecord[3];
	public ScoreRecord[] records = new ScoreRecord[10];
	public boolean gearHint = true;
	public boolean shadowPageShown = false;
	public byte[] flags = new byte[4];
	public String playerName = "Player";
	public SaveData savedCareer = new SaveData();
	public int lastSlot = -1;
	public SaveData career = new SaveData();
	/**
	 * Written and read with the settings, so a lap record that saveLapTimes adds can only be found
	 * after a restart once saveSettings has run.
	 */
	public int[] lapRecordIds = new int[16];
	public String sessionId;
	public boolean soundOn = true;
	public Player player;
	public boolean showVolumeToast;
	public long volumeToastTime;
	public boolean flagA = true;
	public boolean firstPaint = true;

	public MainCanvas(Display display) {
		for(int i = this.images.length - 1; i >= 0; i--) {
			this.images[i] = null;
		}

		for(int i = this.topScores.length - 1; i >= 0; i--) {
			this.topScores[i] = new ScoreRecord();
		}

		for(int i = this.records.length - 1; i >= 0; i--) {
			this.records[i] = new ScoreRecord();
		}

		instance = this;
		this.display = display;
		// The session id is the current time followed by a random number; loadSettings replaces it
		// with the stored one when settings exist.
		this.sessionId = new StringBuffer().append(System.currentTimeMillis()).append(this.randomInt(Integer.MAX_VALUE)).toString();
		// Default for the first flag byte, kept only when no stored settings are read.
		this.flags[0] = 1;
		this.setFullScreenMode(true);
	}

	public final void run() {
		this.loadSettings();
		this.screen = SplashScreen.createLogoScreen();

		do {
			System.gc();
			sleep(200L);
			// After runLoop returns, the next screen comes from the screen's own nextScreen. If
			// the canvas's screen field was set to null instead, the thread polls every 100 ms
			// until nextScreen is set. A null next screen or the exiting flag ends run.
			this.screen.runLoop();

			if(this.screen == null) {
				while(this.nextScreen == null) {
					sleep(100L);
				}
			} else {
				this.nextScreen = this.screen.nextScreen;
				// Clears the link so the finished screen no longer refers to its successor.
				this.screen.nextScreen = null;
			}

			this.screen = this.nextScreen;
			this.nextScreen = null;
		} while(this.screen != null && !this.exiting);

	}

	public static final void requestRepaint() {
		if(instance.screen != null && !instance.exiting && !instance.screen.finished) {
			instance.repaint();
			// serviceRepaints waits until the queued repaint has been processed, so the paint
			// finishes before this returns.
			instance.serviceRepaints();
		}
	}

	public final void paint(Graphics g) {
		if(this.screen != null && !this.exiting && !this.screen.finished) {
			// The screen draws in the area above y 185; the strip below it is the status bar drawn
			// by drawStatus.
			g.setClip(0, 0, 176, 185);
			this.screen.render(g);

			if(!this.firstPaint) {
				this.drawStatus(g);
			}

			if(this.showVolumeToast) {
				this.drawSoundToast(g);
			}
		}

	}

	public final void keyPressed(int keyCode) {
		keyCode = IF_Racing2.minisoyoKeyConvert(keyCode);
		if(this.screen != null) {
			// '#' toggles the sound
			if(keyCode == 35) {
				this.soundOn = !this.soundOn;
				if(this.screen == MenuScreen.optionsMenu) {
					// Keeps the options menu's sound entry in step: value 0 when on, 1 when off.
					MenuScreen.optionsMenu.valueIndex[0] = this.soundOn ? 0 : 1;
				}

				this.volumeToastTime = System.currentTimeMillis();
				this.showVolumeToast = true;
				this.setMusicActive(this.soundOn);
				requestRepaint();
			} else {
				this.screen.onKeyPressed(keyCode);
			}
		}

	}

	public final void keyRepeated(int keyCode) {
		keyCode = IF_Racing2.minisoyoKeyConvert(keyCode);

	}

	public final void keyReleased(int keyCode) {
		keyCode = IF_Racing2.minisoyoKeyConvert(keyCode);
		// The release of '#' is not forwarded, matching the press that never reached the screen.
		if(this.screen != null && keyCode != 35) {
			this.screen.onKeyReleased(keyCode);
		}

	}

	public final void showNotify() {
		// Once exiting is set, any visibility change ends the game; otherwise hiding pauses and
		// showing resumes.
		if(this.exiting) {
			IF_Racing2.exitGame();
		} else {
			IF_Racing2.setPaused(false);
		}

	}

	public final void hideNotify() {
		if(this.exiting) {
			IF_Racing2.exitGame();
		} else {
			IF_Racing2.setPaused(true);
		}

	}

	public final void saveSettings() {
		try {
			ByteArrayOutputStream buffer = null;
			DataOutputStream out = null;
			RecordStore recordStore = null;

			try {
				buffer = new ByteArrayOutputStream();
				out = new DataOutputStream(buffer);
				// Record layout: three booleans, the name, 4 flag bytes, 3 top scores and 10
				// records (name, int score, byte place each), the career flag and data, the last
				// slot, flagA, the session id, 16 lap record ids and the sound flag. loadSettings
				// reads in the same order, so both must change together.
				out.writeBoolean(this.vibrateOn);
				out.writeBoolean(this.gearHint);
				out.writeBoolean(this.shadowPageShown);
				out.writeUTF(this.playerName);

				int i;
				for(i = 0; i < 4; ++i) {
					out.writeByte(this.flags[i]);
				}

				for(i = 0; i < 3; ++i) {
					out.writeUTF(this.topScores[i].name);
					out.writeInt(this.topScores[i].score);
					out.writeByte(this.topScores[i].place);
				}

				for(i = 0; i < 10; ++i) {
					out.writeUTF(this.records[i].name);
					out.writeInt(this.records[i].score);
					out.writeByte(this.records[i].place);
				}

				out.writeBoolean(this.careerSaved);
				this.savedCareer.save(out);
				out.writeInt(this.lastSlot);
				out.writeBoolean(this.flagA);
				out.writeUTF(this.sessionId);

				for(i = 0; i < 16 ; ++i) {
					out.writeInt(this.lapRecordIds[i]);
				}

				out.writeBoolean(this.soundOn);
				out.flush();
				buffer.flush();
				byte[] bytes = buffer.toByteArray();
				// Only record 1 is used. It is overwritten when the store has records, and
				// otherwise added, which gives it id 1 in a new store.
				recordStore = RecordStore.openRecordStore("Prefs", true);
				if(recordStore.getNumRecords() > 0) {
					recordStore.setRecord(1, bytes, 0, bytes.length);
				} else {
					recordStore.addRecord(bytes, 0, bytes.length);
				}

			} finally {
				if(out != null) {
					out.close();
				}

				if(buffer != null) {
					buffer.close();
				}

				if(recordStore != null) {
					recordStore.closeRecordStore();
				}

			}

		} catch (Exception ignored) {

		}
	}

	public final void loadSettings() {
		try {
			ByteArrayInputStream buffer = null;
			DataInputStream in = null;
			RecordStore recordStore = null;

			try {
				// Opening without create fails when no settings exist yet, so every field keeps
				// its default. A later read failure keeps the values read so far and the defaults
				// for the rest.
				recordStore = RecordStore.openRecordStore("Prefs", false);
				buffer = new ByteArrayInputStream(recordStore.getRecord(1));
				in = new DataInputStream(buffer);
				this.vibrateOn = in.readBoolean();
				this.gearHint = in.readBoolean();
				this.shadowPageShown = in.readBoolean();
				this.playerName = in.readUTF();

				int i;
				for(i = 0; i < 4; ++i) {
					this.flags[i] = in.readByte();
				}

				for(i = 0; i < 3; ++i) {
					this.topScores[i].name = in.readUTF();
					this.topScores[i].score = in.readInt();
					this.topScores[i].place = in.readByte();
				}

				for(i = 0; i < 10; ++i) {
					this.records[i].name = in.readUTF();
					this.records[i].score = in.readInt();
					this.records[i].place = in.readByte();
				}

				this.careerSaved = in.readBoolean();
				this.savedCareer.load(in);
				this.lastSlot = in.readInt();
				this.flagA = in.readBoolean();
				this.sessionId = in.readUTF();

				for(i = 0; i < 16 ; ++i) {
					this.lapRecordIds[i] = in.readInt();
				}

				this.soundOn = in.readBoolean();
			} finally {
				if(in != null) {
					in.close();
				}

				if(buffer != null) {
					buffer.close();
				}

				if(recordStore != null) {
					recordStore.closeRecordStore();
				}

			}

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Overwrites the entry at index savedCareer.scoreSlot (0 to 2), moves it up past lower
	 * scores, and stores its final index back. Example: scores 50, 30, 10 with 40 written at index
	 * 2 end as 50, 40, 30, with index 1 stored. Equal scores do not move.
	 */
	public final void addScore(String name) {
		int slot = this.savedCareer.scoreSlot;
		// The score is the career money and the place its progress, cast to a byte.
		this.topScores[slot].score = this.savedCareer.money;
		this.topScores[slot].place = (byte)this.savedCareer.progress;
		this.topScores[slot].name = new String(name);

		// bubble the new entry up while it beats the one above it
		for(int i = slot; i > 0 && this.topScores[i].score > this.topScores[i - 1].score; slot = --i) {
			ScoreRecord swap = this.topScores[i];
			this.topScores[i] = this.topScores[i - 1];
			this.topScores[i - 1] = swap;
		}

		this.savedCareer.scoreSlot = (byte)slot;
	}

	/**
	 * lapRecordIds[slot] holds a record id in "Mirror": positive means valid, 0 means none, negative
	 * means invalidated. Returns the stored leading flag, or false if there is no valid record or
	 * the read fails. A failed read can leave states partly filled.
	 */
	public static final boolean loadLapTimes(int slot, CarState[] states) {
		boolean success = false;

		if(instance.lapRecordIds[slot] > 0) {
			try {
				ByteArrayInputStream buffer = null;
				DataInputStream inputStream = null;
				RecordStore recordStore = null;

				try {
					inputStream = new DataInputStream(buffer = new ByteArrayInputStream((recordStore = RecordStore.openRecordStore("Mirror", false)).getRecord(instance.lapRecordIds[slot])));
					success = inputStream.readBoolean();

					// Each entry follows the leading flag as a short time plus lap and position
					// bytes, as saveLapTimes writes them; states.length decides how many entries
					// are read.
					for(int i = 0; i < states.length; ++i) {
						states[i] = new CarState();
						states[i].timeValue = inputStream.readShort();
						states[i].lap = inputStream.readByte();
						states[i].position = inputStream.readByte();
					}
				} finally {
					if(inputStream != null) {
						inputStream.close();
					}

					if(buffer != null) {
						buffer.close();
					}

					if(recordStore != null) {
						recordStore.closeRecordStore();
					}

				}
			} catch (Exception ignored) {
				;
			}
		}

		return success;
	}

	public static final void saveLapTimes(int slot, CarState[] states) {
		try {
			ByteArrayOutputStream outputStream = null;
			DataOutputStream dataOutputStream = null;
			RecordStore recordStore = null;

			try {
				outputStream = new ByteArrayOutputStream();
				dataOutputStream = new DataOutputStream(outputStream);
				// The leading flag is always true here, so a load of a record written by this
				// method reports true.
				dataOutputStream.writeBoolean(true);

				for(int i = 0; i < states.length; ++i) {
					dataOutputStream.writeShort(states[i].timeValue);
					dataOutputStream.writeByte(states[i].lap);
					dataOutputStream.writeByte(states[i].position);
				}

				dataOutputStream.flush();
				outputStream.flush();
				byte[] bytes = outputStream.toByteArray();
				recordStore = RecordStore.openRecordStore("Mirror", true);
				// Id 0 adds a new record and keeps its returned id. A negative id is made positive
				// again, which revives the invalidated record, and that record is then
				// overwritten.
				if(instance.lapRecordIds[slot] == 0) {
					instance.lapRecordIds[slot] = recordStore.addRecord(bytes, 0, bytes.length);
				} else {
					if(instance.lapRecordIds[slot] < 0) {
						instance.lapRecordIds[slot] = -instance.lapRecordIds[slot];
					}

					recordStore.setRecord(instance.lapRecordIds[slot], bytes, 0, bytes.length);
				}
			} finally {
				if(dataOutputStream != null) {
					dataOutputStream.close();
				}

				if(outputStream != null) {
					outputStream.close();
				}

				if(recordStore != null) {
					recordStore.closeRecordStore();
				}

			}
		} catch (Exception ignored) {
			;
		}

	}

	// a negative record id marks the stored entry as invalid while keeping its record
	public static final void invalidateLapTimes(int slot) {
		// Zero and already-negative ids are left alone, so a second call does not turn the id back
		// to valid.
		if(instance.lapRecordIds[slot] > 0) {
			instance.lapRecordIds[slot] = -instance.lapRecordIds[slot];
		}

	}

	public final int randomInt(int max) {
		// Adds the current time to the seed before a linear congruential step, so results depend
		// on call timing. Bits 16 and up, masked to non-negative, are reduced modulo max, which
		// must be positive.
		this.seed += System.currentTimeMillis();
		this.seed *= 214013L;
		this.seed += 2531011L;
		return (int)((this.seed >> 16 & 2147483647L) % (long)max);
	}

	public static final void sleep(long millis) {
		try {
			// An interrupt ends the wait early and is ignored.
			Thread.yield();
			Thread.sleep(millis);
		} catch (Exception ignored) {
			;
		}

	}

	public final void drawStatus(Graphics g) {
		if(this.statusDirty) {
			this.statusDirty = false;
			// Each label sits in an 80-by-17 rounded box and is centred on its box (x 41 left, 134
			// right), bottom-anchored at the lower edge y 205.
			g.setClip(0, 185, 176, 20);
			g.setColor(14540253);
			g.fillRect(0, 185, 176, 20);
			if(this.rightText != null || this.leftText != null) {
				g.setFont(GameTables.titleFont);
			}

			if(this.rightText != null) {
				g.setColor(8421504);
				g.fillRoundRect(94, 186, 80, 17, 4, 4);
				g.setColor(0);
				g.drawString(this.rightText, 134, 205, Graphics.HCENTER|Graphics.BOTTOM);
			}

			if(this.leftText != null) {
				g.setColor(8421504);
				g.fillRoundRect(1, 186, 80, 17, 4, 4);
				g.setColor(0);
				g.drawString(this.leftText, 41, 205, Graphics.HCENTER|Graphics.BOTTOM);
			}

			// Restores the clip to the screen area above the bar.
			g.setClip(0, 0, 176, 185);
		}
	}

	public final void setStatus(String right, String left) {
		this.rightText = right;
		this.leftText = left;
		this.statusDirty = true;
	}

	public final void playMidi(ByteArrayOutputStream buffer) {
		// Does nothing when sound is off or there is no tune. Otherwise the previous player is
		// released first so only one plays, and the tune plays once; failures are ignored.
		if(this.soundOn && buffer != null) {
			try {
				this.stopMusic();
				byte[] bytes = buffer.toByteArray();
				ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
				this.player = Manager.createPlayer(inputStream, "audio/midi");
				this.player.setLoopCount(1);

				this.player.prefetch();
				this.player.start();
			} catch (Exception ignored) {
				;
			}
		}
	}

	public final void setSoundEnabled(boolean enabled) {
		// Only acts while sound is on; since setMusicActive only stops music, passing true never
		// restarts a tune.
		if(instance.soundOn) {
			this.setMusicActive(enabled);
		}

	}

	public final void stopMusic() {
		if(this.player != null) {
			try{
				// Releases the player in stop, deallocate, close order, then drops the reference.
				this.player.stop();
				this.player.deallocate();
				this.player.close();
				this.player = null;
				System.gc();
			}catch(Exception e){}
		}

	}

	public final void setMusicActive(boolean enabled) {
		if(!enabled) {
			this.stopMusic();
		}

	}

	public final void drawSoundToast(Graphics g) {
		// The toast shows for one second after the '#' press, and its flag is cleared at the first
		// paint after that.
		if(System.currentTimeMillis() - this.volumeToastTime < 1000L) {
			g.setColor(13421823);
			g.fillRect(38, 77, 100, 30);
			g.setColor(119);
			g.drawRect(38, 77, 100, 30);
			g.setFont(MenuScreen.font);
			String text = instance.soundOn ? "\u58f0\u97f3 \u5f00" : "\u58f0\u97f3 \u5173";
			g.drawString(text, 88, 82, Graphics.TOP|Graphics.HCENTER);
		} else {
			this.showVolumeToast = false;
		}

	}

	public static final void vibrate(int duration) {
		// Respects the vibration setting stored with the other preferences.
		if(instance.vibrateOn) {
			instance.display.vibrate(duration);
		}

	}
}
