package sun.jws.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents a JarFile, a collection of relative path, file
 * entries in a URL (http or file).
 */

public class JarFile {
  /**
   * Largest chunk copied per read when loading an entry body or a local file.
   */
  static final int BUF_SIZE = 8192;
  static final boolean DEBUG = false;
  /**
   * Always a URL string. The constructor prefixes "file:" to plain names, which is why later code
   * strips five characters.
   */
  String jarFilename;
  /**
   * When non-null, open() leaves the jar unread and addFile resolves names against this directory.
   */
  String sourceDir;
  /**
   * Maps names in LocalName.replace form to ByteArrayOutputStream bodies. It stays null until a
   * jar is read or a file is added.
   */
  Hashtable index;
  BufferedInputStream in;

  public JarFile(String filename) {
    this(null, filename);
  }


  public JarFile(String sourceDir, String filename) {
    this.sourceDir = sourceDir;
    in = null;

    if (FileNameUtil.isURL(filename)) {
      jarFilename = filename;
    } else {
      jarFilename = "file:"+LocalName.replace(filename);
    }
  }


/**
 * Open and read the jar using the filename passed in the constructor
 * @return error message if unable to read the jar, or null otherwise.
 */
  public String open() {
    String ext = System.getProperty("jws.portfolio.jarextension");
    if (!jarFilename.endsWith(ext)) {
      return jarFilename+" must have a filename extension of "+ext;
    }


    if (FileNameUtil.isFileURL(jarFilename)) {
      try {
        // Drops the five characters of "file:" to get the local path.
        File jarFile = new File(jarFilename.substring(5));
        // With a source directory the existing jar is not read, so the jar is built only from
        // added files.
        if (sourceDir == null) {
          // open the file and read in its contents.
          in = new BufferedInputStream(new FileInputStream(jarFile));
        }
      } catch (FileNotFoundException e) {
        return "FileNotFoundException opening file "+jarFilename;
      }
    } else if (FileNameUtil.isURL(jarFilename)) {
      // open the URL and read in its contents
      try {
        URL url = new URL(jarFilename);
        URLConnection uc = url.openConnection();
        InputStream urlIn = uc.getInputStream();
        in = new BufferedInputStream(urlIn);
      } catch (MalformedURLException e) {
        return "MalformedURLException: "+jarFilename;
      } catch (IOException e) {
        return "IOException opening URL connection "+jarFilename;
      }
    }

    if (sourceDir == null) {
      String res = readJar(in);
      if (res != null) return res;
    }
    return null;
  }

  /**
   * Text format: a decimal entry count line, then for each entry a name line, a length line, that
   * many bytes and one line end. For example "1\na\n2\nhi\n" holds entry "a" with body "hi".
   * Returns an error message or null.
   */
  String readJar(BufferedInputStream input) {
    DataInputStream dataIn = new DataInputStream(input);
    String entries=null;
    int numEntries=0;

    try { entries = dataIn.readLine(); }
      catch (IOException e) { closeQuietly(input); return "Could not read number of JarFile entries";}
    if (entries == null) {
      closeQuietly(input);
      return "Could not read number of JarFile entries";
    }

    try {
      numEntries = Integer.valueOf(entries);
    } catch (NumberFormatException e) {
      // A first line that is not a number is returned unchanged as the error text.
      closeQuietly(input);
      return entries; // return an error mesage abouts specifics of read file
    }

    index = new Hashtable(numEntries);

    try {
      for (int i=0; i<numEntries; i++) {
        readJarEntry(dataIn);
      }
    } catch (NumberFormatException e) {
      closeQuietly(input);
      return "Could not read JarFile entry header";
    }
    try { input.close(); }
      catch (IOException e) {return "Could not close JarFile";}

    return null;
  }


  private static void closeQuietly(InputStream s) {
    try { s.close(); } catch (IOException e) { }
  }


  /**
   * Reads one entry. A duplicate name still has its body consumed, so the stream stays aligned on
   * the next header, but only the first copy is kept.
   */
  void readJarEntry(DataInputStream dataIn) {
    int length=0;
    String len=null;
    String key=null;
    boolean dup=false;

    try {key = dataIn.readLine(); len = dataIn.readLine();}
    catch (IOException e) { System.out.println("Could not read JarFile entry header");}
    // A missing or non-numeric length throws NumberFormatException, which readJar reports.
    length = Integer.valueOf(len);

    if (index != null && index.containsKey(key)) {
      dup = true;
      System.out.println("Duplicate key in JarFile, ignoring "+key);
    }

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte byteArray[] = new byte[BUF_SIZE];
    int numUnread = length;
    int readSize;
    int numRead;

    try {
      // Reads at most BUF_SIZE bytes per call. A 20000 byte body takes at least three reads of
      // 8192, 8192 and 3616 bytes, and more if read returns short counts.
      while (numUnread > 0) {
        if (numUnread > BUF_SIZE) {
          readSize = BUF_SIZE;
        } else {
          readSize = numUnread;
        }
        numRead = dataIn.read(byteArray, 0, readSize);
        if (numRead < 0) throw new EOFException();
        if (!dup) {
          output.write(byteArray, 0, numRead);
        }
        numUnread -= numRead;
      }
      // Consumes the line end that writeJarEntry's println puts after the body.
      dataIn.readLine();
      if (!dup) {
        // Reached only if the whole body was read; on an exception the entry is dropped.
        index.put(key, output);
      }
    } catch (Exception e) { System.out.println ("Could not read "+key+"from JarFile");}
  }


  public String getFilename() {
    return jarFilename;
  }


/**
 * Returns the number of files in the jar file
 */
  public int getNumFiles() {
    if (index != null) {
      return index.size();
    }
    return 0;
  }

/**
 * Returns a String array containing a list of all the filenames in the
 * Jar file.
 */
  public String[] getFilenames() {
    // Requires a non-null index. The order follows the Hashtable enumeration, not insertion or
    // sort order.
    String[] filenames = new String[index.size()];
    Enumeration  e = index.keys();
    for (int i=0; i<index.size(); i++) {
      filenames[i] = (String)(e.nextElement());
      filenames[i] = LocalName.get(filenames[i]);
    }
    return filenames;
  }



/**
 * Retrieve the file specified by 'filename' from the jar and return it in a
 * byte array.
 */
  public byte[] getByteArray(String filename) {
    // Keys are stored in LocalName.replace form, so the lookup name is converted the same way.
    ByteArrayOutputStream file = (ByteArrayOutputStream) index.get(LocalName.replace(filename));

    if (file == null) return null;

    return file.toByteArray();
  }


/**
 * Retrieve the file specified by 'filename' from the jar and return it in a
 * String.
 */
  public String getString(String filename) {
    ByteArrayOutputStream file = (ByteArrayOutputStream) index.get(LocalName.replace(filename));

    if (file == null) return null;
    return file.toString();
  }


/**
 * Remove 'filename' from the set kept by the jar. This will not actually take effect
 * until the close() method is called.
 */
  public void removeFile(String filename) {
    // The jar on disk changes only when close() rewrites it.
    index.remove(LocalName.replace(filename));
  }


/**
 * Add the file specified by 'filename' to the set kept in the jar. The name it has
 * in the jar will match the name it had on the local system.
 */
  public String addFile(String filename) {
    return addFile(filename, filename);
  }


/**
 * Add the file specified by 'filename' to the set kept in the jar. The name it will
 * have in the jar is changed to 'newname'.
 * @return error message or null
 */
  public String addFile(String filename, String newname) {
    if (index != null && index.containsKey(LocalName.replace(newname))) {
      return "JarFile already contains "+newname+" ignoring input";
    }

    BufferedInputStream in=null;
    try {
      File fileToAdd = new File(sourceDir == null ? filename : sourceDir+File.separator+filename);
      in = new BufferedInputStream(new FileInputStream(fileToAdd));
    } catch (FileNotFoundException e) {
      return "Could not find file "+filename;
    }

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte byteArray[] = new byte[BUF_SIZE];
    int numUnread=0;
    int numRead=0;

    try {
      numUnread = in.available();
    } catch (IOException e ) {
      closeQuietly(in);
      return "could not get size of filename "+filename;
    }

    while (numUnread > 0) {
      try {
        numRead = in.read(byteArray);
        output.write(byteArray, 0, numRead);
        numUnread -= numRead;
      } catch (Exception e) {
        closeQuietly(in);
        return  "Could not read "+filename+" from stream";
      }
    }
    closeQuietly(in);
    // Created lazily so a jar can be assembled without reading an existing one.
    if (index == null) index = new Hashtable();
    index.put(LocalName.replace(newname), output);

    return null; // succeeded
  }


/**
 * Extracts a file from the Jar to a local file with a name built from joining the
 * destinationDir and the filename.
 */
  public void extractFile(String filename, String destinationDir) {
    // isWithin refuses names such as "../x" that resolve outside destinationDir.
    String base = destinationDir+File.separator;
    String extractedName = base+filename;
    if (!isWithin(base, extractedName)) {
      System.out.println("Not extracting "+filename+" outside of "+base);
      return;
    }
    doExtract(extractedName, filename);
  }


  private static boolean isWithin(String base, String extractedName) {
    try {
      // Canonical paths resolve "." and "..", so the prefix test compares real locations. An empty
      // base means the current directory.
      String basePath = new File(base.length() == 0 ? "." : base).getCanonicalPath();
      String target = new File(extractedName).getCanonicalPath();
      // Without the trailing separator, "/tmp/ab/f" would pass as inside "/tmp/a".
      if (!basePath.endsWith(File.separator)) {
        basePath += File.separator;
      }
      return target.startsWith(basePath);
    } catch (IOException e) {
      // A path that cannot be resolved is treated as outside, so nothing is written.
      return false;
    }
  }


/**
 * Extracts a file from the Jar to a local file with the same name it had in the jar.
 */
  public void extractFile(String filename) {
    int i=0;
    String path=null;

    // Only a file URL jar extracts beside itself; for other URLs this method does nothing.
    if (FileNameUtil.isFileURL(jarFilename)) {
      i = jarFilename.lastIndexOf("/");
      // Keeps the trailing "/" so the name can be appended directly: "file:/a/b/x.jar" gives
      // "/a/b/".
      path = jarFilename.substring(5, i+1);
      path = LocalName.get(path);
      if (!isWithin(path, path+filename)) {
        System.out.println("Not extracting "+filename+" outside of "+path);
        return;
      }
      doExtract(path+filename, filename);
      return;
    }
  }


/**
 * Extracts all the files in the Jar to local files with names built from joining the
 * destinationDir and the filename.
 */
  public void extractFiles(String destinationDir) {
    String[] keys = getFilenames();
    for (int i=0; i<keys.length; i++) {
      extractFile(LocalName.get(keys[i]), destinationDir);
    }
  }


/**
 * Extracts all the files in the Jar to local files with the names they had in the jar.
 */
  public void extractFiles() {
    String[] keys = getFilenames();
    for (int i=0; i<keys.length; i++) {
      extractFile(LocalName.get(keys[i]));
    }
  }


  void doExtract(String extractedName, String filename) {
    File extractedFile = new File(extractedName);
    File parentDir = new File(extractedFile.getParent());
    parentDir.mkdirs();

    BufferedOutputStream output=null;
    byte[] fileBytes=getByteArray(filename);
    if (fileBytes == null) {
      System.out.println("could not find "+filename+" in JarFile");
      return;
    }

    try {
      output = new BufferedOutputStream(new FileOutputStream(extractedFile));
      output.write(fileBytes);
    } catch (IOException e) {
      System.out.println("could not write extracted file:"+extractedName);
      try { if (output != null) output.close(); }
        catch (IOException ce) { }
      return;
    }

    try { output.close(); }
      catch (IOException e) {System.out.println("could not close extracted file");}
  }



  /**
   * Writes one entry in the layout readJarEntry expects: the body's bytes as they are, counted in
   * bytes, so binary files such as class files come back unchanged.
   */
  void writeJarEntry (PrintStream output, String filename) {
    byte[] contents = getByteArray(filename);
    output.println(LocalName.replace(filename));
    output.println(contents.length);
    output.write(contents, 0, contents.length);
    output.println();
  }


  void writeJar(FileOutputStream output) throws IOException {
    PrintStream dataOut = new PrintStream(new BufferedOutputStream(output));
    String[] keys = getFilenames();
    dataOut.println(keys.length);
    for (int i=0; i<keys.length; i++) {
      writeJarEntry(dataOut, keys[i]);
    }
    // Closing the PrintStream also closes the FileOutputStream passed in. A PrintStream keeps
    // its write errors, so they are read back here.
    dataOut.close();
    if (dataOut.checkError())
      throw new IOException("Could not write jar file");
  }


/**
 * Write the entries kept by the jar out to the jar file.
 * @return nul if successfull, or an error message.
 */
  public String close() {
    File jarFile=null;
    // Only local files can be written; other URLs get an error message.
    if (FileNameUtil.isURL(jarFilename)) {
      if (!FileNameUtil.isFileURL(jarFilename)) {
        // need to implement this!!!
        return "Can't write to a non-file url";
      }
      jarFile = new File(LocalName.get(jarFilename.substring(5)));
    } else {
      jarFile = new File(jarFilename);
    }

    File parentDir = new File(jarFile.getParent());
    // mkdirs returns false when the directory already exists, so existence is checked before
    // reporting failure.
    if (!parentDir.mkdirs() && !parentDir.exists()) {
      return "Can't create directory "+jarFile.getParent();
    }

    try {
      FileOutputStream output = new FileOutputStream(jarFile);
      writeJar(output);
      output.close();
    } catch (IOException e ) {
      return "Could not close jar file";
    }
    return null; // no error
  }
}
