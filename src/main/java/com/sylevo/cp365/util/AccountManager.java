/*
 * Keeps an in-memory map of user accounts keyed by user id that mirrors the account rows of the
 * app's content provider. The constructor loads every row once and registers an observer on the
 * account URI, so any change notified there reloads the whole map. saveAccount inserts a row for a
 * new id or sends a batch update for a known one. removeAccount deletes the row and unregisters
 * the observer once the map is empty, and saveAccount registers it again. getAccount reads only
 * the map, so it reflects the provider as of the last load or save.
 */
package com.sylevo.cp365.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.RemoteException;

import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.di.scope.AppclicationContext;
import com.sylevo.cp365.provider.ProviderContract;
import com.youle.corelib.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AccountManager {
    private static final String LOG_TAG = LogUtil.makeLogTag(AccountManager.class);
    Context context;
    /**
     * Filled only by loadAccounts and saveAccount. A later row with the same user id overwrites an
     * earlier one.
     */
    HashMap<String, Account> accounts;
    AccountObserver observer;

    @Inject
    public AccountManager(@AppclicationContext Context context) {
        this.context = context;
        LogUtil.log(LOG_TAG, "AccountManager struct");
        accounts = new HashMap<String, Account>();
        loadAccounts();

        // A Handler built without a looper binds to the constructing thread's looper, so onChange
        // and its reload run on that thread.
        observer = new AccountObserver(new Handler());
        // Passing true for descendants means changes on per-account URIs under CONTENT_URI also
        // trigger a reload.
        context.getContentResolver().registerContentObserver(ProviderContract.AccountUris.CONTENT_URI, true, observer);
    }

    /**
     * Returns null when the id was not present in the last load or save.
     */
    public Account getAccount(String uid) {
        if (accounts.containsKey(uid)) {
            return accounts.get(uid);
        }
        return null;
    }

    /**
     * Queries the projected columns for all rows, then rebuilds the map from scratch. An empty
     * cursor leaves the map empty.
     */
    private void loadAccounts() {
        Cursor cursor = context.getContentResolver().query(ProviderContract.AccountUris.CONTENT_URI, AccountColumns.COLUMNS, null, null, null);
        try
        {
            int count = cursor.getCount();
            LogUtil.log(LOG_TAG, "query account cursor size = " + count);

            // Clearing before the loop drops accounts that were deleted in the provider since the
            // previous load.
            accounts.clear();
            if(cursor.moveToFirst()){
                do{
                    Account account = new Account();
                    // Each name passed to getColumnIndex must appear in AccountColumns.COLUMNS,
                    // because the query projects only those columns.
                    account.authentication = cursor.getString(cursor.getColumnIndex("authentication"));
                    account.identitynumber = cursor.getString(cursor.getColumnIndex("id_number"));
                    account.image = cursor.getString(cursor.getColumnIndex("image"));
                    account.register_source = cursor.getString(cursor.getColumnIndex("register_source"));
                    account.isBindMobile = cursor.getString(cursor.getColumnIndex("isbindmobile"));
                    account.big_img = cursor.getString(cursor.getColumnIndex(("big_image")));
                    account.mid_image = cursor.getString(cursor.getColumnIndex("mid_image"));
                    account.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                    account.nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
                    account.small_image = cursor.getString(cursor.getColumnIndex("sma_image"));
                    account.trueName = cursor.getString(cursor.getColumnIndex("true_name"));
                    account.unionStatus = cursor.getString(cursor.getColumnIndex("unionStatus"));
                    account.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    account.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                    account.usertype = cursor.getString(cursor.getColumnIndex("usertype"));

                    accounts.put(account.userId, account);
                }while (cursor.moveToNext());
            }

        }finally{
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

    }

    /**
     * Ignores selfChange and always reloads everything, so writes made by this class also come
     * back into the map through here.
     */
    class AccountObserver extends ContentObserver {
        public AccountObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtil.log(LOG_TAG, "account contentObserver onchange");
            loadAccounts();
        }
    }

    /**
     * Unregistering and then registering ensures the observer is registered once, including after
     * removeAccount dropped it when the last account was removed.
     */
    public void saveAccount(Account account) {
        if (observer == null) {
            observer = new AccountObserver(new Handler());
        }
        context.getContentResolver().unregisterContentObserver(observer);
        context.getContentResolver().registerContentObserver(ProviderContract.AccountUris.CONTENT_URI, true, observer);

        ContentValues values = new ContentValues();
        values.put("user_id", account.userId);
        values.put("authentication", account.authentication);
        values.put("id_number", account.identitynumber);
        values.put("image", account.image);
        values.put("register_source", account.register_source);
        values.put("isbindmobile", account.isBindMobile);
        values.put("mid_image", account.mid_image);
        values.put("mobile", account.mobile);
        values.put("nick_name", account.nickName);
        values.put("sma_image", account.small_image);
        values.put("big_image", account.big_img);
        values.put("true_name", account.trueName);
        values.put("unionStatus", account.unionStatus);
        values.put("user_name", account.userName);
        values.put("usertype", account.usertype);

        // For a known id only the provider row is updated here, and the map picks up the new
        // values when the observer reloads. A new id goes into the map at once and is then
        // inserted.
        if (accounts.containsKey(account.userId)) {
            updateAccount(account.userId, values);
        } else {
            accounts.put(account.userId, account);
            context.getContentResolver().insert(ProviderContract.AccountUris.CONTENT_URI, values);
        }
    }

    /**
     * Wraps a single update on the per-account URI in a batch against a fixed authority. Remote or
     * apply failures are printed and swallowed, so the caller gets no signal.
     */
    public void updateAccount(String uid, ContentValues values) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ProviderContract.AccountUris.buildAccountUri(uid));
        builder.withValues(values);
        ContentProviderOperation operation = builder.build();
        operations.add(operation);

        try {
            context.getContentResolver().applyBatch("com.shejiao.siliao.yuecai.provider", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The provider delete runs even when the id is not cached.
     */
    public void removeAccount(String uid) {
        if (accounts.containsKey(uid)) {
            accounts.remove(uid);
        }
        context.getContentResolver().delete(ProviderContract.AccountUris.buildAccountUri(uid), null, null);

        // Once the observer is unregistered, provider changes stop refreshing the map until
        // saveAccount registers it again.
        if (accounts.size() == 0) {
            // 无账户时注销账户监听
            if (observer != null) {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        }
    }

    /**
     * Projection for loadAccounts. Order does not matter, because columns are read back by name.
     */
    private interface AccountColumns {
        String[] COLUMNS = {
                "authentication", "id_number", "image", "isbindmobile", "mid_image", "big_image", "mobile", "register_source", "nick_name", "sma_image", "true_name", "unionStatus", "user_id", "user_name", "usertype"
        };
    }
}
