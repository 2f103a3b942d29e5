/*
 * Stand-in for sun.tools.java.Constants of the old JDK compiler classes, which JDK 17 no longer
 * has: the modifier bits of classes and members (the class file access flags).
 */
package sun.tools.java;

public interface Constants {
    int M_PUBLIC	= 0x00000001;
    int M_PRIVATE	= 0x00000002;
    int M_PROTECTED	= 0x00000004;
    int M_STATIC	= 0x00000008;
    int M_FINAL		= 0x00000010;
    int M_SYNCHRONIZED	= 0x00000020;
    int M_VOLATILE	= 0x00000040;
    int M_TRANSIENT	= 0x00000080;
    int M_NATIVE	= 0x00000100;
    int M_INTERFACE	= 0x00000200;
    int M_ABSTRACT	= 0x00000400;
}
