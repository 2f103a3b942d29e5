/*
 * Pairs a project name with the palette image panel shown for it; both fields can be replaced
 * through the setters.
 */
package sun.jws.project;

class DisplayItem {
    String projectName;
    PaletteImagePanel imagePanel;

    public DisplayItem(String name, PaletteImagePanel imagePanel) {
        this.projectName = name;
        this.imagePanel = imagePanel;
    }

    public PaletteImagePanel getImagePanel() {
        return imagePanel;
    }
 
    public void setImagePanel(PaletteImagePanel imagePanel) {
        this.imagePanel = imagePanel;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String name) {
        this.projectName = name;
    }
}
