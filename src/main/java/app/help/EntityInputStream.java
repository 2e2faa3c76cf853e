/*
 * Wraps another input stream and rewrites certain byte values as named HTML entities, so one input
 * byte may become several output bytes. read() pulls a byte from the source and looks it up in the
 * static table. If the byte has no entry, it passes through unchanged. Otherwise the entity is
 * emitted one character per call, with pending and pendingIndex keeping the place between calls.
 */
package app.help;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Es un stream que me convierte los acentos a entidades HTML.
 */
public class EntityInputStream extends InputStream {
  /**
   * Holds the entity being emitted. After its last character it stays set until the next source
   * byte is read, and it becomes null when that byte has no entry.
   */
  private String pending;
  private int pendingIndex;
  private InputStream source;

  /**
   * Keys are autoboxed Integer values, and read() also looks up with an autoboxed int, so the keys
   * and lookups compare equal.
   */
  private static final HashMap entities = new HashMap();

  static {
    entities.put(225, "&aacute;");
    entities.put(233, "&eacute;");
    entities.put(237, "&iacute;");
    entities.put(243, "&oacute;");
    entities.put(250, "&uacute;");
    entities.put(193, "&Aacute;");
    entities.put(201, "&Eacute;");
    entities.put(205, "&Iacute;");
    entities.put(211, "&Oacute;");
    entities.put(218, "&Uacute;");
    entities.put(224, "&agrave;");
    entities.put(232, "&egrave;");
    entities.put(236, "&igrave;");
    entities.put(242, "&ograve;");
    entities.put(249, "&ugrave;");
    entities.put(192, "&Agrave;");
    entities.put(200, "&Egrave;");
    entities.put(204, "&Igrave;");
    entities.put(210, "&Ograve;");
    entities.put(217, "&Ugrave;");
    entities.put(228, "&auml;");
    entities.put(235, "&euml;");
    entities.put(239, "&iuml;");
    entities.put(246, "&ouml;");
    entities.put(252, "&uuml;");
    entities.put(196, "&Auml;");
    entities.put(203, "&Euml;");
    entities.put(207, "&Iuml;");
    entities.put(214, "&Ouml;");
    entities.put(220, "&Uuml;");
    entities.put(231, "&ccedil;");
    entities.put(199, "&Ccedil;");
    entities.put(241, "&ntilde;");
    entities.put(209, "&Ntilde;");
    entities.put(180, "&acute;");
    entities.put(170, "&ordf;");
    entities.put(186, "&ordm;");
    entities.put(161, "&iexcl;");
    entities.put(191, "&iquest;");
    entities.put(174, "&reg;");
    entities.put(169, "&copy;");
    entities.put(189, "&frac12;");
    entities.put(188, "&frac14;");
    entities.put(190, "&frac34;");
    entities.put(176, "&deg;");
    entities.put(168, "&uml;");
    entities.put(183, "&middot;");
    entities.put(185, "&sup1;");
    entities.put(178, "&sup2;");
    entities.put(179, "&sup3;");
  }

  /**
   * Creo el stream.
   * @param source El stream fuente.
   */
  public EntityInputStream(InputStream source) {
    this.source = source;
  }

  @Override
  public int read() throws IOException {
    int result;
    // A new source byte is fetched only once the previous entity is fully emitted. For example,
    // byte 233 yields '&' now and the other seven characters of "&eacute;" on the next seven
    // calls.
    if (pending == null || pendingIndex >= pending.length()) {
      int code = source.read();
      if (code == -1) {
        result = -1;
      } else {
        pending = (String) entities.get(code);
        if (pending == null) {
          result = code;
        } else {
          pendingIndex = 0;
          result = pending.charAt(pendingIndex++);
        }
      }
    } else {
      result = pending.charAt(pendingIndex++);
    }
    return result;
  }

  @Override
  public void close() throws IOException {
    if (source != null) {
      source.close();
      source = null;
    }
  }
}
