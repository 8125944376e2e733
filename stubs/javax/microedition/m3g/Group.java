// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

import java.util.Vector;

/**
 * Keeps only the child list and parent links; unlike the M3G Group, this stub has no pick methods
 * for ray intersection.
 */
public class Group extends Node {
    private Vector children = new Vector();

    public void addChild(Node child) {
        if (child == null) throw new NullPointerException();
        if (child.parent == this) return;
        if (child.parent != null || child instanceof World) throw new IllegalArgumentException("node cannot be added here");
        for (Node n = this; n != null; n = n.parent)
            if (n == child) throw new IllegalArgumentException("node is this group or its ancestor");
        children.addElement(child);
        child.parent = this;
    }

    public void removeChild(Node child) {
        if (child != null && children.removeElement(child)) child.parent = null;
    }

    public int getChildCount() { return children.size(); }
    public Node getChild(int index) { return (Node) children.elementAt(index); }

    void copyFields() {
        super.copyFields();
        Vector old = children;
        children = new Vector();
        for (int i = 0; i < old.size(); i++) addChild((Node) ((Node) old.elementAt(i)).duplicate());
    }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        for (int i = 0; i < children.size(); i++) refs.addElement(children.elementAt(i));
    }
}
