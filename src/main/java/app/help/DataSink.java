package app.help;

import java.io.OutputStream;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import lib.util.Util;

/**
  * Documento XML que van llenando los exportadores, elemento a elemento.
  */

public class DataSink
{
  private final Document document;
  private Node current;

  /**
   * Starts the document with its root element open.
   */
  DataSink (String root)
  {
    try
    {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException ex)
    {
      throw Util.wrap (ex);
    }
    current = document;
    open (root);
  }

  public void open (String name)
  {
    current = current.appendChild (document.createElement (name));
  }

  /**
   * Writes a whole element holding the value's text; a null value leaves it empty.
   */
  public void put (String name, Object value)
  {
    open (name);
    current.setTextContent (Objects.toString (value, null));
    close (name);
  }

  public void close (String name)
  {
    current = current.getParentNode();
  }

  /**
   * Writes the document as UTF-8.
   */
  void writeTo (OutputStream out) throws TransformerException
  {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty (OutputKeys.ENCODING, "UTF-8");
    transformer.setOutputProperty (OutputKeys.INDENT, "yes");
    transformer.transform (new DOMSource (document), new StreamResult (out));
  }
}
