package sun.jws.pce;

/**
 * Marks a component that handles the editor's keystrokes.
 */
interface Keystrokes {
}
