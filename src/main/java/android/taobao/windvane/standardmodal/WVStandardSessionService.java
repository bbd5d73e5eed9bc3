/*
 * Holds one process-wide session implementation in a static field; registering again replaces it,
 * and registering null clears it.
 */
package android.taobao.windvane.standardmodal;

public class WVStandardSessionService
{
	private static WVStandardSessionInterface mSession;

	public static void registerWVStandardSession(WVStandardSessionInterface session)
	{
		mSession = session;
	}
	
	public static WVStandardSessionInterface getWVStandardSession()
	{
		return mSession;
	}
}
