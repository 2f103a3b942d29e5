package sun.jws.base;

/*
 * DeveloperName implemented on any item that can have custom developer names
 */

public interface DeveloperName {
    public String setName_2(String name);
    public String getName();
}
