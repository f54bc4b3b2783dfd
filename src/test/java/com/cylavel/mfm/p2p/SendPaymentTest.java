package com.cylavel.mfm.p2p;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;

import com.cylavel.mfm.StartPathTest;
import com.cylavel.mfm.ui.SelectableClearableAutoCompleteTextInput;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import stubserver.Bank;
import stubserver.P2pService;
import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P2P send: a contact from the phone's contacts is paid from alice's debit card after the confirm screen; her checking goes down. */
@RunWith(RobolectricTestRunner.class)
public class SendPaymentTest {
    /** The phone's contacts as rows of ContactsContract.Data. */
    public static class Contacts extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String[] columns = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DISPLAY_NAME,
                    ContactsContract.Data.DATA1, ContactsContract.Data.PHOTO_ID};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void sendToContact() {
        StandInServer server = StandInServer.start(0);
        try {
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.Data.CONTACT_ID, 7);
            contact.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            contact.put(ContactsContract.Data.DISPLAY_NAME, "Dana Reyes");
            contact.put(ContactsContract.CommonDataKinds.Email.ADDRESS, "dana@example.org");
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contact);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
            Bank.Account checking = server.bank().membership("100200300").accounts.stream()
                    .filter(a -> "Checking".equals(a.name)).findFirst().get();
            BigDecimal before = checking.balance;

            AppHost app = StartPathTest.signIn(StartPathTest.activate(new AppHost().start(), server), "alice", "Harbour-2024");
            app.openDrawer();
            app.click("Send Money");
            assertEquals(app.describe(), P2pTabsActivity.class, app.current().getClass());
            app.type("phoneOrEmailField", "Dana");
            // The suggestions are a popup the host does not show: take the first one as a tap does.
            AutoCompleteTextView field = ((SelectableClearableAutoCompleteTextInput) app.find("phoneOrEmailField")).getAutoCompleteTextView();
            field.setText(((ContactAdapter) field.getAdapter()).getFilter().convertResultToString(field.getAdapter().getItem(0)), false);
            app.type("amountField", "12.50");
            app.type("memoField", "Book club");
            app.click("sendMoneyButton");
            assertEquals(app.describe(), P2pPaymentConfirmActivity.class, app.current().getClass());
            assertTrue(app.describe().contains("Dana Reyes"));
            app.click("confirmButton");

            assertEquals(app.describe(), P2pPaymentStatusActivity.class, app.current().getClass());
            assertTrue(app.describe(), app.describe().contains("Your payment to dana@example.org is waiting for them to accept it."));
            P2pService.Payment sent = server.bank().p2p.payments.get(server.bank().p2p.payments.size() - 1);
            assertEquals("dana@example.org", sent.recipientToken);
            assertEquals("Pending", sent.status);
            assertEquals(0, before.subtract(new BigDecimal("12.50")).compareTo(checking.balance));
        } finally {
            server.stop();
        }
    }
}
