// Part of the M3G (JSR 184) stand-in for building and running SpeedSpirit without a real M3G implementation.
package javax.microedition.m3g;

/** Geometry-less mesh: only its per-submesh appearances. */
public class Mesh extends Node {
    private Appearance[] appearances;

    public Mesh(int submeshCount) { appearances = new Appearance[submeshCount]; }

    public Appearance getAppearance(int index) { return appearances[index]; }
    public void setAppearance(int index, Appearance appearance) { appearances[index] = appearance; }

    void copyFields() {
        super.copyFields();
        appearances = appearances.clone();
    }
}
