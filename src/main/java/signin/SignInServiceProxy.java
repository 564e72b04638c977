package signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BaseProxy;
import binder.ParcelHelper;

/**
 * Client-side proxy for the remote sign-in service that sends a request and a callback binder in
 * one transaction.
 */
public final class SignInServiceProxy extends BaseProxy implements IInterface
{

    SignInServiceProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

   /**
    * The request is written before the callback binder, and the service must read them in that
    * order. Transaction code 12 selects the sign-in call on the remote side.
    */
   public final void signIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException {
        Parcel parcel = obtainParcel();
        ParcelHelper.writeParcelable(parcel, request);
        ParcelHelper.writeStrongInterface(parcel, callbacks);
        transact(12, parcel);
    }

}
