/*
 * Groups an M3G Appearance with a mesh's position, normal and index arrays, and allocates
 * transformed with the same length as normals.
 */
import javax.microedition.m3g.Appearance;

public final class MeshData
{

	public Appearance appearance;
	public float positions[];
	public float normals[];
	public float transformed[];
	public int indices[];

	public MeshData(Appearance appearance, float positions[], float normals[], int indices[])
	{
		this.appearance = appearance;
		this.positions = positions;
		this.normals = normals;
		this.indices = indices;
		transformed = new float[normals.length];
	}
}
