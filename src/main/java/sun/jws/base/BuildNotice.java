/*
 * Callback interface through which implementers are told about a project item.
 */
package sun.jws.base;

public interface BuildNotice {
    void buildNoticeEvent(ProjectItem pi);
}
