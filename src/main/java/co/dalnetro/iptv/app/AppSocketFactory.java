package co.dalnetro.iptv.app;

/**
 * Holds the app's socket connections. Nothing opens one, so release has nothing to close.
 */
public class AppSocketFactory
{
    /**
     * Does nothing, so it may be called any number of times.
     */
    public void release()
    {
    }
}
