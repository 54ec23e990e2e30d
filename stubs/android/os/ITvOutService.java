/*
 * Stand-in for the Samsung TV-out system service interface (a device service). The stand-in
 * device has no TV-out: no "tvoutservice" is registered, so asInterface hands back null.
 */
package android.os;

public interface ITvOutService extends IInterface {
	boolean TvoutSubtitleIsEnable() throws RemoteException;

	void TvoutSubtitlePostString(String text, int size) throws RemoteException;

	boolean TvoutHDMIIsSubtitleOn() throws RemoteException;

	void TvoutHDMIPostSubtitle(String text, int size) throws RemoteException;

	void TvoutSubtitleSetStatus(int status) throws RemoteException;

	void TvoutHDMISetSubtitleStatus(int status) throws RemoteException;

	boolean isEnabled() throws RemoteException;

	boolean isSuspended() throws RemoteException;

	boolean isHdmiEnabled() throws RemoteException;

	boolean isHdmiSuspended() throws RemoteException;

	abstract class Stub extends Binder implements ITvOutService {
		public static ITvOutService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(ITvOutService.class.getName());
			// A remote binder gives null, where AIDL stubs return a proxy.
			return local instanceof ITvOutService ? (ITvOutService) local : null;
		}
	}
}
