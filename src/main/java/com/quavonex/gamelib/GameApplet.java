package com.quavonex.gamelib;

import java.applet.Applet;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * GameApplet -- Top level entry point for games. Sets up the game canvas,
 *     loads resources, and runs the game thread that drives the canvas continuously.
 * 
 * Subclasses implement setUpGame, setActive and getTheme.
 *
 */
public abstract class GameApplet extends Applet implements Runnable {

    public GameCanvas rootPanel = null;

    /** Frame rate, in hertz, to run the game loop */
    public static int frameRate;
    private Thread gameThread;
    private volatile boolean running = true;


    public static GameApplet instance;
    
    public GameApplet() {
        instance = this;
        frameRate = 28;
    }

    /** Initialize the applet and run the game thread */
    public void init() {
        ResourceCache.setup(this, "/");

        rootPanel = new GameCanvas();
        rootPanel.setSize(this.getSize());
        add(rootPanel);
        validate();
        setVisible(true);

        setUpGame();

        // Run the game thread
        (gameThread = new Thread(this)).start();
    }

    /** Override for setup code. */
    protected abstract void setUpGame();

    /** Override to provide handling for focus changes. */
    protected abstract void setActive(boolean active);

    public abstract Theme getTheme();

    /** Signifies that the applet has been focused */
    public void start() {
        setActive(true);

        if (pendingSong != null) {
            pendingSong.play();
            pendingSong = null;
        }
    }

    /** Signifies that the applet has lost focus */
    public void stop() {
        setActive(false);
    }

    private SoundClip pendingSong;

    /** Clean up the game thread */
    public void destroy() {
        SoundPlayer.enabled = false;
        // Remembers the clip that was still playing so that start() can replay it if the applet is
        // shown again.
        pendingSong = SoundClip.stopAll();
        // The flag is cleared and the game thread interrupted before the join so that run() leaves
        // its loop and the join can return, even while run() waits for a frame on the AWT event
        // thread, where the host calls destroy().
        running = false;
        remove(rootPanel);
        gameThread.interrupt();
        try {
            gameThread.join();
        } catch (InterruptedException ignored) {}
        gameThread = null;
    }

    /** The game thread -- ticks and renders continuously. */
    public void run() {
        while (running) {
            try {
                // The canvas is ticked and painted on the AWT event thread, and invokeAndWait
                // blocks this loop until that frame has finished.
                if (rootPanel != null && rootPanel.isValid())
                   EventQueue.invokeAndWait(rootPanel);
            }
            catch (InterruptedException e) {
                // An interrupt while waiting for a frame ends the game loop too.
                break;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A frame rate of 28 gives 1000/28 = 35 ms per frame; a rate of zero or less falls
                // back to 100 ms rather than dividing by zero.
                long sleepTime = frameRate > 0 ? (1000/frameRate) : 100;
                Thread.sleep(sleepTime);
            } catch (InterruptedException ignored) {
                // An interrupt ends the game loop instead of being ignored.
                break;
            }
        }
    }

    /**
     * Load an image, and block until the download is complete.
     */
    public final Image loadImage(String fileName) {
        // The name is resolved against the class path, so it must start with the base path that
        // ResourceCache adds.
        Image i = getImage(getClass().getResource(fileName));
        MediaTracker m = new MediaTracker(this);

        m.addImage(i, 1);

        try {
            // Blocks the caller until the image has loaded, so its width and height are known when
            // this returns.
            m.waitForAll();
        } catch (InterruptedException ignored) {}

        return i;
    }
}
