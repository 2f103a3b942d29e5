/*
 * Pairs an action code with the project it concerns. The three constants are the codes for adding,
 * removing and selecting a project, and the getters return both values as the constructor received
 * them.
 */
package sun.jws.base;

public class PortfolioEvent {

    //
    // ------------ Static Variables ------------
    //
    
  static public final int ADD_PROJECT = 1;
  static public final int REMOVE_PROJECT = 2;
  static public final int SELECT_PROJECT = 3;

    //
    // ------------ Component Objects ------------
    //
  
  int action;
  ProjectItem project;

    //
    // ----------- Public Methods ------------
    //
    
  public PortfolioEvent(int action, ProjectItem project) {
    this.action = action;
    this.project = project;
  }

  public int getAction() {
    return action;
  }

  public ProjectItem getProject() {
    return project;
  }

}  // class PortfolioEvent
