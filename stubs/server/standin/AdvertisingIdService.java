/*
 * Stand-in for Google Play services' advertising-ID service, a device service that is not here: the
 * binder that answers the service intent "com.google.android.gms.ads.identifier.service.START".
 * Call 1 on the interface IAdvertisingIdService answers no exception and the device's advertising
 * id, which it makes once (a random UUID) and keeps.
 */
package standin;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public final class AdvertisingIdService extends Binder {

    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public final String advertisingId = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(advertisingId);
        return true;
    }
}
