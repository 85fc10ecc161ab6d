package norveria.util.biojava;

/**
 * This defines the interface for a ThreadPool.
 */

public interface ThreadPool
{
  /**
   * Queues a Runnable for the pool's threads to execute.
   */
  public void addRequest     (Runnable aRunnable);
  public void waitForThreads ();
  public void startThreads   ();
  public void stopThreads    ();
}
