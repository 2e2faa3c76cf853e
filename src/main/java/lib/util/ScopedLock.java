package lib.util;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Es un cerrojo reentrante para usar con try-with-resources.
 */
public class ScopedLock {
  private final ReentrantLock lock = new ReentrantLock();

  /**
   * @return el tramo que suelta el cerrojo al cerrarse.
   */
  public LockScope lock() {
    lock.lock();
    return lock::unlock;
  }
}
