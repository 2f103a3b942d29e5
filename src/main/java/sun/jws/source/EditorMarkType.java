package sun.jws.source;

import java.awt.Color;
import java.awt.Image;

import sun.jws.awt.ImageLoader;

/**
 * The kind of an EditorMark: the glyph drawn in the editor's margin
 * (an image property, loaded on first use) and the colour of the
 * marked line.  Either may be null.
 */
public class EditorMarkType {
    public String name;
    public String glyphKey;
    public Color color;
    Image image;

    public EditorMarkType(String name, String glyphKey, Color color) {
	this.name = name;
	this.glyphKey = glyphKey;
	this.color = color;
    }

    public synchronized Image getImage() {
	if (image == null && glyphKey != null)
	    image = ImageLoader.getImage(glyphKey);
	return image;
    }

    public String toString() {
	return "EditorMarkType[" + name + "]";
    }
}
