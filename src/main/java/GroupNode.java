/*
 * Wraps an M3G Group as a GraphNode by passing it to the GraphNode constructor.
 */
import javax.microedition.m3g.Group;

public final class GroupNode extends GraphNode {
    
    public GroupNode(Group sceneGraph) {
        super(sceneGraph);
    }

}
