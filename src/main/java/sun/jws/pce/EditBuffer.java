/*
 * Gives SourceBuffer subclasses default buffer operations that mostly do nothing and return
 * neutral values such as 0, -1, null, an empty array, false or true, so a subclass overrides only
 * what it supports; fetchLine, fetchLineOffset and fetchFirstMark must be supplied. The
 * one-argument insert and merge both route into insert(byte[], int, int), so a subclass that
 * overrides that method gets both for free.
 */
package sun.jws.pce;

import sun.jws.awt.ScrollingWindow;
import sun.jws.source.EditorMark;
import sun.jws.source.FilePos;
import sun.jws.source.SourceBuffer;

/**
 * Default, mostly no-op implementation of the editor buffer operations.
 */

public abstract class EditBuffer extends SourceBuffer 
{
    public static final byte EOF_MARK = (byte) 0;

    void debug_println(Object data) 
    {
    }

    public void open() 
    {
    }

    public void operationDone() 
    {
    }

    public void close() 
    {
    }

    public void makeEmpty() 
    {
    }

    public int lineCount() 
    {
	return 0;
    }

    public void insert(byte newData[]) 
    {
	insert(newData, 0, newData.length);
    }	

    public void insert(byte newData[], int offset, int len) 
    {
    }

    public void merge(String text) 
    {
	int size = text.length();
        byte[] inter = new byte[size];
	// This getBytes overload keeps only the low eight bits of each char, so characters above 0xFF
	// do not survive the conversion.
	text.getBytes(0, size, inter, 0);
	insert(inter, 0, inter.length);
    }

    public int seek(int loc, int mode) 
    {
	return -1;
    }
    
    public int adjustForTab(int line, int col) 
    {
	return 0;
    }

    public byte[] read(int len) 
    {
	return new byte[0];
    }

    public abstract byte[] fetchLine(int line, int stdWidth);

    public abstract int fetchLineOffset();

    public abstract EditorMark fetchFirstMark();

    public void getLineno(int result[]) 
    {
    }

    public String extract(int len) 
    {
	return null;
    }

    public void beginExtract(int xsize) 
    {
    }

    public void write(String text) 
    {
    }

    public void deleteText(int len) 
    {
    }

    /**
     * By default every search fails with an exception rather than returning a null range.
     */
    public FileRange search(SearchPattern pattern) throws SearchPatternException 
    {
	throw new SearchPatternException();
    }

    public boolean hasChanged() 
    {
	return false;
    }

    public boolean canChange() 
    {
	return true;
    }

    public void managePos(FilePos m) 
    {
    }

    public void unmanagePos(FilePos m) 
    {
    }

    public int manageMark(EditorMark m) 
    {
	return -1;
    }

    public int unmanageMark(EditorMark m) 
    {
	return -1;
    }

    public void setScrollNotice(ScrollingWindow notice) 
    {
    }

    public void setDisplayAttributes(int leftMargin, int topMargin, int pixelWid, int pixelHei) 
    {
    }

    public void renormalize(FilePos top) 
    {
    }
}
