/*
 * Marshals the download service's six calls across a binder. Proxy writes the interface token and
 * the arguments into a Parcel and transacts with a call code. Stub.onTransact checks the token,
 * reads the arguments in the same order and calls the service's implementation. It then writes a
 * no-exception header, plus any result, back to the caller. The codes run consecutively from
 * FIRST_CALL_TRANSACTION, so both ends must agree on their order.
 */
package com.jaltelio.QDReader.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The download service's interface, as the AIDL compiler would write it: the service implements
 * Stub, clients call the proxy from Stub.asInterface(binder).
 */
public interface IRemote extends IInterface {
    void addTask(int bookId, String userName) throws RemoteException;

    void removeTask(int bookId) throws RemoteException;

    boolean hasTask(int bookId) throws RemoteException;

    List getTasks() throws RemoteException;

    void clearTasks() throws RemoteException;

    void doNothing() throws RemoteException;

    abstract class Stub extends Binder implements IRemote {
        private static final String DESCRIPTOR = "com.jaltelio.QDReader.service.remote.IRemote";
        /**
         * Caller and service must use the same numbers; a call added after doNothing also needs
         * the range check in onTransact widened.
         */
        static final int TRANSACTION_addTask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_removeTask = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_hasTask = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getTasks = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_clearTasks = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_doNothing = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process, queryLocalInterface returns the Stub itself and calls skip
         * marshalling; otherwise a Proxy wraps the binder.
         */
        public static IRemote asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemote) {
                return (IRemote) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // An INTERFACE_TRANSACTION asks for the descriptor and needs no token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the six calls go to Binder's default handling.
            if (code < TRANSACTION_addTask || code > TRANSACTION_doNothing) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token does not match DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_addTask:
                    addTask(data.readInt(), data.readString());
                    break;
                case TRANSACTION_removeTask:
                    removeTask(data.readInt());
                    break;
                case TRANSACTION_hasTask:
                    boolean has = hasTask(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(has ? 1 : 0);
                    return true;
                case TRANSACTION_getTasks:
                    List tasks = getTasks();
                    reply.writeNoException();
                    reply.writeList(tasks);
                    return true;
                case TRANSACTION_clearTasks:
                    clearTasks();
                    break;
                // Only TRANSACTION_doNothing reaches here, since the range check above excludes
                // every other code.
                default:
                    doNothing();
                    break;
            }
            // Void calls still write this header, because Proxy.call runs readException on every
            // reply.
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements IRemote {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Always recycles data. The reply is returned for the caller to read and recycle, and
             * is recycled here only when transact throws RemoteException.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void addTask(int bookId, String userName) throws RemoteException {
                Parcel data = request();
                data.writeInt(bookId);
                data.writeString(userName);
                call(TRANSACTION_addTask, data).recycle();
            }

            @Override
            public void removeTask(int bookId) throws RemoteException {
                Parcel data = request();
                data.writeInt(bookId);
                call(TRANSACTION_removeTask, data).recycle();
            }

            @Override
            public boolean hasTask(int bookId) throws RemoteException {
                Parcel data = request();
                data.writeInt(bookId);
                Parcel reply = call(TRANSACTION_hasTask, data);
                try {
                    // Stub writes 1 or 0, so any nonzero value reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List getTasks() throws RemoteException {
                Parcel reply = call(TRANSACTION_getTasks, request());
                try {
                    // The list elements are DownloadTasks, so their class loader is needed to find
                    // CREATOR while unparceling.
                    return reply.readArrayList(DownloadTask.class.getClassLoader());
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void clearTasks() throws RemoteException {
                call(TRANSACTION_clearTasks, request()).recycle();
            }

            @Override
            public void doNothing() throws RemoteException {
                call(TRANSACTION_doNothing, request()).recycle();
            }
        }
    }
}
