package com.quavonex.hugealien;

import com.quavonex.gamelib.GameCanvas;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Hosts the applet the way javaws does: a 480x480 frame, the applet's stub and context serving
 * images from the class path, then init() and start().
 */
public final class AppletHost implements AppletStub, AppletContext
{
	public final HugeAlienApp app = new HugeAlienApp();
	private final Frame frame = new Frame();

	public AppletHost() throws Exception
	{
		// The stub must be set before init(), which may ask for the code base or images.
		app.setStub(this);
		frame.setLayout(null);
		// The frame has no layout, so its size and the applet bounds are set by hand.
		frame.setSize(480, 480);
		app.setBounds(0, 0, 480, 480);
		frame.add(app);
		frame.setVisible(true);
		app.init();
		app.start();
	}

	/**
	 * Closes the applet as javaws does: destroy() on the AWT event thread, from a window event that
	 * keeps the event thread busy while the game thread asks for its next frame. Fails if destroy()
	 * has not returned within 5 s, then frees the event thread for the tests that follow.
	 */
	public void close() throws Exception
	{
		Thread[] eventThread = new Thread[1];
		FutureTask<Void> destroy = new FutureTask<>(() -> {
			eventThread[0] = Thread.currentThread();
			// Keeps the event thread busy so the game thread is waiting on its next frame when
			// destroy() runs.
			Thread.sleep(100);
			app.destroy();
			return null;
		});
		EventQueue.invokeLater(destroy);
		try
		{
			destroy.get(5, TimeUnit.SECONDS);
		}
		finally
		{
			// Interrupts a destroy() that hung past the 5 s, so later tests get the event thread
			// back. The frame is disposed either way.
			if (!destroy.isDone())
				eventThread[0].interrupt();
			frame.dispose();
		}
	}

	/** Runs a step on the AWT event thread, between two of the game thread's frames. */
	public static void edt(Runnable step) throws Exception
	{
		// invokeAndWait wraps anything the step throws, assertion failures included, and rethrows
		// it here.
		EventQueue.invokeAndWait(step);
	}

	public GameCanvas canvas()
	{
		return app.rootPanel;
	}

	public void mouse(int id, int x, int y)
	{
		// Coordinates are screen pixels, twice the world's. Button 1, one click.
		canvas().dispatchEvent(new MouseEvent(canvas(), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	public void key(int code)
	{
		// Calls the listener methods directly; a press followed by a release, which GameScreen
		// ignores.
		canvas().keyPressed(new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		canvas().keyReleased(new KeyEvent(canvas(), KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	public static <T> List<T> entities(Class<T> type)
	{
		// Reads Game.instance on every call, so after a rebuild it lists the new world, in list
		// order.
		return ((List<?>) Game.instance.grid.entities).stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	/**
	 * Images and sounds resolve against the class-path root.
	 */
	public URL getCodeBase() { return getClass().getResource("/"); }
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(List.of(app)); }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	public void showStatus(String status) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
