package sun.jws.source;

/**
 * Represents a button that a SourceEditor has registered.
 */
public class EditorButton {

    /**
     * The action performed by the button.
     */
    public String action;

    /**
     * Flag for the button enabled state.
     */
    public boolean enabled;

    /**
     * The next button in our linked list of buttons.
     */
    public EditorButton next;

    /**
     * Editors read the enabled flag through reportButtons and updateButton; both other
     * constructors start the button disabled.
     */
    public EditorButton(String ac, boolean enableFlag) {
	action = ac;
	enabled = enableFlag;
    }

    public EditorButton() {
	enabled = false;
    }

    public EditorButton(String ac) {
	action = ac;
	enabled = false;
    }

}
