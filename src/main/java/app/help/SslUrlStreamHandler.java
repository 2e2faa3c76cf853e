/*
 * Gives URLs built by Pkcs12Keystore.getUrl HTTPS connections that present that keystore's client
 * key, with a ten-second connect timeout.
 */
package app.help;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.net.ssl.HttpsURLConnection;

class SslUrlStreamHandler extends URLStreamHandler {
  final Pkcs12Keystore owner;

  SslUrlStreamHandler(Pkcs12Keystore owner) {
    this.owner = owner;
  }

  @Override
  protected URLConnection openConnection(URL url) throws IOException {
    // Reparsing with the default handler gets a plain HTTPS connection instead of recursing into
    // this handler.
    HttpsURLConnection connection = (HttpsURLConnection) UrlFactory
        .parseUrl(url.toString()).openConnection();
    connection.setSSLSocketFactory(owner.getSocketFactory());
    connection.setConnectTimeout(10000);
    return connection;
  }
}
