/*
 * Keeps the browse and finder panels in step with the project manager, registering with the
 * session's project registry as soon as it is built. On action 1, marked as a project change, a
 * non-null project switches both panels to project mode with its name, while null switches them to
 * directory mode with an empty name; the browse list is then refilled and its window blanked.
 */
package sun.jws.browse;

import sun.jws.base.ProjectItem;
import sun.jws.base.ProjectList;
import sun.jws.base.ProjectNotice;
import sun.jws.base.Session;

/**
 *      BrowseProjectNotice
 *
 *      This class handles the change project event in the project manager
 *
 * @see sun.jws.browse.FinderPanel
 * @see sun.jws.browse.BrowsePanel
 * @see sun.jws.base.ProjectNotice
 * @see sun.jws.base.ProjectList
 * @see sun.jws.base.Session
 */

public class BrowseProjectNotice implements ProjectNotice{
    Browse browseFrame;

    public BrowseProjectNotice(Browse browseFrame) {
        this.browseFrame = browseFrame;
        Session.getProjectRegistry().register(this);
    }

    /**
     * projectNoticeEvent
     *
     * dispatches the project notice event
     */

    public void projectNoticeEvent(int action, ProjectItem project, ProjectList portfolio) {
        switch (action) {
          // Only action 1 is acted on; every other action is ignored.
          case 1:
            // project changed
            change(project);
            break;
          default:
            break;
        }
    }

    void change(ProjectItem project) {
        if (project != null) {
            this.browseFrame.getFinderPanel().setProjectChoice();
            this.browseFrame.getBrowsePanel().setProjectChoice();
            this.browseFrame.getFinderPanel().setName(project.getName());
            this.browseFrame.getBrowsePanel().setName(project.getName());
        } else {
            this.browseFrame.getFinderPanel().setDirectoryChoice();
            this.browseFrame.getBrowsePanel().setDirectoryChoice();
            this.browseFrame.getFinderPanel().setName("");
            this.browseFrame.getBrowsePanel().setName("");
        }
        // A non-null project is used directly by populateList instead of being looked up by name.
        this.browseFrame.getBrowsePanel().populateList(project);
        this.browseFrame.getBrowsePanel().clearWindow();
    }
}
