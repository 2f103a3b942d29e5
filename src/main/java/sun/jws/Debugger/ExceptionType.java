package sun.jws.Debugger;

/**
 * An exception class and how the agent handles it:
 * 1 break always, 2 ignore, 3 break when uncaught.
 */
class ExceptionType {
    private String name;
    private int type;

    ExceptionType(String name, int type) {
	this.name = name;
	this.type = type;
    }

    String getName() {
	return name;
    }

    int getType() {
	return type;
    }
}
