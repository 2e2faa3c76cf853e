package lib.util;

import java.util.TreeMap;

/**
 * Son los datos de un informe: código y valor, ordenados por código.
 */
public class XMap extends TreeMap<String, Object> {
}
