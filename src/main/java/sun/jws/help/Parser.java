package sun.jws.help;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.StringTokenizer;

/*****************************************************************************************
 * Parser is initialized with access to a source designated as an InputStream.           *
 * This class can be used as-is or extended to add other data processing capability.      *
 * Fields from an "entry" (variable length string delimited by EOL or EOF) are stripped  * 
 * from source and placed into a string array based on a delimiter that separates the    *
 * fields.  Single fields can be retrieved or the array can be provided. Methods are     *
 * provided to retrieve fields from the source (Strings) and to reset the               *
 * delimiters being used.                                                                *
 *****************************************************************************************/

public class Parser {
    
    static final char EOF = (char) -1;
    
    protected InputStream source;
    
    int readOffset;

    Entry EntryBuffer;
    
    String fieldDelimiters;
    
    String defaultFieldDelimiters = ";";
    
    char recordDelimiter;
    
    char defaultRecordDelimiter = '\n';
    
    String[] fieldArray;
    
    int numberFields;
    
    boolean entryParsed;

    public Parser(InputStream src) {
	// BufferedInputStream supports mark/reset, which init() relies on.
	source = new BufferedInputStream(src);
	init();
    }
    
    public Parser(InputStream src, String fd) {
	source = new BufferedInputStream(src);
	fieldDelimiters = fd;
	init();
    }
    
    public Parser(String src) {
	System.out.println(src);
	// StringBufferInputStream keeps only the low 8 bits of each character.
	source = new StringBufferInputStream(src);	
	init();
    }
    
    public Parser(String src, String fd) {
	source = new StringBufferInputStream(src);	
	fieldDelimiters = fd;
	init();
    }


    void init() {
	
	readOffset = 0;
	EntryBuffer = new Entry();
	numberFields = 0;
	entryParsed = false;
	
	// initialize the source
	if (source.markSupported()) source.mark(0);
	
	// set the field delimiters
	if (fieldDelimiters == null || fieldDelimiters.length() <= 0) {
	    fieldDelimiters = defaultFieldDelimiters;
	}
	
	// set the record delimiter
	recordDelimiter = defaultRecordDelimiter;
	
	// reset the source to its initial state
	try{
	    source.reset();
	} catch (IOException e) {
	    System.out.println("Class " + (this.getClass().getName()) + 
			       ": Failed to set/reset data source");
	}
    }
    
    /*
     * Returns the default field delimiters (non-editable)
     */
    public String getDefaultFieldDelimiters() {
	return defaultFieldDelimiters;
    }  
    
    /*
     * Returns the current field delimiters
     */
    public String getFieldDelimiters() {
	return fieldDelimiters;
    }          
    
    /*
     * Sets the current field delimiters
     */
    public void setFieldDelimiters(String fd) {
	fieldDelimiters = fd;
    }   
    
    /*
     * Returns the default record delimiter (non editable)
     */
    public char getDefaultRecordDelimiter() {
	return defaultRecordDelimiter;
    }   
    
    /*
     * Returns the current record delimiter
     */
    public char getRecordDelimiter() {
	return recordDelimiter;
    }   
    
    /*
     * Sets the current record delimiter
     */
    public void setRecordDelimiter(char rd) {
	recordDelimiter = rd;
    }   
     
    /*
     * Next/First record of source.
     */      
    public boolean nextEntry() {
	
	EntryBuffer.clear();
	entryParsed = false;
	
	for (;;) {  // loop until there are no more records
	    
	    char c = readChar();
	    
	    if (c == EOF)
		return EntryBuffer.length() > 0;
	    
	    if (c == recordDelimiter) {
		
		// An empty record (two record delimiters in a row) recurses to read the following record
		// into the same buffer.
		if (EntryBuffer.length() == 0) { // don't allow compound delimiters
		    nextEntry();
		}
		return true;
	    }
	    
	    EntryBuffer.add(c);
	}
    }      
    
    /*
     * Returns the current record.
     */      
    public String getEntry() {
	return EntryBuffer.getEntry();
    }      
    
    /*
     * ParseEntry Entry to fieldArray
     */      
    private void ParseEntry() {
	// Delimiters are not returned as tokens, so consecutive delimiters give no empty field: "a;;b"
	// yields 2 fields, "a" and "b".
	StringTokenizer st = new StringTokenizer(EntryBuffer.getEntry(), fieldDelimiters, false);
	numberFields = st.countTokens();
	fieldArray = new String[numberFields];
	
	for (int i = 0; i < numberFields; i++) // put the fields into the array
	    fieldArray[i] = new String(st.nextToken());
	
	entryParsed = true;
    }
  
    /*
     * Returns a field from the current record
     */
    public String getField(int f) {
	// Fields are parsed lazily, once per entry; nextEntry() clears entryParsed.
	if (! entryParsed) ParseEntry();
	// An index at or past the field count gives null; a negative index throws.
	if (f >= numberFields) {
	    return null;
	} else {
	    return fieldArray[f]; // send the field requested
	}
    }          
    
    /*
     * Returns all the fields in the current record
     */
    public String[] getFields() {
	if (! entryParsed) ParseEntry();
	// This returns the internal array itself, not a copy.
	return fieldArray;
    }          
    
    /*
     * Return the number of fields in the current record
     */
    public int getNumberFields() {
	if (! entryParsed) ParseEntry();
	return numberFields;
    }          
      
    /*
     * Dumps the contents of the source 
     */
    public void dumpSource() {
	for (;;) {
	    char c = readChar();
	    if (c == EOF)
		break;
	    System.out.print(c);
	}
    }

    /**
     * Read the next character.
     */
    char readChar() {
	try {
	    int c = source.read();
	    readOffset++;
	    return (char) c;
      } catch (IOException e) {
	  // An IOException is treated the same as end of data.
	  return EOF;
      }
    }
    
}
