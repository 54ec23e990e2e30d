/*
 * Stand-in for the older Samsung TV-out system service interface (a device service). The
 * stand-in device has no TV-out: no "tvoutservice" is registered, so asInterface hands back null.
 */
package android.os;

public interface ITvoutService extends IInterface {
	boolean TvoutGetStatus() throws RemoteException;

	boolean TvoutGetSubtitleStatus() throws RemoteException;

	void TvoutSetSubtitleStatus(boolean on) throws RemoteException;

	void TvoutPostSubtitleString(String text, int size) throws RemoteException;

	void TvoutPostSubtitle(String text, int size) throws RemoteException;

	abstract class Stub extends Binder implements ITvoutService {
		public static ITvoutService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(ITvoutService.class.getName());
			// Remote binders give null, not an AIDL proxy.
			return local instanceof ITvoutService ? (ITvoutService) local : null;
		}
	}
}
