/*
 * Checked exception with no fields, message or behavior of its own.
 */
package sun.jws.build;

class NoCaretException extends Exception {}
