/*
 * Tests that a help page builder keeps topics in the order they are added and finds a topic by
 * bare name, by file name or by full key. It also checks that the builder writes each page's HTML
 * head, with breadcrumbs, previous and next links, icon and title, and its related-topics foot.
 * Each test gets a fresh builder holding four topics: Index, its children Frm_Ventas and
 * Pro_Cierre, and Inf_Ventas under Frm_Ventas.
 */
package app.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class HelpPageBuilderTest {

  private final HelpPageBuilder builder = new HelpPageBuilder("Ayuda");

  HelpPageBuilderTest() {
    // Index has no parent, and the order of adding, Index, Frm_Ventas, Inf_Ventas, Pro_Cierre, is
    // the previous and next order the tests check.
    builder.addTopic(null, "help/Index.html", "Inicio");
    builder.addTopic("Index", "help/Frm_Ventas.html", "Ventas", "Ventas del mes");
    // Inf_Ventas has a null icon and names Frm_Ventas and Index as related topics, which its foot
    // then lists first.
    builder.addTopic("Frm_Ventas", "help/Inf_Ventas.html", "Informe", "Informe de ventas",
        null, "Frm_Ventas, Index");
    builder.addTopic("Index", "help/Pro_Cierre.html", "Cierre", "Cierre", "../img/configurar.png");
  }

  private static String read(InputStream in) throws Exception {
    return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
  }

  private static URL url(String name) throws Exception {
    return new URL("http://localhost/help/" + name);
  }

  @Test
  void topicsInOrderFoundByAnyFormOfTheirName() {
    assertEquals("Index", builder.getFirstTopicName());
    assertEquals("Inf_Ventas", builder.getNextTopicName("help/Frm_Ventas.html"));
    assertEquals("Frm_Ventas", builder.getPreviousTopicName("Inf_Ventas.html"));
    // Pro_Cierre is last and Index first, so each has no neighbour on that side and gets null
    // rather than an exception.
    assertNull(builder.getNextTopicName("Pro_Cierre"));
    assertNull(builder.getPreviousTopicName("Index"));
    for (String name : new String[] {"Frm_Ventas", "Frm_Ventas.html", "help/Frm_Ventas.html"}) {
      assertTrue(builder.hasTopic(name), name);
      assertEquals("help/Frm_Ventas.html", builder.getTopicKey(name));
    }
    assertFalse(builder.hasTopic("Frm_Compras"));
    assertNull(builder.getTopicKey("Frm_Compras"));
    // An unknown name is only reported as absent by hasTopic and getTopicKey, while navigation and
    // openPage reject it with IllegalArgumentException.
    assertThrows(IllegalArgumentException.class, () -> builder.getNextTopicName("Frm_Compras"));
    assertThrows(IllegalArgumentException.class, () -> builder.openPage(url("Frm_Compras.html")));
  }

  @Test
  void pageHeadHasBreadcrumbsNavigationIconAndHeading() throws Exception {
    String head = read(builder.openPage(url("Inf_Ventas.html")));
    // The title joins the long title and the builder's name, giving "Informe de ventas - Ayuda".
    assertTrue(head.startsWith("<html><head><title>Informe de ventas - Ayuda</title>"), head);
    // The breadcrumbs link each ancestor from the root down and end with the page's short title as
    // plain text.
    assertTrue(head.contains("<a href='Index.html'>Inicio</a>&nbsp; / &nbsp;"
        + "<a href='Frm_Ventas.html'>Ventas</a>&nbsp; / &nbsp;Informe</td>"), head);
    assertTrue(head.contains("<a href='Frm_Ventas.html'>Anterior</a> &nbsp;/&nbsp;&nbsp;"
        + "<a href='Pro_Cierre.html'>Siguiente</a>"), head);
    // With no icon given, the heading still carries ../img/informe.png.
    assertTrue(head.endsWith("<h1><img src='../img/informe.png'>&nbsp;Informe de ventas</h1>"
        + "</center>\n"), head);

    builder.setFontSize(18);
    head = read(builder.openPage(url("Index.html")));
    assertTrue(head.contains("body{font-family:'Liberation Sans',sans-serif;font-size:18;}"), head);
    // Index is first, so Anterior is plain text and only Siguiente is linked, and its heading has
    // no icon.
    assertTrue(head.contains("Anterior /&nbsp;<a href='Frm_Ventas.html'>Siguiente</a>"), head);
    assertTrue(head.endsWith("<p><font size=+3>Inicio</font></center>\n"), head);
    head = read(builder.openPage(url("Pro_Cierre.html")));
    assertTrue(head.contains("<img src='../img/configurar.png'>&nbsp;Cierre"), head);
  }

  @Test
  void relatedFootListsRelatedAndCommonTopics() throws Exception {
    builder.setFormTopic("Index");
    builder.setReportTopic("Pro_Cierre");
    builder.setProcessTopic("Frm_Ventas");
    builder.setConfigTopic("Inf_Ventas");
    String foot = read(builder.openRelatedPage(url("Inf_Ventas.html")));
    // The list holds Inf_Ventas's own related topics, then the common topics not already listed,
    // and leaves out Inf_Ventas itself although it is set as the config topic.
    assertEquals("<br><br><p><b>Temas relacionados:</b><ul>\n"
        + "<li><a href='Frm_Ventas.html'>Ventas del mes</a>\n"
        + "<li><a href='Index.html'>Inicio</a>\n"
        + "<li><a href='Pro_Cierre.html'>Cierre</a>\n</ul>\n"
        + "<br><center><a href='Frm_Ventas.html'>Anterior</a> &nbsp;/&nbsp;&nbsp;"
        + "<a href='Pro_Cierre.html'>Siguiente</a></center></div></body></html>\n", foot);
    foot = read(builder.openRelatedPage(url("Pro_Cierre.html")));
    // Pro_Cierre has no related topics of its own, yet its list ends with the process and config
    // topics.
    assertTrue(foot.contains("<li><a href='Frm_Ventas.html'>Ventas del mes</a>\n"
        + "<li><a href='Inf_Ventas.html'>Informe de ventas</a>\n</ul>"), foot);
    foot = read(builder.openRelatedPage(url("Index.html")));
    // For Index the foot has no related list and opens straight on the navigation.
    assertTrue(foot.startsWith("<p><br><center>Anterior &nbsp;/"), foot);
  }
}
