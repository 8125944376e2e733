/*
 * Holds the game's global state and persists part of it in the RecordStore named SpeedSpirit.
 * saveSettings() deletes and recreates the store, then writes one record: name, id, three flags,
 * six best times, difficulty, level index, layout mode and music flag. loadSettings() reads record
 * 1 back in that same order and reapplies the layout. applyLayoutMode() maps a layout number to
 * direction key bits and to particle, decal and buffer size limits.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Settings {
    public static final void loadSettings() // load data from "storage"
    {
        try {
            // Opening without creating fails when the store does not exist. That failure is
            // ignored here; the second open below then fails too and returns, leaving every field
            // at its default.
            record = RecordStore.openRecordStore("SpeedSpirit", false);
            record.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        byte[] data;
        try {
            record = RecordStore.openRecordStore("SpeedSpirit", false);
            // settings are stored in record 1
            data = record.getRecord(1);
            ByteArrayInputStream data_stream = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(data_stream);
            // Fields must be read in exactly the order and types that saveSettings writes them;
            // any mismatch shifts every later value.
            playerName = input.readUTF();
            playerId = input.readUTF();
            soundOn = input.readBoolean();
            vibrateOn = input.readBoolean();
            firstRun = input.readBoolean();
            // the stored first-run flag is always overridden
            firstRun = false;
            // Reads as many longs as bestTimes holds, so changing its length breaks records
            // written before the change.
            for (int i = 0; i < bestTimes.length; i++) {
                bestTimes[i] = input.readLong();
            }
            difficulty = input.readShort();
            levelIndex = input.readInt();
            layoutMode = input.readShort();
            // Reapplies the stored layout so the key bits and limits match it, not just
            // layoutMode.
            applyLayoutMode(layoutMode);
            musicOn = input.readBoolean();
            input.close();
            data_stream.close();
            record.closeRecordStore();
            record = null;
        } catch (RecordStoreException rse) {
            return;
        } catch (IOException ioe) {
            return;
        }
    }

    public static final void saveSettings() // store data into "storage"
    {
        try // wiping all old records
        {
            // Deleting first means the new store's only addRecord gets ID 1, the record that
            // loadSettings reads.
            RecordStore.deleteRecordStore("SpeedSpirit");
        } catch (RecordStoreException e) {
        }
        try {
            record = RecordStore.openRecordStore("SpeedSpirit", true);
        } catch (RecordStoreException rse) {
        }
        DataOutputStream output = null;
        ByteArrayOutputStream data_stream = null;
        try {
            data_stream = new ByteArrayOutputStream();
            output = new DataOutputStream(data_stream);
            output.writeUTF(playerName);
            output.writeUTF(playerId);
            output.writeBoolean(soundOn);
            output.writeBoolean(vibrateOn);
            output.writeBoolean(firstRun);
            for (int i = 0; i < bestTimes.length; i++) {
                output.writeLong(bestTimes[i]);
            }
            output.writeShort(difficulty);
            output.writeInt(levelIndex);
            output.writeShort(layoutMode);
            output.writeBoolean(musicOn);
            output.close();
            data_stream.close();
            record.addRecord(data_stream.toByteArray(), 0, data_stream.toByteArray().length);
            record.closeRecordStore();
            record = null;
        } catch (IOException rse1) {
        } catch (RecordStoreException rse2) {
        }
    }

    public final static void applyLayoutMode(short mode) {
        Layout.orientation = mode;
        Config.orientation = mode;
        layoutMode = mode;
        // Any other mode still sets both orientation fields and layoutMode, but it keeps the keys
        // and limits from the previous mode.
        switch (mode) {
            // Mode 0 is the default layout: each direction keeps its own GameCanvas bit, matching
            // the field initialisers below.
            case 0:
                KEY_LEFT = GameCanvas.LEFT_PRESSED;
                KEY_UP = GameCanvas.UP_PRESSED;
                KEY_RIGHT = GameCanvas.RIGHT_PRESSED;
                KEY_DOWN = GameCanvas.DOWN_PRESSED;
                maxParticles = 512;
                maxDecals = 1024;
                cacheBytes = 1048576;
                streamBytes = 2097152;
                break;
            case 1:
                // Mode 1 turns the mapping a quarter: left reads the UP bit, up reads RIGHT, right
                // reads DOWN and down reads LEFT. It also swaps mode 0's particle and decal
                // limits.
                KEY_LEFT = GameCanvas.UP_PRESSED;
                KEY_UP = GameCanvas.RIGHT_PRESSED;
                KEY_RIGHT = GameCanvas.DOWN_PRESSED;
                KEY_DOWN = GameCanvas.LEFT_PRESSED;
                maxParticles = 1024;
                maxDecals = 512;
                cacheBytes = 1048576;
                streamBytes = 2097152;
                break;
            case 2:
                // Mode 2 turns the mapping the other way and swaps the cache and stream sizes to 2
                // MiB and 1 MiB.
                KEY_LEFT = GameCanvas.DOWN_PRESSED;
                KEY_UP = GameCanvas.LEFT_PRESSED;
                KEY_RIGHT = GameCanvas.UP_PRESSED;
                KEY_DOWN = GameCanvas.RIGHT_PRESSED;
                maxParticles = 512;
                maxDecals = 1024;
                cacheBytes = 2097152;
                streamBytes = 1048576;
                break;
        }
    }

    public static ActiveScreen[] screens;

    public static MusicPlayer menu;

    public static ScreenManager screenManager;

    public static SceneRenderer renderer;
    public static SceneRenderer hud;

    public static int screenWidth;
    public static int screenHeight;

    public static Level levels[];

    public static Font font;

    public static String playerName = "";
    public static String playerId = "";

    public static int levelIndex = 1;

    public static int sceneIndex;

    public static boolean soundOn = false;
    public static boolean vibrateOn = true;
    public static boolean firstRun = true;
    public static long[] bestTimes = new long[6];
    public static short difficulty = 0;
    public static short layoutMode = 0;
    public static boolean musicOn = true;

    public static int KEY_LEFT = GameCanvas.LEFT_PRESSED;
    public static int KEY_UP = GameCanvas.UP_PRESSED;
    public static int KEY_RIGHT = GameCanvas.RIGHT_PRESSED;
    public static int KEY_DOWN = GameCanvas.DOWN_PRESSED;
    public static int maxParticles = 512;
    public static int maxDecals = 1024;
    public static int cacheBytes = 1048576;
    public static int streamBytes = 2097152;

    // Other Settings
    public static RecordStore record = null;

    public static Graphics graphics;
    public static Graphics3D graphics3D;
}
