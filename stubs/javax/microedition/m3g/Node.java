// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Node extends Transformable {
    Node parent;

    public Node getParent() { return parent; }

    /** Transform from this node's coordinates to target's, via their closest common ancestor. */
    public boolean getTransformTo(Node target, Transform out) {
        if (target == null || out == null) throw new NullPointerException();
        Vector path = new Vector();
        for (Node n = this; n != null; n = n.parent) path.addElement(n);
        Node common = target;
        while (common != null && !path.contains(common)) common = common.parent;
        if (common == null) return false;
        Transform result = toAncestor(target, common);
        result.invert();
        result.postMultiply(toAncestor(this, common));
        out.set(result);
        return true;
    }

    private static Transform toAncestor(Node n, Node ancestor) {
        Transform acc = new Transform(), c = new Transform();
        for (; n != ancestor; n = n.parent) {
            n.getCompositeTransform(c);
            c.postMultiply(acc);
            acc.set(c);
        }
        return acc;
    }

    void copyFields() {
        super.copyFields();
        parent = null;
    }
}
