package com.quavonex.gamelib;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferStrategy;

/**
 * Single canvas for the game: it owns the buffer strategy, routes mouse and key input into the
 * scene tree, and publishes itself through the static instance.
 */
public final class GameCanvas extends Canvas implements FocusListener, KeyListener, MouseListener, MouseMotionListener, Runnable
{
	public static GameCanvas instance;
	public UiComponent scene;
	private UiComponent focusedComponent = null;
	private UiComponent lastTarget = null;
	private boolean cursorVisible = true;
	private UiComponent hoverTarget = null;
	private BufferStrategy bufferStrategy = null;
	private UiComponent dragTarget = null;
	private UiComponent dropTarget = null;
	private Object dragData = null;
	private Point mousePosition = null;

	public GameCanvas()
	{
		// The last canvas constructed replaces any earlier one in instance.
		instance = this;
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addFocusListener(this);
		requestFocusInWindow();
	}

	/**
	 * Reapplies the stored cursor choice whenever focus returns.
	 */
	public final void focusGained(FocusEvent fe)
	{
		setCursorVisible(cursorVisible);
	}

	public final void focusLost(FocusEvent fe)
	{
	}

	public final void setCursorVisible(boolean visible)
	{
		cursorVisible = visible;
		if (!cursorVisible)
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// The one-byte array is not a decodable image, so the cursor drawn from it shows
			// nothing.
			Image blankCursor = toolkit.createImage(new byte[] { 0 });
			Cursor cursor = toolkit.createCustomCursor(blankCursor, new Point(1, 1), "blank cursor");
			setCursor(cursor);
		}
		else
		{
			setCursor(Cursor.getDefaultCursor());
		}
	}

	public final int getWidth()
	{
		return getBounds().width;
	}

	public final int getHeight()
	{
		return getBounds().height;
	}

	/**
	 * Renders one frame; it is meant to be called repeatedly, and each call silently skips the
	 * frame if it cannot draw.
	 */
	public final void run()
	{
		if (bufferStrategy == null)
		{
			// Double buffering is created on the first call rather than in the constructor,
			// because a buffer strategy needs the canvas to be displayable.
			createBufferStrategy(2);
			bufferStrategy = getBufferStrategy();
		}
		// Skipping frames while the layout is invalid or the buffer was lost avoids drawing into a
		// surface that will be discarded. Asking for the draw graphics restores a lost buffer, so
		// only this frame is skipped.
		if (!isValid())
			return;
		if (bufferStrategy.contentsLost())
		{
			bufferStrategy.getDrawGraphics().dispose();
			return;
		}

		// See if a new frame buffer can be retrieved:
		Graphics graphics = null;
		try
		{
			graphics = bufferStrategy.getDrawGraphics();
		}
		catch (Exception exception)
		{
			return;
		}

		// The tree is updated before painting so each frame shows the state after this tick.
		if (scene != null)
			scene.updateTree();

		RenderingHints drawing = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		drawing.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		drawing.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		((Graphics2D)graphics).addRenderingHints(drawing);
		// The theme font is set on every frame because each draw graphics starts with default
		// settings.
		graphics.setFont(GameApplet.instance.getTheme().font);
		if (scene != null)
			scene.paintTree(graphics);
		// The graphics must be disposed before show(); show() is skipped if the contents were lost
		// after painting.
		graphics.dispose();

		try
		{
			if (!bufferStrategy.contentsLost())
				bufferStrategy.show();
		}
		catch (Exception exception)
		{
		}
	}

	// AWT painting is not used; run() paints the scene tree directly into
	// the buffer strategy.
	public final void paint(Graphics graphics)
	{
	}

	// also disabled
	public final void update(Graphics graphics)
	{
	}

	public final void mouseClicked(MouseEvent mouseEvent)
	{
	}

	public final void mouseEntered(MouseEvent mouseEvent)
	{
		if (scene != null)
			scene.onActivate();
	}

	public final void mouseExited(MouseEvent mouseEvent)
	{
		if (scene != null)
			scene.onDeactivate();
	}

	/**
	 * Press, release and drag all find the target with the same hit test and hand it canvas
	 * coordinates converted to the target's local space.
	 */
	public final void mousePressed(MouseEvent mouseEvent)
	{
		mouseEvent.consume();
		mousePosition = new Point(mouseEvent.getX(), mouseEvent.getY());
		if (scene != null)
		{
			// Mouse-down goes to the component under the point.
			UiComponent target = UiComponent.findAt(scene, new Point(mouseEvent.getX(), mouseEvent.getY()), true);
			if (target != null)
			{
				Point local = target.toLocal(new Point(mouseEvent.getX(), mouseEvent.getY()));
				target.onMouseDown(local);
			}
		}
	}

	public final void mouseReleased(MouseEvent mouseEvent)
	{
		mouseEvent.consume();
		mousePosition = new Point(mouseEvent.getX(), mouseEvent.getY());
		if (scene != null)
		{
			// A release that ends a drag never reaches onMouseUp; it only records the drop target
			// and clears the drag state.
			if (dragTarget != null)
			{
				// If the drag was used, end it:
				dropTarget = UiComponent.findAt(scene, new Point(mouseEvent.getX(), mouseEvent.getY()), true);
				if (dropTarget != null)
					dropTarget.toLocal(new Point(mouseEvent.getX(), mouseEvent.getY()));
				dragTarget = null;
				dragData = null;
			}
			else
			{
				// If not consumed as a drag event, send to mouse-up
				UiComponent target = UiComponent.findAt(scene, new Point(mouseEvent.getX(), mouseEvent.getY()), true);
				if (target != null)
				{
					Point local = target.toLocal(new Point(mouseEvent.getX(), mouseEvent.getY()));
					target.onMouseUp(local);
				}

			}
		}

	}

	/**
	 * Until a drag is running, drag events are handled as plain mouse moves.
	 */
	public final void mouseDragged(MouseEvent mouseEvent)
	{
		boolean consumed = false;
		mouseEvent.consume();
		mousePosition = new Point(mouseEvent.getX(), mouseEvent.getY());

		// Does the drag operation have to start?
		if (scene != null)
		{
			UiComponent target = UiComponent.findAt(scene, new Point(mouseEvent.getX(), mouseEvent.getY()), true);
			if (target != null)
			{
				if (dragTarget == null)
				{
					consumed = startDrag(target);
					if (!consumed)
						mouseMoved(mouseEvent);
				}
				// If we're dragging, the component under the point becomes the drop target:
				else if (dragData != null)
				{
					dropTarget = target;
				}
			}
		}
	}

	/**
	 * Tries to start a drag on the given component.
	 * 
	 * @param target the component under the mouse
	 * @return true if the drag op was consumed
	 */
	private boolean startDrag(UiComponent target)
	{
		// The drag is kept only if dragData becomes non-null; otherwise dragTarget is reset to
		// null and the caller falls back to move handling.
		if (target != null && dragTarget == null)
		{
			dragTarget = target;
			dragTarget.toLocal(mousePosition);
			dragData = null;
			if (dragData != null)
			{
				dragTarget = target;
				dropTarget = target;
				return true;
			}
			dragTarget = null;
		}
		return false;
	}

	/**
	 * Moving the mouse over the canvas pulls keyboard focus, so key events reach the scene without
	 * a click first.
	 */
	public final void mouseMoved(MouseEvent mouseEvent)
	{
		if (!hasFocus())
			requestFocusInWindow();
		mouseEvent.consume();
		mousePosition = new Point(mouseEvent.getX(), mouseEvent.getY());
		UiComponent target = null;
		if (scene != null)
		{
			// Send the move to the component under the point.
			UiComponent mouseTarget = UiComponent.findAt(scene, new Point(mouseEvent.getX(), mouseEvent.getY()), true);
			if (mouseTarget != null)
			{
				Point local = mouseTarget.toLocal(new Point(mouseEvent.getX(), mouseEvent.getY()));
				// Moves are delivered to the target under the pointer through onMouseDrag.
				mouseTarget.onMouseDrag(local);
				target = mouseTarget;
			}

			if (target != null)
			{
				target = UiComponent.findAt(scene, new Point(mouseEvent.getX(), mouseEvent.getY()), true);
			}
		}
		if (target != null)
			if (hoverTarget != target)
			{
				hoverTarget = target;
			}
	}

	/**
	 * Detaches a component from its parent and clears every reference this
	 * canvas holds to it or to any of its descendants.
	 */
	public final void removeComponent(UiComponent component)
	{
		// Null is ignored; the component and its whole subtree are cleared, so no stale reference
		// is kept for drag, drop or focus.
		if (component == null)
			return;
		if (component.parent != null)
			component.setParent(null);
		if (component == scene)
			scene = null;
		if (component == dragTarget)
			dragTarget = null;
		if (component == dropTarget)
			dropTarget = null;
		if (component == focusedComponent)
			focusedComponent = null;
		if (component == lastTarget)
			lastTarget = null;

		// Children are walked after the parent is detached; the recursion only clears references
		// and does not empty this children list.
		for (int i = 0; i < component.children.size(); i++)
			removeComponent((UiComponent)component.children.elementAt(i));
	}

	public final void keyPressed(KeyEvent keyEvent)
	{
		if (scene != null)
			scene.onKeyPressed(keyEvent);
	}

	public final void keyReleased(KeyEvent keyEvent)
	{
		if (scene != null)
			scene.onKeyReleased(keyEvent);
	}

	public final void keyTyped(KeyEvent keyEvent)
	{
	}

}
