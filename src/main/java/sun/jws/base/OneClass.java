package sun.jws.base;

 /** 
  * Holds a class name with its start and end lines.
  */
    
    class OneClass {
     
      //
      // ----------- Component Objects ----------
      //
      
      String className;
      int startLine;
      int endLine;
      
      //
      // ----------- Constructors ----------
      //

      OneClass(String pStartLine, String pEndLine, String pClassName) {
        className = pClassName;
        startLine = Integer.valueOf(pStartLine).intValue();
        endLine = Integer.valueOf(pEndLine).intValue();
      }
    }  // class OneClass
