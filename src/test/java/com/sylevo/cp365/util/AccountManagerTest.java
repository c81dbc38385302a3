/*
 * Saves an account twice through the app's AccountManager, then reads it back through a fresh
 * AccountManager and through the content provider, and finally removes it.
 */
package com.sylevo.cp365.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.provider.ProviderContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void savedAccountComesBackAndDeletedOneIsGone() {
        CaiboApp app = CaiboApp.getInstance();
        Account account = new Account();
        account.userId = "42";
        account.userName = "u42";
        account.nickName = "Alice";
        app.getAccountManager().saveAccount(account);
        // The second save of the same userId must replace the stored row, not add one. The count
        // of 1 below checks this.
        account.nickName = "Alicia";
        app.getAccountManager().saveAccount(account);

        assertEquals("Alicia", new AccountManager(app).getAccount("42").nickName);
        try (Cursor cursor = app.getContentResolver().query(
                ProviderContract.AccountUris.buildAccountUri("42"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The provider's column is "user_name", while the field on Account is userName.
            assertEquals("u42", cursor.getString(cursor.getColumnIndex("user_name")));
        }

        app.getAccountManager().removeAccount("42");
        assertNull(new AccountManager(app).getAccount("42"));
    }
}
