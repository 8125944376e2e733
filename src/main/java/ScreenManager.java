import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game's canvas and loop: each frame the current ActiveScreen is updated
 * with the key mask, then the canvas is flushed. It holds the game's texts.
 */
public final class ScreenManager extends GameCanvas implements Runnable {

    /** Added to the key mask while the right soft key is held. */
    public static final int SELECT_PRESSED = 0x2000;

    private static final int RIGHT_SOFT_KEY = -7;

    public ActiveScreen current;
    public boolean running;
    private boolean selectHeld;
    private String[] labels = new String[0];

    public ScreenManager() {
        super(false);
        Settings.graphics = getGraphics();
        try {
            readLabels(getClass().getResourceAsStream("/content/texts.txt"));
        } catch (IOException e) {
            System.out.println("texts not loaded");
        }
    }

    /**
     * Reads lines of the form "index=text".
     */
    private void readLabels(InputStream is) throws IOException {
        StringBuffer line = new StringBuffer();
        for (int c = is.read(); c != -1 || line.length() > 0; c = is.read()) {
            if (c != '\n' && c != -1) {
                line.append((char) c);
                continue;
            }
            String text = line.toString().trim();
            line.setLength(0);
            int equals = text.indexOf('=');
            if (equals > 0) {
                int index = Integer.parseInt(text.substring(0, equals));
                if (index >= labels.length) {
                    String[] grown = new String[index + 1];
                    System.arraycopy(labels, 0, grown, 0, labels.length);
                    labels = grown;
                }
                labels[index] = text.substring(equals + 1);
            }
        }
        is.close();
    }

    public final String getLabel(int index) {
        return labels[index];
    }

    /**
     * Stops the current screen and starts the next.
     */
    public final void changeScreen(ActiveScreen next) {
        if (current != null) {
            current.stop();
        }
        current = next;
        current.start();
    }

    public final void run() {
        running = true;
        while (running) {
            current.update(getKeyStates() | (selectHeld ? SELECT_PRESSED : 0));
            flushGraphics();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == RIGHT_SOFT_KEY) {
            selectHeld = true;
        }
    }

    protected final void keyReleased(int keyCode) {
        if (keyCode == RIGHT_SOFT_KEY) {
            selectHeld = false;
        }
    }
}
