/*
 * Acts as the MIDlet entry point and keeps itself in a static field, so other code can read
 * application properties, open URLs and exit through it. On first start it puts a new GameCanvas
 * on the display and starts the canvas thread.
 */
package com.fenroto.client;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class GameMidlet extends MIDlet {
    /**
     * Set in the constructor and cleared by exit; getProperty dereferences it without a check, so
     * it fails once exit has run.
     */
    public static GameMidlet midletInstance;
    public boolean bRunning;
    GameCanvas canvas;
    public static Display display;

    public GameMidlet() {
        GameMidlet.midletInstance = this;
    }

    public static String getProperty(final String key) {
        return GameMidlet.midletInstance.getAppProperty(key);
    }

    @Override
    protected void startApp() {
        // The platform may call startApp again after a pause; the flag stops the canvas and its
        // thread from being created twice.
        if (!this.bRunning) {
            this.bRunning = true;
            GameMidlet.display = Display.getDisplay(this);
            this.canvas = new GameCanvas();
            GameMidlet.display.setCurrent(this.canvas);
            this.canvas.startThread();
        }
    }

    @Override
    protected void pauseApp() {
    }

    @Override
    protected void destroyApp(final boolean unconditional) {
    }

    public void exit() {
        try {
            GameMidlet.midletInstance.destroyApp(true);
            GameMidlet.midletInstance.notifyDestroyed();
            GameMidlet.midletInstance = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void gotoURL(final String url) {
        try {
            GameMidlet.midletInstance.pauseApp();
            GameMidlet.midletInstance.platformRequest(url);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
