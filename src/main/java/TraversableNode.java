/**
 * Links nodes into a tree through parent, first/last child and sibling references; enter, exit and
 * render recurse into visible children only, skipping a hidden child's whole subtree. next and
 * previous walk depth-first from the calling node to the next enabled, unfocused Screen, focusing
 * it and unfocusing each Screen passed over. The walk keeps its direction and start node in static
 * fields shared by every node, so only one walk can run at a time.
 */
public abstract class TraversableNode {

    public TraversableNode parent = null;
    public TraversableNode nextSibling = null;
    public TraversableNode previousSibling = null;
    public TraversableNode firstChild = null;
    public TraversableNode lastChild = null;
    /**
     * True while descending or moving to a sibling, false while climbing back to an ancestor.
     */
    private static boolean forward = true;
    private static TraversableNode lastVisited = null;

    public abstract boolean isVisible();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getX();

    public abstract int getY();

    public abstract void setX(int x);

    public abstract void setY(int y);

    /**
     * Each visible node in the subtree calls lock once, so the callback is locked as many times as
     * nodes are entered; exit unlocks the same count if visibility has not changed.
     */
    public void enter(Callback callback) {
        forward = true;
        if (callback != null) {
            callback.lock();
        }

        for (TraversableNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (child.isVisible()) {
                child.enter(callback);
            }
        }
    }

    public void exit(Callback callback) {
        if (callback != null) {
            callback.unlock();
        }

        for (TraversableNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (child.isVisible()) {
                child.exit(callback);
            }
        }
    }

    public void render() {
        for (TraversableNode child = this.firstChild; child != null; child = child.nextSibling) {
            if (child.isVisible()) {
                child.render();
            }
        }
    }

    /**
     * Prepends: firstChild is the most recently added node and lastChild stays the first one
     * added, so render visits children newest first.
     */
    public final void addChild(TraversableNode child) {
        if (this.firstChild == null) {
            child.parent = this;
            child.previousSibling = null;
            child.nextSibling = null;
            this.firstChild = child;
            this.lastChild = child;
            return;
        }

        child.parent = this;
        child.previousSibling = null;
        child.nextSibling = this.firstChild;
        this.firstChild.previousSibling = child;
        this.firstChild = child;
    }

    public final Screen next() {
        lastVisited = this;
        return nextNode(true);
    }

    public final Screen nextNode(boolean initial) {
        // Returning null once the walk comes back to its start ends the search when no Screen
        // qualifies.
        if (lastVisited == this && !initial) {
            return null;
        }
        
        if (forward) {
            if (this instanceof Screen) {
                if (!((Screen) this).focused && ((Screen) this).isEnabled()) {
                    ((Screen) this).focus();
                    return (Screen) this;
                } else {
                    ((Screen) this).unfocus();
                }
            }

            if (this.firstChild != null) {
                return this.firstChild.nextNode(false);
            }

            if (this.nextSibling != null) {
                return this.nextSibling.nextNode(false);
            }

            if (this.parent != null) {
                forward = false;
                return this.parent.nextNode(false);
            }

            return null;
        }

        // Climbing past the root wraps around: the root is revisited in forward mode and the walk
        // restarts at its first child. E.g. take root children A then B, all enabled screens, and
        // a root that is not a Screen. next() from B finds no child or sibling, climbs to the
        // root, wraps, and focuses A.
        if (this.parent == null) {
                forward = true;
                return nextNode(false);
        }

        if (this.nextSibling == null) {
            return this.parent.nextNode(false);
        }

        forward = true;
        return this.nextSibling.nextNode(false);

    }

    public final Screen previous() {
        lastVisited = this;
        return previousNode(true);
    }
    
    public final Screen previousNode(boolean initial) {
        if (lastVisited == this && !initial) {
            return null;
        }

        if (forward) {
            if (this instanceof Screen) {
                if (!((Screen) this).focused && ((Screen) this).isEnabled()) {
                    ((Screen) this).focus();
                    return (Screen) this;
                } else {
                    ((Screen) this).unfocus();
                }
            }

            // Children are taken last to first, but each node is still checked before its
            // children, so this order is not the exact reverse of next().
            if (this.lastChild != null) {
                return this.lastChild.previousNode(false);
            }

            if (this.previousSibling != null) {
                return this.previousSibling.previousNode(false);
            }

            if (this.parent != null) {
                forward = false;
                return this.parent.previousNode(false);
            }

            return null;
        }

        if (this.parent == null) {
            forward = true;
            return previousNode(false);
        }

        if (this.previousSibling == null) {
            return this.parent.previousNode(false);
        }

        forward = true;
        return this.previousSibling.previousNode(false);
    }
}
