package belvolio.jws.visual.rt.base;

/**
 * A message for an attribute manager, for example an AWT event ("AWT") for a shadow.
 */
public class Message {
    public AttributeManager target;
    public String type;
    public Object arg;
    public boolean isAWT;

    public Message(AttributeManager target, String type, Object arg, boolean isAWT) {
	this.target = target;
	this.type = type;
	this.arg = arg;
	this.isAWT = isAWT;
    }
}
