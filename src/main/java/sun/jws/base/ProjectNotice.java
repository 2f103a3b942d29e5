package sun.jws.base;

/**
 * The interface for the observer class.
 * This is implemented to receive project notices
 * through the projectNoticeEvent() method.
 */
public interface ProjectNotice {
    int CURRENT_PROJECT = 1;
    int ADD_PROJECT = 2;
    int REMOVE_PROJECT = 3;
    int EDIT_PROJECT = 4;
    
    /**
     * ProjectList.setCurrent passes null for pl, and p is null when the project is cleared.
     */
    void projectNoticeEvent(int action, ProjectItem p, ProjectList pl);
}
