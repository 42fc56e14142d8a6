package unnamed;

import android.accounts.Account;
import android.os.RemoteException;

/** A remote account accessor: hands out the account that the service works for. */
public interface AccountSource {
    Account getAccount() throws RemoteException;
}
