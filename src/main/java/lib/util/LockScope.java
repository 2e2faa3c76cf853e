package lib.util;

/**
 * Es el tramo en que se tiene un cerrojo; al cerrarlo se suelta.
 */
public interface LockScope extends AutoCloseable {

  @Override
  void close();
}
