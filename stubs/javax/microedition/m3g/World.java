// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Group {
    private Background background;
    private Camera activeCamera;

    public void setBackground(Background background) { this.background = background; }
    public Background getBackground() { return background; }
    public void setActiveCamera(Camera camera) { this.activeCamera = camera; }
    public Camera getActiveCamera() { return activeCamera; }

    void addReferences(Vector refs) {
        super.addReferences(refs);
        if (background != null) refs.addElement(background);
        if (activeCamera != null) refs.addElement(activeCamera);
    }
}
