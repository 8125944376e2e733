/*
 * Reads a plain-text resource list into static tables of texture and object entries, and loads M3G
 * scenes from fixed resource paths. loadResource parses the list in two passes and sets loaded
 * only when both entry counts match. loadWorld keeps the first World found in all.m3g, and
 * getGroup copies nodes out of it by user ID, so both loadResource and loadWorld have to succeed
 * first. loadCar reads its own file and does not touch the stored world.
 */
import java.io.InputStream;

import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

public final class ModelLoader {

    private static boolean loaded = false;
    /**
     * The texture tables are parallel, with one slot per [texture] entry in file order. textureIds
     * holds each entry's second field and textureIndices its third.
     */
    private static String[] textureNames;
    private static int[] textureIndices;
    private static int[] textureIds;
    private static boolean[] texturesLoaded;
    private static Image2D[] texturesData;
    private static String[] objectNames;
    private static boolean[] objectsLoaded;
    private static Object3D[] objectsData;
    private static CompositingMode blendMode;
    private static World world;
    public static Class cachedClass;

    public ModelLoader() {
    }

    public final static void loadResource(String path)
    {
        InputStream is = null;
        LogBuffer.appendLog("---------------------------------");
        // Cleared at the start so that a failed parse leaves the loader marked as not loaded.
        loaded = false;
        try {
            is = (cachedClass == null ? (cachedClass = classForName("java.lang.Class")) : cachedClass).getResourceAsStream(path);
            // Each byte becomes one char as it is, with no charset decoding. The array is sized
            // from available() before reading, and reading stops once available() reports 0.
            char[] dataSource = new char[is.available()];
            int index = 0;
            while (is.available() != 0) {
                dataSource[index++] = (char) is.read();
            }
            // First pass: count the entries of the [texture] and [objects] sections
            int mode = 0;
            String pattern = "";
            int textureCount = 0;
            int objectCount = 0;
            // Counts one entry per ';' inside a section. Header text is matched character by
            // character without skipping whitespace, so a header written as '[ texture]' is never
            // recognized here and its entries go uncounted.
            for (int pass = 0; pass < dataSource.length; pass++) {
                switch (mode) {
                    case 0:
                        if (dataSource[pass] == '[') {
                            pattern += dataSource[pass];
                            mode = 1;
                        }
                        break;
                    case 1:
                        pattern = pattern + dataSource[pass];
                        if (pattern.equals("[texture]")) {
                            mode = 2;
                        } else if (pattern.equals("[objects]")) {
                            mode = 3;
                        }
                        break;
                    case 2:
                        if (dataSource[pass] == ';') {
                            textureCount++;
                        }
                        if (dataSource[pass] == '[') {
                            pattern = "[";
                            mode = 1;
                        }
                        break;
                    case 3:
                        if (dataSource[pass] == ';') {
                            objectCount++;
                        }
                        if (dataSource[pass] == '[') {
                            pattern = "[";
                            mode = 1;
                        }
                        break;
                }
            }

            String buffer = "";
            // buffer and state drive the second pass. States 1 to 3 read a texture's three fields,
            // state 4 reads object names, and state 0 means no header has been seen yet.
            int state = 0;
            textureNames = new String[textureCount];
            textureIds = new int[textureCount];
            textureIndices = new int[textureCount];
            texturesLoaded = new boolean[textureCount];
            texturesData = new Image2D[textureCount];
            for (int i = 0; i < texturesData.length; i++) {
                texturesData[i] = null;
            }
            for (int i = 0; i < texturesLoaded.length; i++) {
                texturesLoaded[i] = false;
            }
            objectNames = new String[objectCount];
            objectsLoaded = new boolean[objectCount];
            objectsData = new Object3D[objectCount];
            for (int i = 0; i < objectsData.length; i++) {
                objectsData[i] = null;
            }
            for (int i = 0; i < objectsLoaded.length; i++) {
                objectsLoaded[i] = false;
            }
            // Second pass: parse the entries, skipping whitespace
            int texIndex = 0;
            int objIndex = 0;
            for (int charIndex = 0; charIndex < dataSource.length; charIndex++) {
                switch (dataSource[charIndex]) {
                    case '\t':
                    case '\n':
                    case '\r':
                    case ' ':
                        continue;
                    default:
                        // Each delimiter is appended before it is tested, which is why every field
                        // drops its last character. A header matches only when buffer was empty
                        // just before it, so text before the first header, or after an unfinished
                        // entry, hides the headers that follow.
                        buffer += dataSource[charIndex];
                        if (buffer.equals("[texture]")) {
                            state = 1;
                            buffer = "";
                        } else if (buffer.equals("[objects]")) {
                            state = 4;
                            buffer = "";
                        } else switch (state) {
                            case 1:
                                // Example: 'tex.png,3,0;' stores the name tex.png, id 3 and index
                                // 0, then waits for the next entry.
                                if (dataSource[charIndex] == ',') {
                                    textureNames[texIndex] = buffer.substring(0, buffer.length() - 1);
                                    buffer = "";
                                    state = 2;
                                }
                                break;
                            case 2:
                                if (dataSource[charIndex] == ',') {
                                    // A non-numeric field throws NumberFormatException, which the
                                    // outer catch turns into a cleared, unloaded state.
                                    textureIds[texIndex] = Integer.parseInt(buffer.substring(0, buffer.length() - 1));
                                    buffer = "";
                                    state = 3;
                                }
                                break;
                            case 3:
                                if (dataSource[charIndex] == ';') {
                                    textureIndices[texIndex] = Integer.parseInt(buffer.substring(0, buffer.length() - 1));
                                    texIndex++;
                                    buffer = "";
                                    state = 1;
                                }
                                break;
                            case 4:
                                if (dataSource[charIndex] == ';') {
                                    objectNames[objIndex] = buffer.substring(0, buffer.length() - 1);
                                    objIndex++;
                                    buffer = "";
                                    state = 4;
                                }
                                break;
                        }
                        break;
                }
            }

            // If the second pass found fewer entries than the first counted, the tables are
            // dropped. Finding more overflows an array and ends in the catch below.
            if (objIndex == objectCount && texIndex == textureCount) {
                blendMode = new CompositingMode();
                blendMode.setDepthWriteEnable(false);
                blendMode.setBlending(CompositingMode.ALPHA);
                LogBuffer.appendLog("resource: \"" + path + "\" loaded.");
                LogBuffer.appendLog("( " + textureCount + " textures)");
                LogBuffer.appendLog("( " + objectCount + " objects)");
                loaded = true;
            } else {
                LogBuffer.appendLog("ERROR | set resource: \"" + path + "\" !");
                textureNames = null;
                textureIds = null;
                textureIndices = null;
                texturesLoaded = null;
                texturesData = null;
                objectNames = null;
                objectsLoaded = null;
                objectsData = null;
                blendMode = null;
                loaded = false;
            }
        } catch (Exception exception) {
            LogBuffer.appendLog("ERROR | set resource: \"" + path + "\" !");
            textureNames = null;
            textureIds = null;
            textureIndices = null;
            texturesLoaded = null;
            texturesData = null;
            objectNames = null;
            objectsLoaded = null;
            objectsData = null;
            blendMode = null;
            loaded = false;
        }
    }
    public static final Class classForName(String i)
    {
    	try {
			return Class.forName(i);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
    
    
    
    
    public final static void loadWorld()
    {
    	try {
    		Object3D[] objs=Loader.load("/content/3d/all.m3g");
    		
    		// Stores the first World among the loaded objects. If there is none, world keeps its
    		// earlier value and the success message still prints.
    		for(int i=0;i<objs.length;i++)
    		{
    			if(objs[i] instanceof World) 
    			{
    				world=(World) objs[i];
    				break;
    			}
    		}
    		System.out.println("World loaded!");
    	}
    	catch(Exception e)
    	{
    		System.out.println("Error loading World");
    	}
    }
    
    
    public final static Group loadCar()
    {
    	// This local world shadows the static field, which loadCar never changes.
    	Object3D world=null;
    	try {
    		Object3D[] objs=Loader.load("/content/3d/car.m3g");
    		
    		for(int i=0;i<objs.length;i++)
    		{
    			if(objs[i] instanceof World) 
    			{
    				world=objs[i];
    				break;
    			}
    		}
    		
    		// If the file has no World, world is null here. That NullPointerException, or a node
    		// with user ID 27 that is not a Group, is caught and null is returned.
    		Group car = (Group) world.find(27);
    		
    		world = car.duplicate();
    		
    		System.out.println("car loaded!");
    		
        	return (Group) world;
    	}
    	catch(Exception e)
    	{
    		System.out.println("Error loading car");
    	}
    	
    	return null;
    }
    
    public final static Group getGroup(int id)
    {
        // objectsData is non-null only after loadResource succeeded, yet the node comes from the
        // world set by loadWorld. With no world loaded, find throws and null is returned.
        if (loaded && objectsData != null) {
            LogBuffer.appendLog("---------------------------------");
            Object3D object3D=null;
            try {
            	object3D = (Group) world.find(id);
            }
            catch(Exception e)
            {
            	System.out.println("Unable to load world or unable to find group of id: " + id);
            	return null;
            }
            if (object3D == null)
            {
            	System.out.println("Unable to load world or unable to find group of id: " + id);
            	return null;
            }
            
            
            // Returns a copy, so the caller can change it without altering the stored world.
            Group group = (Group) object3D.duplicate();
            return group;
        } else {
        	System.out.println("all.m3g not loaded");
            return null;
        }
    }

}
