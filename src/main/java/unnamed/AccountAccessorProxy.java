/*
 * Client-side Binder proxy that fetches an Account from a remote object. getAccount writes the
 * interface token into a request parcel, sends transaction code 2 as a blocking call, rethrows any
 * exception the remote side reported, and then reads a typed Account from the reply.
 */
package unnamed;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AccountAccessorProxy implements AccountSource, IInterface
{
    public final IBinder remote;
    
    public AccountAccessorProxy(IBinder binder)
    {
        this.remote = binder;
    }
    
    @Override
    public final IBinder asBinder()
    {
        return this.remote;
    }
    
    public final Account getAccount()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.common.internal.IAccountAccessor");
        Parcel reply = Parcel.obtain();
        try
        {
            // Flags 0 make this a two-way call that waits for the reply; readException throws here
            // if the reply carries an exception from the remote side.
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        }
        catch (RuntimeException e)
        {
            // The reply is recycled on this path because the normal path recycles it only after
            // the Account has been read from it.
            reply.recycle();
            throw e;
        }
        finally
        {
            data.recycle();
        }
        Account account = (Account) ParcelReader.readTypedObject(reply, Account.CREATOR);
        reply.recycle();
        return account;
    }
}
