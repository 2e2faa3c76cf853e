package app.help;

import java.io.File;
import java.nio.file.Path;

/**
 * Es una página de ayuda.
 */
public class HelpPage {
  private final String parentName, name, navigation, title, icon;

  /**
   * @param parentName El nombre del padre.
   * @param name El nombre del tema.
   * @param navigation La navegación.
   * @param title El título del tema.
   * @param icon el icono.
   */
  public HelpPage(String parentName, String name, String navigation,
      String title, String icon) {
    this.parentName = parentName;
    this.name = name;
    this.navigation = navigation;
    this.title = title;
    this.icon = icon;
  }

  public String getParentName() {
    return parentName;
  }

  public String getName() {
    return name;
  }

  public String getNavigation() {
    return navigation;
  }

  public String getTitle() {
    return title;
  }

  public String getIcon() {
    return icon;
  }

  /**
   * @param other la otra página.
   * @return el enlace a la otra página, relativo a la carpeta de esta.
   */
  public String getLinkTo(HelpPage other) {
    Path folder = Path.of(toPath(name)).getParent();
    Path target = Path.of(toPath(other.name));
    Path link = folder == null ? target : folder.relativize(target);
    return link.toString().replace(File.separatorChar, '/');
  }

  private static String toPath(String name) {
    return name.endsWith(".html") ? name : name + ".html";
  }
}
