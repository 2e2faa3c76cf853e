/*
 * Tests several helpers: a stream that turns accented Latin-1 letters into HTML entities, a file
 * rename that waits for a late source, and a delete that refuses non-empty folders. It also covers
 * URL parsing with and without a custom stream handler.
 */
package app.help;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest {

  @TempDir
  File folder;

  @Test
  void entityStreamTurnsAccentsIntoEntities() throws Exception {
    // The input is Latin-1 bytes; HTML tags and ASCII pass through unchanged, and only ñ, í and Ñ
    // become named entities.
    byte[] text = "Año: <b>sí</b>, Ñu".getBytes(StandardCharsets.ISO_8859_1);
    try (EntityInputStream in = new EntityInputStream(new ByteArrayInputStream(text))) {
      assertEquals("A&ntilde;o: <b>s&iacute;</b>, &Ntilde;u",
          new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
    }
  }

  @Test
  void renameFileRetriesAndRefusesAnExistingTarget() throws Exception {
    File source = new File(folder, "a.txt");
    File target = new File(folder, "b.txt");
    // The source file appears only after 300 ms, so the rename can succeed only by retrying.
    new Thread(() -> {
      try {
        Thread.sleep(300);
        source.createNewFile();
      } catch (Exception ex) {
        throw new IllegalStateException(ex);
      }
    }).start();
    assertTrue(FileUtil.renameFile(source, target));
    assertTrue(target.exists() && !source.exists());
    long start = System.nanoTime();
    // With the source missing and b.txt now present, false must come back in under half a second.
    assertFalse(FileUtil.renameFile(new File(folder, "missing"), target));
    assertTrue(System.nanoTime() - start < 500_000_000L);
  }

  @Test
  void deleteFileRefusesANonEmptyFolder() throws Exception {
    File sub = new File(folder, "sub");
    File file = new File(sub, "a.txt");
    assertTrue(sub.mkdir() && file.createNewFile());
    // A folder that holds a file is not deleted and stays on disk.
    assertFalse(FileUtil.deleteFile(sub));
    assertTrue(sub.exists());
    assertTrue(FileUtil.deleteFile(file));
    // Deleting a file that is already gone returns false.
    assertFalse(FileUtil.deleteFile(file));
    assertTrue(FileUtil.deleteFile(sub));
    assertFalse(sub.exists());
  }

  @Test
  void parseUrlWithAndWithoutHandler() throws Exception {
    assertEquals("/a/b.html", UrlFactory.parseUrl("http://localhost/a/b.html").getPath());
    URLStreamHandler handler = new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL url) throws IOException {
        // The handler's message shows that openConnection reached this handler and not the default
        // https one.
        throw new IOException("handler " + url.getPath());
      }
    };
    URL url = UrlFactory.parseUrl("https://localhost/c", handler);
    assertEquals("handler /c",
        assertThrows(IOException.class, url::openConnection).getMessage());
    // A space in the host and a string with no protocol are both rejected with
    // MalformedURLException, without and with a handler.
    assertThrows(MalformedURLException.class, () -> UrlFactory.parseUrl("http://a b/"));
    assertThrows(MalformedURLException.class, () -> UrlFactory.parseUrl("sin protocolo", handler));
  }
}
