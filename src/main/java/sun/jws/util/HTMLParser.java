package sun.jws.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * HTMLParser is a simple SGML parser that reports back to you the tags and
 * attributes it finds as it parses the source it is given. You must subclass
 * it and override the tag() method, and possibly others when you instantiate
 * the parser. HTMLParser currently handles comments, closure tags, and HTML
 * escape sequences reasonably well. You can redefine the way it scans
 * various elements, and you can specify different input sources from what
 * you passed to the constructor.
 */

public class HTMLParser {
  /**
   * read() returns -1 at end of stream, and (char)-1 is 0xFFFF, so comparing a read character with
   * EOF detects the end of input.
   */
  static final char EOF = (char)-1;
  protected InputStream source;
  int readOffset;
  ScanBuffer buffer; // Contains all data accumulated but not yet flushed
  ScanBuffer escapeBuffer; // temp buffer used to scan entities
  Hashtable entities;

  /**
   * Create an HTML parser that reads from the given stream. Call parse()
   * to actually do the work.
   */
  public HTMLParser(InputStream src) {
    source = src;
    init();
  }

  public HTMLParser(char[] buf) {
    this(new String(buf));
  }

  public HTMLParser(char[] buf, int offset, int len) {
    this(new String(buf, offset, len));
  }

  public HTMLParser(String s) {
    // StringBufferInputStream delivers only the low eight bits of each char, so String and char[]
    // input is parsed one byte per character.
    source = new StringBufferInputStream(s);
    init();
  }

  void init() {
    buffer = new ScanBuffer();
    escapeBuffer = new ScanBuffer();
    readOffset = 0;
  }

  /**
   * allow user to specify a different input source in between calls
   * parse(). Allows, for example, having an inclusion mechanism.
   */
  public void use(InputStream s) {
    // Only the stream changes; buffered text and readOffset carry over into the next parse().
    source = s;
  }

  public void parse() {
    buffer.clear();
    char c = readChar();

    // The '&' and '<' handlers return the first character they did not consume, so the loop must
    // not read again after them.
    while (c != EOF) {
      if (c == '&') {
        c = parseEscape();
      } else if (c == '<') {
        // Pending text is flushed before each tag so text and tag events arrive in document order.
        buffer.flush(this);
        c = parseTag();
      } else {
        buffer.add(c);
        c = readChar();
      }
    }

    buffer.flush(this);
  }

  /**
   * Parse the data as a preformated text where start-tags and end-tags are
   * not interpreted.
   */
  public void parseText() {
    // A PRE start tag is reported first; no matching end tag is ever sent.
    tag("PRE", null, false);
    buffer.clear();

    char c = readChar();

    while (c != EOF) {
      buffer.add(c);
      c = readChar();
    }

    buffer.flush(this);
  }

  /**
   * Override this method to get characters parsed. Characters are not just
   * sent one at a time, but in bundles.
   */
  public void flush(char[] buf, int offset, int length) {}

  /**
   * Override this method to get the value of a comment in the document.
   */
  public void comment(String s) {}

  /**
   * Override this method to get the names and values of tags and their
   * properties. endTag is true if the tag was enclosed in angle brackets
   * with a preceding slash, e.g. </BR>
   */
  public void tag(String name, Properties atts, boolean endTag) {}

  /**
   * Override this method to supply the replacement text for an entity name
   * that is not predefined.
   */
  public String documentAttribute(String name) {
    return null;
  }

  /**
   * Override this method to change the way errorString events are handled.
   * The offending text was skipped.
   */
  public void errorString(String s) {}

  /**
   * Scan a tag. HTML tags must have one of the following forms:<PRE>
   *
   *	"<!--" ... "-->"
   * 	S* identifier S*
   *	S* identifier (S+ identifier S*)* ( "=" val )* S*
   *	"/" S* identifier S*
   *	"/" S* identifier (S+ identifier S*)* ( "=" val )* S*
   *
   * Where val is either a quoted string or an unquoted value. Use "" to
   * indicate an empty string.
   */
  char parseTag() {
    // The buffer holds the raw tag text from '<' onward, so errors can report exactly what was
    // skipped.
    buffer.clear();
    int offset = 0;
    char c = '<';
    Properties attributes;

      buffer.add('<');
      c = readChar();

      if (c == '!') {
        buffer.add('!');
        c = readChar();

        if (c != '-') {
          error("Expecting a start of comment");
          skipToCloseAngle(c);
          return readChar();
        }

        buffer.add('-');
        c = readChar();

        if (c != '-') {
          error("Expecting a start of comment");
          skipToCloseAngle(c);
          return readChar();
        }

        buffer.add('-');
        // After "--", spaces and tabs may come before '>'. Any other character resumes the
        // comment, so "-- >" ends it but "-- x" does not.
        scanComment: for (;;) {
          c = readChar();

          if (c == EOF) {
            eofError();
            return c;
          }

          buffer.add(c);

          if (c != '-')
            continue;

          c = readChar();

          if (c == EOF) {
            eofError();
            return c;
          }

          buffer.add(c);

          if (c != '-')
            continue;

          for (;;) {
            c = readChar();

            if (c != ' ' && c != '\t') {
              if (c == EOF) {
                eofError();
                return c;
              }

              buffer.add(c);

              if (c == '>')
                break scanComment;
              else
                continue scanComment;
            }

            buffer.add(c);
          }
        }

        // The string passed on includes the "<!--" and "-->" delimiters.
        comment(buffer.extract(0));
        buffer.clear();
        return readChar();
      }

      c = skipWhite(c);

      if (c == EOF) {
        eofError();
        return c;
      }

      boolean closureTag;

      if (c == '/') {
        buffer.add(c);
        c = skipWhite(readChar());
        closureTag = true;
      } else {
        closureTag = false;
      }

      offset = buffer.length();
      // scanIdentifier upper-cases tag and attribute names; values keep their case.
      c = scanIdentifier(c);
      String sname = buffer.extract(offset);
      attributes = null;

      for (;;) {
        c = skipWhite(c);

        if (c == EOF) {
          eofError();
          return c;
        }

        if (c == '>') {
          tag(sname, attributes, closureTag);
          buffer.clear();
          return readChar();
        }

        offset = buffer.length();
        c = scanIdentifier(c);

        if (offset == buffer.length()) {
          error("Expecting an attribute name");
          skipToCloseAngle(c);
          return readChar();
        }

        String aname = buffer.extract(offset);
        c = skipWhite(c);
        String avalue;

        if (attributes == null)
          attributes = new Properties();

        if (c == '=') {
          buffer.add(c);
          c = skipWhite(readChar());

          // A quoted value runs to the next '"' and may contain '>' or newlines; entities inside
          // values are not expanded.
          if (c == '"') {
            buffer.add(c);
            int voff = buffer.length();
            for (;;) {
              c = readChar();

              if (c == EOF) {
                eofError();
                return c;
              }

              if (c == '"')
                break;

              buffer.add(c);
            }

            avalue = buffer.extract(voff);
            buffer.add(c);
            c = readChar();
          } else {
            // An unquoted value ends at a quote, space, tab, newline or '>'. That character is
            // left for the next pass, so '>' still closes the tag.
            int voff = buffer.length();
            buffer.add(c);
            for (;;) {
              c = readChar();

              if (c == EOF) {
                eofError();
                return c;
              }

              if (c == '"' || c == ' ' || c == '\t' || c == '\n' || c == '>') {
                break;
              }

              buffer.add(c);
            }

            avalue = buffer.extract(voff);
          }
        } else {
          // An attribute without '=' gets the empty string.
          avalue = "";
        }

        // A repeated attribute name replaces the earlier value.
        attributes.put(aname, avalue);
      }

  }

  /**
   * Scan an escape sequence. Syntax is:<PRE>
   *
   *	"&#" [0-9]+ ";"   or   "&" [A-Za-z]+ ";"
   */
  char parseEscape() {
    // offset marks the '&' so the whole sequence can be replaced by its character or reported as
    // an error.
    int offset = buffer.length();
    buffer.add('&');

    char c = readChar();

    if (c == EOF) {
      generateError(offset);
      return c;
    }

    if (c == '#') {
      int x = 0;

      for (;;) {
        c = readChar();

        if (c == EOF) {
          generateError(offset);
          return c;
        }

        if (c == ';') {
          // 0 records that ';' was consumed, so a fresh character is read at the end. Otherwise
          // the terminating character is handed back unread.
          c = (char)0;
          break;
        } else if (Character.isDigit(c)) {
          buffer.add(c);
          // Decimal digits accumulate, so "&#65;" yields 'A'; the (char) cast keeps only the low
          // 16 bits of a large number.
          x = x*10 + Character.digit(c, 10);
        } else {
          // A non-digit may end the number without ';' only after a nonzero value; "&#x" and
          // "&#0x" are reported as errors.
          if (x <= 0) {
            error("Expecting a digit");
            generateError(offset);
            return c;
          }

          break;
        }
      }

      buffer.reset(offset);
      buffer.add((char)x);
    } else {
      if (!Character.isLowerCase(c) && !Character.isUpperCase(c)) {
        error("Expecting a letter or digit");
        generateError(offset);
        return c;
      }

      if (entities == null)
        initEntities();

      escapeBuffer.clear();
      escapeBuffer.add(c);

      for (;;) {
        buffer.add(c);
        c = readChar();

        if (c == EOF) {
          generateError(offset);
          return c;
        }

        if (Character.isLowerCase(c) || Character.isUpperCase(c)) {
          escapeBuffer.add(c);

          // Matching stops at the first known prefix: "&ampx" matches "amp" and returns 'x'
          // unread, so the text becomes "&x".
          if (entities.get(escapeBuffer.extract(0)) != null) {
            c = readChar();

            if (c == ';')
              c = (char)0;

            break;
          }
        } else if (c == ';') {
          c = (char)0;
          break;
        } else {
          error("Expecting a letter");
          generateError(offset);
          return c;
        }
      }

      String s = escapeBuffer.extract(0);
      buffer.reset(offset);
      Character x = (Character)entities.get(s);

      if (x != null) {
        buffer.add(x);
      } else {
        // Names not in the table go to documentAttribute; a null result drops the sequence from
        // the text.
        String a = documentAttribute(s);

        if (a != null) {
          for (int i = 0; i < a.length(); i++)
            buffer.add(a.charAt(i));
        }
      }
    }

    if (c != 0)
      return c;

    return readChar();
  }

  /**
   * Initialize the hash table that will contain all of the entities.
   */
  void initEntities() {
    // Built lazily on the first named entity. Names are case-sensitive, so "Auml" and "auml" are
    // different characters.
    entities = new Hashtable();
    entities.put("quot", new Character((char)0x0022));
    entities.put("amp", new Character((char)0x0026));
    entities.put("gt", new Character((char)0x003e));
    entities.put("lt", new Character((char)0x003c));
    entities.put("nbsp", new Character((char)0x00a0));
    entities.put("copy", new Character((char)0x00a9));
    entities.put("Agrave", new Character((char)0x00c0));
    entities.put("Aacute", new Character((char)0x00c1));
    entities.put("Acirc", new Character((char)0x00c2));
    entities.put("Atilde", new Character((char)0x00c3));
    entities.put("Auml", new Character((char)0x00c4));
    entities.put("Aring", new Character((char)0x00c5));
    entities.put("AElig", new Character((char)0x00c6));
    entities.put("Ccedil", new Character((char)0x00c7));
    entities.put("Egrave", new Character((char)0x00c8));
    entities.put("Eacute", new Character((char)0x00c9));
    entities.put("Ecirc", new Character((char)0x00ca));
    entities.put("Euml", new Character((char)0x00cb));
    entities.put("Igrave", new Character((char)0x00cc));
    entities.put("Iacute", new Character((char)0x00cd));
    entities.put("Icirc", new Character((char)0x00ce));
    entities.put("Iuml", new Character((char)0x00cf));
    entities.put("Ntilde", new Character((char)0x00d1));
    entities.put("Ograve", new Character((char)0x00d2));
    entities.put("Oacute", new Character((char)0x00d3));
    entities.put("Ocirc", new Character((char)0x00d4));
    entities.put("Otilde", new Character((char)0x00d5));
    entities.put("Ouml", new Character((char)0x00d6));
    entities.put("Oslash", new Character((char)0x00d8));
    entities.put("Ugrave", new Character((char)0x00d9));
    entities.put("Uacute", new Character((char)0x00da));
    entities.put("Ucirc", new Character((char)0x00db));
    entities.put("Uuml", new Character((char)0x00dc));
    entities.put("Yacute", new Character((char)0x00dd));
    entities.put("THORN", new Character((char)0x00de));
    entities.put("szlig", new Character((char)0x00df));
    entities.put("agrave", new Character((char)0x00e0));
    entities.put("aacute", new Character((char)0x00e1));
    entities.put("acirc", new Character((char)0x00e2));
    entities.put("atilde", new Character((char)0x00e3));
    entities.put("auml", new Character((char)0x00e4));
    entities.put("aring", new Character((char)0x00e5));
    entities.put("aelig", new Character((char)0x00e6));
    entities.put("ccedil", new Character((char)0x00e7));
    entities.put("egrave", new Character((char)0x00e8));
    entities.put("eacute", new Character((char)0x00e9));
    entities.put("ecirc", new Character((char)0x00ea));
    entities.put("euml", new Character((char)0x00eb));
    entities.put("igrave", new Character((char)0x00ec));
    entities.put("iacute", new Character((char)0x00ed));
    entities.put("icirc", new Character((char)0x00ee));
    entities.put("iuml", new Character((char)0x00ef));
    entities.put("eth", new Character((char)0x00f0));
    entities.put("ntilde", new Character((char)0x00f1));
    entities.put("ograve", new Character((char)0x00f2));
    entities.put("oacute", new Character((char)0x00f3));
    entities.put("ocirc", new Character((char)0x00f4));
    entities.put("otilde", new Character((char)0x00f5));
    entities.put("ouml", new Character((char)0x00f6));
    entities.put("oslash", new Character((char)0x00f8));
    entities.put("ugrave", new Character((char)0x00f9));
    entities.put("uacute", new Character((char)0x00fa));
    entities.put("ucirc", new Character((char)0x00fb));
    entities.put("uuml", new Character((char)0x00fc));
    entities.put("yacute", new Character((char)0x00fd));
    entities.put("thorn", new Character((char)0x00fe));
    entities.put("yuml", new Character((char)0x00ff));
  }

  /**
   * Scan an identifier. Syntax is:<PRE>
   *
   *	id = [A-Z0-9_]*
   *
   * Identifiers never contain lowercase characters. They are turned to
   * uppercase if lowercase.
   */
  char scanIdentifier(char c) {
    // Returns the first character that is not part of the identifier, still unconsumed.
    for (;;) {
      if (Character.isUpperCase(c) || Character.isDigit(c) ||
        "_".indexOf(c) >= 0) {
        buffer.add(c);
      } else if (Character.isLowerCase(c)) {
        buffer.add(Character.toUpperCase(c));
      } else {
        return c;
      }

      c = readChar();
    }

  }

  /**
   * Scan multiple spaces, returning the last character read.
   */
  char skipWhite(char c) {
    while (c == ' ' || c == '\r' || c == '\t' || c == '\n') {
      // Whitespace is kept in the buffer so error reports show the original text.
      buffer.add(c);
      c = readChar();
    }

    return c;
  }

  /**
   * Read a character from the source and advance the read offset.
   */
  char readChar() {
    try {
      int c = source.read();
      readOffset += 1;
      return (char)c;
    } catch (IOException e) {
      return EOF;
    }
  }

  /**
   * Skip all characters up to and including the first occurrence of '>'
   * and report the skipped text as an error.
   */
  void skipToCloseAngle(char c) {
    do {
      buffer.add(c);

      // The '>' is included in the reported text; the caller reads the character after it.
      if (c == '>')
        break;

      c = readChar();
    } while (c != EOF);

    generateError(0);
  }

  /**
   * Call an error event and reset the scan buffer to the given offset.
   */
  void generateError(int offset) {
    String s = buffer.extract(offset);
    // Bad text is dropped before flushing, so text before offset is delivered ahead of the
    // errorString call.
    buffer.reset(offset);
    buffer.flush(this);
    errorString(s);
  }

  /**
   * Call an error event.
   */
  void eofError() {
    error("Unexpected end of file");
    generateError(0);
  }

  void error(String s) {}
}
