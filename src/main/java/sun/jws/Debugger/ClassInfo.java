/*
 * Describes a class by name, source file, methods and fields, with method lookup by exact name and
 * an equality test on name and file.
 */
package sun.jws.Debugger;

public class ClassInfo {
   public String name;
   public String filename;
   public FieldInfo[] methods;
   public FieldInfo[] staticFields;
   public FieldInfo[] instanceFields;

   public String toString() {
	  return "ClassInfo[ " + name + ", " + filename + " ]";
   }

   public FieldInfo getMethod(String name) {
	  if (methods == null) {
		 return null;
	  }
	  for (int i=0; i<methods.length; i++) {
		 if (name.equals(methods[i].name)) {
			return methods[i];
		 }
	  }
	  return null;
   }
   
   /**
    * Overloads equals(Object), so it is chosen only when the argument's static type is ClassInfo;
    * a null filename matches only null.
    */
   public boolean equals(ClassInfo ci) {
	  boolean sameFile = (ci.filename == null) ? (filename == null)
											   : ci.filename.equals(filename);
	  if (ci.name.equals(name) && sameFile) {
		 return true;
	  } else {
		 return false;
	  }
   }
}
