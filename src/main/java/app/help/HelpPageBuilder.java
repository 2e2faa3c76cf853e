package app.help;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

/**
 * Es un generador de la página de ayuda.
 */
public class HelpPageBuilder {

  private String title;
  private String formTopic, reportTopic, processTopic, configTopic;
  /**
   * One buffer serves every page and each build resets it, so two builds must never overlap.
   */
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private HashMap topics = new LinkedHashMap();
  /**
   * Topics form a singly linked list in the order they were added; that order drives "Anterior"
   * and "Siguiente".
   */
  private TopicNode firstTopic, lastTopic;
  private Integer fontSize;

  /**
   * @param title el título.
   */
  public HelpPageBuilder(String title) {
    this.title = title;
  }

  /**
   * @param fontSize el tamaño de la fuente.
   */
  public void setFontSize(Integer fontSize) {
    this.fontSize = fontSize;
  }

  /**
   * Establezco formTopic.
   * @param formTopic formTopic.
   */
  public void setFormTopic(String formTopic) {
    this.formTopic = formTopic;
  }

  /**
   * Establezco reportTopic.
   * @param reportTopic reportTopic.
   */
  public void setReportTopic(String reportTopic) {
    this.reportTopic = reportTopic;
  }

  /**
   * Establezco processTopic.
   * @param processTopic processTopic.
   */
  public void setProcessTopic(String processTopic) {
    this.processTopic = processTopic;
  }

  /**
   * Establezco configTopic.
   * @param configTopic configTopic.
   */
  public void setConfigTopic(String configTopic) {
    this.configTopic = configTopic;
  }

  /**
   * Añado un tema.
   * @param parentName El nombre del padre.
   * @param name El nombre del tema.
   * @param navigation La navegación, que también se usa como título.
   */
  public void addTopic(String parentName, String name, String navigation) {
    addTopic(parentName, name, navigation, navigation);
  }

  /**
   * Añado un tema.
   * @param parentName El nombre del padre.
   * @param name El nombre del tema.
   * @param navigation La navegación.
   * @param title El título del tema.
   */
  public void addTopic(String parentName, String name, String navigation,
      String title) {
    addTopic(parentName, name, navigation, title, null);
  }

  /**
   * Añado un tema.
   * @param parentName El nombre del padre.
   * @param name El nombre del tema.
   * @param navigation La navegación.
   * @param title El título del tema.
   * @param icon el icono.
   */
  public void addTopic(String parentName, String name, String navigation,
      String title, String icon) {
    addTopic(parentName, name, navigation, title, icon, null);
  }

  /**
   * Añado un tema.
   * @param parentName El nombre del padre.
   * @param name El nombre del tema.
   * @param navigation La navegación.
   * @param title El título del tema.
   * @param icon el icono.
   * @param related los temas relacionados, separados por comas.
   */
  public void addTopic(String parentName, String name, String navigation,
      String title, String icon, String related) {
    // A parent must be added before its children; these checks run only with assertions enabled.
    assert parentName == null || topics.containsKey(toTopicKey(parentName));
    assert !topics.containsKey(toTopicKey(name));
    HelpPage page = new HelpPage(parentName, name, navigation, title, icon);
    // The node keeps the previously added topic, not the page's parent.
    TopicNode nwNode = new TopicNode(page, lastTopic, related);
    if (firstTopic == null) {
      firstTopic = nwNode;
    }
    if (lastTopic != null) {
      lastTopic.next = nwNode;
    }
    lastTopic = nwNode;
    // Stored under the reduced key, so "help/Frm_Clientes.html" and "Frm_Clientes" find the same
    // topic.
    topics.put(toTopicKey(name), nwNode);
  }

  /**
   * Averiguo si tengo o no un tema.
   * @param topicName El nombre del tema.
   * @return Si conozco el tema.
   */
  public boolean hasTopic(String topicName) {
    return topics.containsKey(toTopicKey(topicName));
  }

  /**
   * Obtengo el nombre del primer tema.
   * @return El nombre.
   */
  public String getFirstTopicName() {
    return firstTopic == null ? null
        : toTopicKey(firstTopic.page.getName());
  }

  /**
   * Obtengo el nombre del tema siguiente del indicado.
   * @param topicName El nombre del tema actual.
   * @return El nombre.
   */
  public String getNextTopicName(String topicName) {
    TopicNode node = findTopic(topicName, true);
    return node.next == null ? null
        : toTopicKey(node.next.page.getName());
  }

  /**
   * Obtengo el nombre del tema anterior al indicado.
   * @param topicName El nombre del tema actual.
   * @return El nombre.
   */
  public String getPreviousTopicName(String topicName) {
    TopicNode node = findTopic(topicName, true);
    // Returns the topic added just before this one, not the hierarchical parent.
    return node.getPrevious() == null ? null
        : toTopicKey(node.getPrevious().page.getName());
  }

  /**
   * Obtengo el stream con el contenido de la página.
   * @param url La url de la página.
   * @return El stream.
   * @throws IOException si falla.
   */
  public InputStream openPage(URL url) throws IOException {
    // This writes only the page head and opens a div; openRelatedPage writes the closing tags, and
    // page content goes between the two.
    return buildPage(findTopic(url.getPath(), true), false);
  }

  private InputStream buildPage(TopicNode node, boolean forEditor)
      throws IOException {
    try (Writer writer = newWriter()) {
      writer.write("<html><head>");
      writer.write("<title>");
      writer.write(node.page.getTitle() + " - " + title);
      writer.write("</title>");
      if (!forEditor) {
        writer.write("<style type='text/css'>");
        writer.write("body{font-family:'Liberation Sans',sans-serif;");
        if (fontSize != null) {
          writer.write("font-size:" + fontSize + ";}");
        } else {
          writer.write("font-size:1em;}");
        }
        if (fontSize != null) {
          writer.write("code,pre{font-size:" + fontSize + ";}");
        } else {
          writer.write("code,pre{font-family:");
          writer.write("'Liberation Mono',monospace;font-size:1em;}");
        }
        writer.write("</style>");
      }
      writer.write("</head>");
      if (forEditor) {
        writer.write("<body>");
      } else {
        writer.write("<body text='#000000' bgcolor='#FFFFFF' ");
        writer.write("link='#0000CC' vlink='#0000CC' ");
        writer.write("alink='#0000CC'>");
      }
      StringBuilder breadcrumbs = new StringBuilder();
      // Breadcrumbs follow the real parents by name, inserting each at the front so the root comes
      // first.
      HelpPage ancestor = parentOf(node.page);
      String separator = fontSize == null ? "&nbsp; / &nbsp;" : " / ";
      while (ancestor != null) {
        breadcrumbs.insert(0, "<a href='" + node.page.getLinkTo(ancestor)
            + "'>" + ancestor.getNavigation() + "</a>" + separator);
        ancestor = parentOf(ancestor);
      }
      writer.write("<div style='background-color:#f1f2f3;");
      writer.write("padding: 4px 8px 4px 8px;'>");
      writer.write("<table width='100%' border='0' ");
      writer.write("cellpadding='0' cellspacing='0'><tr><td>");
      writer.write(breadcrumbs.toString());
      writer.write(node.page.getNavigation());
      writer.write("</td>");
      writer.write("<td> &nbsp; &nbsp; </td>");
      writer.write("<td align='right'>");
      writeNavigation(writer, node);
      writer.write("&nbsp;</td></tr></table></div>");
      writer.write("<div style='margin:8px'>");
      writer.write("<center>");
      if (fontSize == null) {
        writer.write("<h1>");
      } else {
        // Maps the size to a relative font step: 14 gives +2 and 18 gives +3; the division
        // truncates, so 11 also gives +2.
        int shift = 2 + (fontSize - 14) / 4;
        writer.write("<p><font size=+" + shift + ">");
      }
      String key = toTopicKey(node.page.getName());
      String icon = node.page.getIcon();
      // Without an explicit icon, the key prefix picks the image; other keys get none.
      if (icon == null) {
        if (key.startsWith("Frm_")) {
          writer.write("<img src='../img/formulario.png'>&nbsp;");
        } else if (key.startsWith("Inf_")) {
          writer.write("<img src='../img/informe.png'>&nbsp;");
        } else if (key.startsWith("Pro_")) {
          writer.write("<img src='../img/proceso.png'>&nbsp;");
        }
      } else {
        writer.write("<img src='");
        writer.write(icon);
        writer.write("'>&nbsp;");
      }
      writer.write(node.page.getTitle());
      if (fontSize == null) {
        writer.write("</h1>");
      } else {
        writer.write("</font>");
      }
      writer.write("</center>\n");
      return toInputStream(writer);
    }
  }

  /**
   * @param url the url.
   * @return el stream con la página relacionada.
   * @throws IOException si falla.
   */
  public InputStream openRelatedPage(URL url) throws IOException {
    return buildRelatedPage(findTopic(url.getPath(), true), false);
  }

  private InputStream buildRelatedPage(TopicNode node, boolean forEditor)
      throws IOException {
    try (Writer writer = newWriter()) {
      // Commas split the names and each is trimmed; StringTokenizer skips empty tokens, so "a,,b"
      // gives two names.
      ArrayList rName = new ArrayList();
      if (node.related != null) {
        StringTokenizer tk = new StringTokenizer(node.related, ",");
        while (tk.hasMoreTokens()) {
          rName.add(tk.nextToken().trim());
        }
      }
      String key = toTopicKey(node.page.getName());
      String icon = node.page.getIcon();
      // The common topics are added by key prefix or matching icon, so a topic also listed in
      // related shows up twice.
      if (formTopic != null) {
        if (key.startsWith("Frm_")
            || "../img/formulario.png".equals(icon)) {
          rName.add(formTopic);
        }
      }
      if (reportTopic != null) {
        if (key.startsWith("Inf_")
            || "../img/informe.png".equals(icon)) {
          rName.add(reportTopic);
        }
      }
      if (processTopic != null) {
        if (key.startsWith("Pro_")
            || "../img/proceso.png".equals(icon)) {
          rName.add(processTopic);
        }
      }
      if (configTopic != null) {
        if ("../img/configurar.png".equals(icon)) {
          rName.add(configTopic);
        }
      }
      if (rName.size() > 0) {
        writer.write("<br><br><p><b>Temas relacionados:</b><ul>\n");
        for (int idx = 0; idx < rName.size(); idx++) {
          // Every related name must be a known topic; otherwise relatedNode is null and the link
          // line throws NullPointerException.
          TopicNode relatedNode = (TopicNode) topics
              .get(toTopicKey((String) rName.get(idx)));
          writer.write("<li><a href='");
          writer.write(node.page.getLinkTo(relatedNode.page));
          writer.write("'>");
          writer.write(relatedNode.page.getTitle());
          writer.write("</a>\n");
        }
        writer.write("</ul>\n");
      }
      if (rName.isEmpty()) {
        writer.write("<p>");
      }
      writer.write("<br><center>");
      writeNavigation(writer, node);
      writer.write("</center>");
      if (forEditor) {
        writer.write("<br>");
      }
      // Closes the div that buildPage opened.
      writer.write("</div>");
      writer.write("</body></html>\n");
      return toInputStream(writer);
    }
  }

  private void writeNavigation(Writer writer, TopicNode node)
      throws IOException {
    // Both labels are always written; they become links only when a previous or next topic exists.
    if (node.getPrevious() != null) {
      writer.write("<a href='");
      writer.write(node.page.getLinkTo(node.getPrevious().page));
      writer.write("'>");
    }
    writer.write("Anterior");
    if (node.getPrevious() != null) {
      writer.write("</a>");
    }
    writer.write(fontSize == null ? " &nbsp;/&nbsp;&nbsp;" : " /&nbsp;");
    if (node.next != null) {
      writer.write("<a href='");
      writer.write(node.page.getLinkTo(node.next.page));
      writer.write("'>");
    }
    writer.write("Siguiente");
    if (node.next != null) {
      writer.write("</a>");
    }
  }

  /**
   * Keys go through toTopicKey, so URL paths and file names resolve to the same topic.
   */
  private TopicNode findTopic(String key, boolean required) {
    TopicNode nd = (TopicNode) topics.get(toTopicKey(key));
    if (nd == null && required) {
      throw new IllegalArgumentException("No existe: " + key);
    }
    return nd;
  }

  private HelpPage parentOf(HelpPage page) {
    HelpPage parent = null;
    String parentName = page.getParentName();
    if (parentName != null) {
      // A parent name that is not a known topic throws IllegalArgumentException.
      parent = findTopic(parentName, true).page;
    }
    return parent;
  }

  /**
   * "/help/Frm_Clientes.html" becomes "Frm_Clientes"; with no slash lastIndexOf gives -1 and the
   * whole name is kept.
   */
  private String toTopicKey(String key) {
    if (key != null) {
      String suffix = ".html";
      if (key.endsWith(suffix)) {
        key = key.substring(0, key.length() - suffix.length());
      }
      key = key.substring(key.lastIndexOf('/') + 1);
    }
    return key;
  }

  /**
   * @param topicName El nombre del tema actual.
   * @return El nombre del tema.
   */
  public String getTopicKey(String topicName) {
    // Returns the page name as stored, not the reduced key, and null for an unknown topic.
    TopicNode node = findTopic(topicName, false);
    if (node == null) {
      return null;
    }
    return node.page.getName();
  }

  private Writer newWriter() throws UnsupportedEncodingException {
    buffer.reset();
    // The writer encodes as ISO-8859-1, so characters outside that set are written as '?'.
    return new OutputStreamWriter(buffer, "ISO-8859-1");
  }

  private InputStream toInputStream(Writer writer) throws IOException {
    // The writer buffers encoded bytes; without this flush the buffer would be missing the end of
    // the page.
    writer.flush();
    byte[] data = buffer.toByteArray();
    buffer.reset();
    return new ByteArrayInputStream(data);
  }
}
