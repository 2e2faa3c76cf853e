/*
 * Builds URL objects from strings and turns URI syntax errors into MalformedURLException, which is
 * rethrown without being declared. The variant with a handler uses URL.of through reflection when
 * Util.useUrlOf is set and the method exists. Otherwise it uses the URL constructor that takes a
 * handler.
 */
package app.help;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLStreamHandler;

import lib.util.Util;

public class UrlFactory {
  private static final Method urlOfMethod;

  static {
    urlOfMethod = lookupOfMethod();
  }

  private static Method lookupOfMethod() {
    if (!Util.useUrlOf) {
      return null;
    }
    // URL.of is looked up reflectively, so a missing method only leaves the field null instead of
    // failing.
    try {
      return URL.class.getMethod("of", URI.class, URLStreamHandler.class);
    } catch (NoSuchMethodException | SecurityException ex) {
    }
    return null;
  }

  public static URL parseUrl(String urlString) {
    try {
      try {
        return new URI(urlString).toURL();
      } catch (URISyntaxException ex) {
        MalformedURLException mue = new MalformedURLException(
            Util.messageOf(ex));
        // Keeps the syntax error's stack trace, since only its message is carried over.
        mue.setStackTrace(ex.getStackTrace());
        throw mue;
      }
    } catch (MalformedURLException ex) {
      throw sneakyThrow(ex);
    }
  }

  public static URL parseUrl(String urlString,
      URLStreamHandler streamHandler) {
    try {
      if (urlOfMethod == null) {
        return new URL(null, urlString, streamHandler);
      }
      try {
        return (URL) urlOfMethod.invoke(null, new URI(urlString),
            streamHandler);
      } catch (IllegalAccessException | IllegalArgumentException
          | InvocationTargetException ex) {
        throw Util.wrap(ex);
      } catch (URISyntaxException ex) {
        MalformedURLException mue = new MalformedURLException(
            Util.messageOf(ex));
        mue.setStackTrace(ex.getStackTrace());
        throw mue;
      }
    } catch (MalformedURLException ex) {
      // sneakyThrow rethrows the checked exception unchanged. Its return type only lets callers
      // write throw.
      throw sneakyThrow(ex);
    }
  }

  // Relanza la excepción sin declararla
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
