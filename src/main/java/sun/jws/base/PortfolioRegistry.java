package sun.jws.base;

/**
 * The session's list of PortfolioNotices.
 */
public class PortfolioRegistry extends HandlerRegistry {
    public void register(PortfolioNotice n) {
	add(n);
    }

    public void unregister(PortfolioNotice n) {
	remove(n);
    }
}
