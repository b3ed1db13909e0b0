/*
 * Defines a Binder interface to a keystore service together with the usual Stub and Proxy pair for
 * calling it across processes. A caller passes an IBinder to Stub.asInterface, which returns the
 * same-process implementation when one is registered under the descriptor and otherwise wraps the
 * binder in a Proxy. Each Proxy method writes the interface token and its arguments into a pooled
 * Parcel in a fixed order. It then sends the parcel with a numeric transaction code, rethrows any
 * exception the remote side wrote, reads the result and recycles both parcels. On the receiving
 * side Stub.onTransact unmarshals code 1 itself and passes other codes to Binder.
 */
package android.security.keystore;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface KeystoreService
  extends IInterface
{
  public abstract int checkPermission(String name, int uid)
    throws RemoteException;
  
  public abstract int decryptData(String name, byte[] bytes, int offset, int length)
    throws RemoteException;
  
  public abstract int deleteEntry(String name)
    throws RemoteException;
  
  public abstract int deleteKey(String name, int uid)
    throws RemoteException;
  
  public abstract int encryptData(String name, byte[] bytes, int offset, int length)
    throws RemoteException;
  
  public abstract byte[] get(String name)
    throws RemoteException;
  
  public abstract int getFlags()
    throws RemoteException;
  
  public abstract long getLastModified(String name)
    throws RemoteException;
  
  public abstract int getSessionState()
    throws RemoteException;
  
  public abstract int getState()
    throws RemoteException;
  
  public abstract int getVersion()
    throws RemoteException;
  
  public abstract int grantAccess(String name, int uid, int flags)
    throws RemoteException;
  
  public abstract int hasEntry(String name)
    throws RemoteException;
  
  public abstract int hasKey(String name, int uid)
    throws RemoteException;
  
  public abstract int importKey(String name, int uid, String value, int flags)
    throws RemoteException;
  
  public abstract int isEnabled(String name, int uid)
    throws RemoteException;
  
  public abstract String[] listAliases(String prefix, int uid)
    throws RemoteException;
  
  public abstract int removeKey(String name)
    throws RemoteException;
  
  public abstract int reset()
    throws RemoteException;
  
  public abstract int revokeAccess(String name, int uid)
    throws RemoteException;
  
  public abstract byte[] retrieveData(String name)
    throws RemoteException;
  
  public abstract int setUid(long uid)
    throws RemoteException;
  
  public abstract int sign(String name, int uid, int flags, int mode, int options, byte[][] chunks)
    throws RemoteException;
  
  public abstract int storeData(String name, byte[] bytes, byte[] extra)
    throws RemoteException;
  
  public abstract byte[] wrapKey(String name, byte[] bytes)
    throws RemoteException;
  
  /**
   * Base for a service implementation: a subclass supplies the interface methods, and the
   * constructor registers it under the descriptor. asInterface in the same process then returns
   * the object directly, with no parceling.
   */
  public static abstract class Stub
    extends Binder
    implements KeystoreService
  {
    /**
     * Same string the stub attaches and every Proxy call writes as its interface token; if sender
     * and receiver differ, enforceInterface rejects the call.
     */
    private static final String DESCRIPTOR = "android.security.keystore";
    /**
     * Transaction codes pair a Proxy method with a branch of onTransact, so a number changed on
     * one side alone sends the request to a different handler.
     */
    static final int TRANSACTION_checkPermission = 4;
    static final int TRANSACTION_decryptData = 13;
    static final int TRANSACTION_deleteEntry = 10;
    static final int TRANSACTION_deleteKey = 17;
    static final int TRANSACTION_encryptData = 3;
    static final int TRANSACTION_get = 2;
    static final int TRANSACTION_getFlags = 11;
    static final int TRANSACTION_getLastModified = 20;
    static final int TRANSACTION_getSessionState = 1;
    static final int TRANSACTION_getState = 9;
    static final int TRANSACTION_getVersion = 22;
    static final int TRANSACTION_grantAccess = 12;
    static final int TRANSACTION_hasEntry = 8;
    static final int TRANSACTION_hasKey = 19;
    static final int TRANSACTION_importKey = 21;
    static final int TRANSACTION_isEnabled = 18;
    static final int TRANSACTION_listAliases = 6;
    static final int TRANSACTION_reset = 7;
    static final int TRANSACTION_retrieveData = 16;
    static final int TRANSACTION_revokeAccess = 5;
    static final int TRANSACTION_setUid = 23;
    static final int TRANSACTION_storeData = 15;
    static final int TRANSACTION_wrapKey = 14;
    
    public Stub()
    {
      // After this, queryLocalInterface on this binder with the descriptor returns the stub
      // itself, which is what asInterface checks for.
      attachInterface(this, "android.security.keystore");
    }
    
    public static KeystoreService asInterface(IBinder binder)
    {
      // A null binder gives a null service, so callers must check the result before use.
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("android.security.keystore");
      // The instanceof test keeps a local object registered under the same descriptor but of
      // another type from being cast and failing later.
      if ((localInterface != null) && ((localInterface instanceof KeystoreService))) {
        return (KeystoreService)localInterface;
      }
      // A binder in another process, or one with no matching local interface, gets a new Proxy on
      // every call; proxies are not cached or shared.
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Code 1 maps to getSessionState. Every other code is either the Binder interface query,
      // answered with the descriptor string, or goes to Binder's default handling.
      if (code != 1)
      {
        if (code != 1598968902) {
          return super.onTransact(code, data, reply, flags);
        }
        reply.writeString("android.security.keystore");
        return true;
      }
      // enforceInterface reads the token the Proxy wrote first and throws SecurityException if it
      // is not this descriptor, so the argument read position lines up only after this call.
      data.enforceInterface("android.security.keystore");
      int state = getSessionState();
      // The no-exception marker must come before the result because Proxy calls readException
      // before readInt; the other order would misread the reply.
      reply.writeNoException();
      reply.writeInt(state);
      return true;
    }
    
    /**
     * Client side of the interface: holds the remote binder and turns each method call into one
     * synchronous transact.
     */
    private static class Proxy
      implements KeystoreService
    {
      /**
       * Binder of the service; asBinder hands it back so callers can compare proxies or link to
       * death on the same object.
       */
      private final IBinder remote;
      
      Proxy(IBinder binder)
      {
        this.remote = binder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public int checkPermission(String name, int uid)
        throws RemoteException
      {
        // Parcels come from a shared pool and must go back through recycle, which the finally
        // block does on every path, including RemoteException.
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // Arguments are written name first, then uid; the remote side must read them in this
          // order because Parcel fields carry no names.
          dataParcel.writeInt(uid);
          // Flags 0 makes this a two-way call that blocks until the service replies.
          this.remote.transact(4, dataParcel, replyParcel, 0);
          // If the service wrote an exception instead of the no-exception marker, this rethrows it
          // here and the int below is never read.
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          // The reply is recycled before the request; both must be released after the result has
          // been copied out.
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int decryptData(String name, byte[] bytes, int offset, int length)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // writeByteArray writes a length and then the bytes, with -1 for a null array. The whole
          // array crosses the binder, and offset and length travel after it as plain ints.
          dataParcel.writeByteArray(bytes);
          dataParcel.writeInt(offset);
          dataParcel.writeInt(length);
          this.remote.transact(13, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int deleteEntry(String name)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // Sends only the interface token and the name; the result int is read the same way as in
          // checkPermission.
          this.remote.transact(10, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int deleteKey(String name, int uid)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // Same argument layout as checkPermission and hasKey: name, then uid as an int.
          dataParcel.writeInt(uid);
          this.remote.transact(17, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int encryptData(String name, byte[] bytes, int offset, int length)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // Same layout as decryptData: name, whole array, offset, length; only the transaction
          // code tells the two calls apart.
          dataParcel.writeByteArray(bytes);
          dataParcel.writeInt(offset);
          dataParcel.writeInt(length);
          this.remote.transact(3, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public byte[] get(String name)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          this.remote.transact(2, dataParcel, replyParcel, 0);
          replyParcel.readException();
          // createByteArray reads the length prefix and returns null when the service wrote a null
          // array, so callers must handle a null key blob.
          byte[] result = replyParcel.createByteArray();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int getFlags()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          // No arguments beyond the interface token, so the request carries only the descriptor.
          this.remote.transact(11, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public long getLastModified(String name)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          this.remote.transact(20, dataParcel, replyParcel, 0);
          replyParcel.readException();
          // The reply holds a 64-bit value; reading it with readInt would take only half of it and
          // leave the parcel misaligned.
          long result = replyParcel.readLong();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int getSessionState()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          // Uses code 1, the one code the stub's onTransact unmarshals itself, so this call is
          // served even by the base Stub.
          this.remote.transact(1, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int getState()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          // Parameterless query: the token alone is sent and one int comes back.
          this.remote.transact(9, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      /**
       * Plain helper, not part of KeystoreService; it returns the same token the calls write.
       */
      public String getInterfaceDescriptor()
      {
        return "android.security.keystore";
      }
      
      @Override
      public int getVersion()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          this.remote.transact(22, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int grantAccess(String name, int uid, int flags)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          dataParcel.writeInt(uid);
          // Three fields in order: name, uid, then flags.
          dataParcel.writeInt(flags);
          this.remote.transact(12, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int hasEntry(String name)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // Name only; result is a single int as in deleteEntry.
          this.remote.transact(8, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int hasKey(String name, int uid)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // Name then uid, the same layout as deleteKey and isEnabled.
          dataParcel.writeInt(uid);
          this.remote.transact(19, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int importKey(String name, int uid, String value, int flags)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          dataParcel.writeInt(uid);
          // Two strings interleaved with ints: name, uid, value, flags, so the receiver must read
          // a string, int, string, int in that order.
          dataParcel.writeString(value);
          dataParcel.writeInt(flags);
          this.remote.transact(21, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int isEnabled(String name, int uid)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          dataParcel.writeInt(uid);
          // Name and uid, then one int back.
          this.remote.transact(18, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public String[] listAliases(String prefix, int uid)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(prefix);
          dataParcel.writeInt(uid);
          this.remote.transact(6, dataParcel, replyParcel, 0);
          replyParcel.readException();
          // The reply starts with a count; a negative count would make the array allocation throw
          // NegativeArraySizeException, and zero yields an empty array that still depends on the
          // trailing flag.
          int count = replyParcel.readInt();
          String[] aliases = new String[count];
          for (int i = 0; i < count; i++) {
            // Each alias is read in order, and readString may return null for an entry the service
            // wrote as null.
            aliases[i] = replyParcel.readString();
          }
          // A trailing 1 marks a valid list; anything else means no result
          int present = replyParcel.readInt();
          if (present != 1) {
            return null;
          }
          return aliases;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int removeKey(String name)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          // Sends the token and name only and reads back one int.
          dataParcel.writeString(name);
          this.remote.transact(22, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int reset()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          // Carries no arguments; the int result is read back like the other parameterless calls.
          this.remote.transact(7, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int revokeAccess(String name, int uid)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // Name then uid, mirroring the argument layout of grantAccess minus flags.
          dataParcel.writeInt(uid);
          this.remote.transact(5, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public byte[] retrieveData(String name)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          this.remote.transact(16, dataParcel, replyParcel, 0);
          replyParcel.readException();
          // As with get, a null array from the service comes back as null rather than an empty
          // array.
          byte[] result = replyParcel.createByteArray();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int setUid(long uid)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          // The uid goes as 64 bits, so the receiver must read a long; reading an int would shift
          // every later field.
          dataParcel.writeLong(uid);
          this.remote.transact(23, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int sign(String name, int uid, int flags, int mode, int options, byte[][] chunks)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          // Five scalar fields (name, uid, flags, mode, options) precede the chunk list and must
          // be read back in this order.
          dataParcel.writeString(name);
          dataParcel.writeInt(uid);
          dataParcel.writeInt(flags);
          dataParcel.writeInt(mode);
          dataParcel.writeInt(options);
          // A null chunks array is sent as count 0, so the receiver cannot tell null from empty.
          if (chunks == null)
          {
            dataParcel.writeInt(0);
          }
          else
          {
            // Chunks go as a count followed by each array with its own length prefix. For example,
            // chunks of 3 and 5 bytes become 2, then 3 and three bytes, then 5 and five bytes.
            dataParcel.writeInt(chunks.length);
            int index = 0;
            while (index < chunks.length)
            {
              dataParcel.writeByteArray(chunks[index]);
              index += 1;
            }
          }
          this.remote.transact(TRANSACTION_grantAccess, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public int storeData(String name, byte[] bytes, byte[] extra)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // Two arrays go back to back, each length-prefixed, so either may be null and still be
          // decoded separately.
          dataParcel.writeByteArray(bytes);
          dataParcel.writeByteArray(extra);
          this.remote.transact(15, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
      
      @Override
      public byte[] wrapKey(String name, byte[] bytes)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("android.security.keystore");
          dataParcel.writeString(name);
          // The name and one length-prefixed array go out, and an array comes back that may be
          // null.
          dataParcel.writeByteArray(bytes);
          this.remote.transact(14, dataParcel, replyParcel, 0);
          replyParcel.readException();
          byte[] result = replyParcel.createByteArray();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
    }
  }
}
