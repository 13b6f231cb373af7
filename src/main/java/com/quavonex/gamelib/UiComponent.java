package com.quavonex.gamelib;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * UiComponent
 * <p/>
 * The base class for a widget in our component heirarchy.
 *
 */
public abstract class UiComponent {

    /**
     * The bounds of this object, relative to parent.
     */
    public Rectangle bounds;

    /**
     * The UiComponent children of this object.
     */
    protected Vector children;

    /**
     * The parent object
     */
    protected UiComponent parent;

    /**
     * Whether the component is visible.
     */
    private boolean visible;

    /**
     * Whether the component has been enabled.
     */
    private boolean enabled;

    /**
     * Attatch a UiComponent to a parent, and set its bounds.
     *
     * @param parent the parent.
     * @param bounds the bounds.
     */
    public UiComponent(final UiComponent parent, final Rectangle bounds) {
        visible = enabled = true;
        children = new Vector();
        // The parent starts as null so that setParent sees a real change and adds this component
        // to p's children.
        this.parent = null;
        this.bounds = new Rectangle(0, 0, 0, 0);
        // The fields are copied so that later changes to the caller's rectangle do not move this
        // component.
        this.bounds.x = bounds.x;
        this.bounds.y = bounds.y;
        this.bounds.width = bounds.width;
        this.bounds.height = bounds.height;

        setParent(parent);
    }


    /**
     * Paint method.
     *
     * @param g the graphics object.
     */
    public abstract void paint(Graphics g);

    /**
     * Update method -- a heartbeat.
     */
    public void tick() {
    }

    /**
     * Event handler for mouse clicks.
     *
     * @param p the mouse location.
     */
    public void onMouseDown(Point p) {
    }

    /**
     * Event handler for mouse clicks.
     *
     * @param p the mouse location.
     */
    public void onMouseUp(Point p) {
    }


    /**
     * Event handler for mouse drags.
     *
     * @param p the mouse location.
     */
    public void onMouseDrag(Point p) {
    }

    /**
     * Event handler for key presses.
     *
     * @param e the key.
     */
    public void onKeyPressed(KeyEvent e) {
    }

    /**
     * Event handler for key releases.
     *
     * @param e the key.
     */
    public void onKeyReleased(KeyEvent e) {
    }


    /**
     * Event handler for when the mouse enters the canvas.
     */
    public void onActivate() {
    }

    /**
     * Event handler for when the mouse leaves the canvas.
     */
    public void onDeactivate() {
    }

    /**
     * Set a component's parent.
     *
     * @param p the parent.
     */
    public final void setParent(UiComponent p) {
        // Reparenting to the current parent or to itself does nothing, so a component is never
        // added to a child list twice.
        if (p == parent || p == this)
            return;

        if (parent != null && parent.children.contains(this)) {
            parent.children.remove(this);
            if (this.parent == parent)
                this.parent = null;
        }

        if (p != null && p != this) {
            p.children.addElement(this);
            parent = p;
        }

        // The parent is assigned even when p is null, which detaches the component.
        parent = p;
    }

    /**
     * Convert from a global coordinate to a coordinate relative to this component.
     */
    public final Point toLocal(Point p) {
        Point result = new Point(p.x, p.y);
        // Subtracts the offsets of this component and all its ancestors, so p must be in root
        // coordinates.
        for (UiComponent curComponent = this; curComponent != null; curComponent = curComponent.parent) {
            result.x -= curComponent.bounds.x;
            result.y -= curComponent.bounds.y;
        }

        return result;
    }

    /**
     * Update the component and all of its children recursively.
     */
    final void updateTree() {
        tick();
        for (int i = 0; i < children.size(); i++) {
            final UiComponent currentChild = (UiComponent) children.elementAt(i);
            currentChild.updateTree();
        }
    }

    /**
     * Paint the component, then its children recursively.
     */
    final void paintTree(Graphics g) {
        // The darkening overlay is switched off.
        final boolean modal = false;
        if (visible) {
            GraphicsUtils.pushOffset();
            GraphicsUtils.translate(g, bounds.x, bounds.y);
            // The clip is pushed after translating, so it is restored in the translated space
            // before popOffset.
            GraphicsUtils.pushClip(g);
            // Children draw in local coordinates and are clipped to their own bounds.
            g.setClip(0, 0, bounds.width, bounds.height);

            paint(g);

            // Paint all of the children; they are painted in list order, so later children are
            // drawn on top.
            for (int i = 0; i < children.size(); i++) {
                UiComponent c = (UiComponent) children.elementAt(i);
                if (c != null)
                    c.paintTree(g);
            }

            if (modal) {
                GraphicsUtils.pushAlpha(g, 0.5f);
                g.setColor(Color.BLACK);
                g.fillRect(0, 0, bounds.width, bounds.height);
                GraphicsUtils.popComposite(g);
            }

            GraphicsUtils.popClip(g);
            GraphicsUtils.popOffset(g);
        }
    }

    /**
     * Looks recursively to find the specified component at coordinate p, with the
     * specified enabled state.
     *
     * @param parent          the parent to your children
     * @param p               the location of the interior mouse click
     * @param activeOnly whether disabled or hidden components are skipped
     * @return the clicked component, or null
     */
    public static UiComponent findAt(UiComponent parent, Point p, boolean activeOnly) {
        // When activeOnly is true, a disabled or hidden component hides its whole subtree
        // from hits.
        if (activeOnly && !(parent.enabled && parent.visible))
            return null;

        // p is in the parent's coordinate space; each child is given p shifted into this
        // component's space.
        if (parent.bounds.contains(p)) {
            UiComponent result = null;
            int i = 0;

            // The first matching child in list order wins, although the last child is the one
            // painted on top.
            while (i < parent.children.size() && result == null) {
                UiComponent curChild = (UiComponent) parent.children.elementAt(i);
                Point relativeClick = new Point(p.x - parent.bounds.x, p.y - parent.bounds.y);
                result = findAt(curChild, relativeClick, activeOnly);
                i++;
            }

            if (result == null)
                return parent;
            else
                return result;
        }

        return null;
    }
}
