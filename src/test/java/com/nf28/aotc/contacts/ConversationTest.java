/*
 * Tests the quick-communication and contacts features against a stub contacts provider registered
 * under the contacts authority. Each test adds contacts through ContactsProviderStub, serves
 * AOTCService and runs AsyncTask work inline, then reads MODULE_QUICK_COMMUNICATION and
 * MODULE_PEOPLE by touching nodes as the circles do. Undo-bar sends are checked through
 * ShadowSmsManager and the insert log of the service's content resolver. The favourites and
 * quick-message screens are checked by laying out their RecyclerViews, comparing row texts, and
 * reading what is saved when they pause; results between the search and favourites screens are
 * handed over by hand.
 */
package com.nf28.aotc.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.R;
import com.nf28.aotc.TestHost;
import com.nf28.aotc.activity.UndoBarSendMessage;
import com.nf28.aotc.activity.conversation.ConversationActivity;
import com.nf28.aotc.activity.conversation.FavoriteContactsActivity;
import com.nf28.aotc.activity.conversation.SearchContactActivity;
import com.nf28.aotc.activity.conversation.SmsActivity;
import com.nf28.aotc.adapter.SimpleSettingsItemAdapter;
import com.nf28.aotc.database.modele.quick_communication.Contact;
import com.nf28.aotc.module.abstract_modele.ActionNode;
import com.nf28.aotc.module.abstract_modele.Module;
import com.nf28.aotc.module.conversation.ConversationDataLoader;
import com.nf28.aotc.service.AOTCService;
import com.nf28.aotc.stubs.ContactsProviderStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    private Application app;
    private ContentResolver cr;
    private AOTCService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering the stub under ContactsContract.AUTHORITY routes both the app's contacts
        // queries and the test's inserts to it.
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        cr = app.getContentResolver();
        service = TestHost.serveService();
        // AsyncTask background work then runs inline on the calling thread; results posted to the
        // main thread still need idle().
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Passes null as the stub's fourth field and returns the id the stub gives; a higher time
     * ranks the contact as more recent.
     */
    private long add(String first, String last, String phone, String mail, long time) {
        return ContactsProviderStub.addContact(cr, first, last, null, phone, mail, time);
    }

    private static Module module(String id) {
        for (Module m : AOTCContextManager.getInstance().getCircleListModel().getAllModules())
            if (m.getModuleId().equals(id)) return m;
        throw new AssertionError(id);
    }

    /** Touches the node as the circles do and returns its children's titles. */
    private static List<String> titles(ActionNode node) {
        node.onTouched();
        List<String> t = new ArrayList<>();
        for (ActionNode c : node.getChildren()) t.add(c.getTitle());
        return t;
    }

    /**
     * Touches first so the children are current, then returns the first exact title match; a
     * missing title fails the test.
     */
    private static ActionNode child(ActionNode node, String title) {
        node.onTouched();
        for (ActionNode c : node.getChildren()) if (c.getTitle().equals(title)) return c;
        throw new AssertionError(title);
    }

    private static List<String> rows(RecyclerView rv, int textId) {
        // With no item animator, removed rows leave the layout at once instead of lingering as
        // disappearing children.
        rv.setItemAnimator(null);
        rv.measure(0, 0);
        // A 1000 by 5000 layout fits every row used here; children are read in screen order, which
        // matches adapter order after layout.
        rv.layout(0, 0, 1000, 5000);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            t.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        return t;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row ranges the list's adapter reports inserted, as "start+count". */
    private static List<String> inserts(RecyclerView rv) {
        final List<String> got = new ArrayList<>();
        // The observer records every range insert reported from now on; the returned list keeps
        // filling as the test goes.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                got.add(start + "+" + count);
            }
        });
        return got;
    }

    @Test
    public void conversationModuleListsFavouritesElseTenRecent() {
        // Eleven contacts Ra to Rk with times 100 to 110, so Rk is the most recent.
        for (int i = 0; i < 11; i++) add("R" + (char) ('a' + i), "X", "060" + i, null, 100 + i);
        Module m = module("MODULE_QUICK_COMMUNICATION");
        List<String> recent = new ArrayList<>();
        // Rk down to Rb: ten names, newest first, leaving out Ra, the oldest.
        for (int i = 10; i > 0; i--) recent.add("R" + (char) ('a' + i) + " X");
        assertEquals(recent, titles(m));

        // Saved favourites replace the recent list and keep their saved order, Rc before Ra.
        ConversationDataLoader.getInstance().saveContacts(Arrays.asList(
                new Contact("3", 0, "Rc", "X", "Rc X", null, true, false, new ArrayList<>(Arrays.asList("0602")), null),
                new Contact("1", 0, "Ra", "X", "Ra X", null, true, false, new ArrayList<>(Arrays.asList("0600")), null)));
        assertEquals(Arrays.asList("Rc X", "Ra X"), titles(m));

        // With the recent-contacts preference on, the recent list wins over saved favourites.
        AOTCContextManager.getInstance().getAllPreferences().edit()
                .putBoolean("pref_communication_use_recent_contacts", true).commit();
        assertEquals(recent, titles(m));
    }

    @Test
    public void contactOffersMailSmsAndCallByWhatItHas() {
        // Alice has phone and mail, Bob mail only, Carl phone only; each contact is offered just
        // the actions its data allows.
        add("Alice", "Martin", "0601", "alice@mail.fr", 3);
        add("Bob", "Stone", null, "bob@mail.fr", 2);
        add("Carl", "Young", "0603", null, 1);
        Module m = module("MODULE_QUICK_COMMUNICATION");
        ActionNode alice = child(m, "Alice Martin");
        assertEquals(Arrays.asList("E-mail", "SMS", "Appeler"), titles(alice));
        // The description joins phone and mail with a newline, phone first.
        assertEquals("0601\nalice@mail.fr", alice.getDescription());
        assertEquals(Arrays.asList("E-mail"), titles(child(m, "Bob Stone")));
        ActionNode carl = child(m, "Carl Young");
        assertEquals(Arrays.asList("SMS", "Appeler"), titles(carl));
        assertEquals("0603", carl.getDescription());

        // E-mail sends a SENDTO intent with a mailto URI; Appeler opens the dialer with a tel URI
        // rather than calling.
        child(alice, "E-mail").onSelected();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("alice@mail.fr", mail.getData().getSchemeSpecificPart());
        child(carl, "Appeler").onSelected();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0603", dial.getDataString());
    }

    /** Selects the first quick message for Alice and returns the UndoBarSendMessage started. */
    private ActivityController<UndoBarSendMessage> quickMessageToAlice() {
        // Touches module, contact and SMS node in turn so each level has its children.
        ActionNode sms = child(child(module("MODULE_QUICK_COMMUNICATION"), "Alice Martin"), "SMS");
        sms.onTouched();
        ActionNode first = sms.getChildren().get(0);
        // The first quick message is J'arrive while the list has not been edited.
        assertEquals("J'arrive", first.getDescription());
        // Selecting a message starts UndoBarSendMessage instead of sending directly.
        first.onSelected();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UndoBarSendMessage.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UndoBarSendMessage.class, intent).setup();
    }

    /** Taps the given views, lets the undo delay pass and waits for the send threads started. */
    private void letDelayPass(Activity a, View... taps) throws InterruptedException {
        // Threads alive before the taps, so only threads started afterwards are joined below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        for (View tap : taps) tap.performClick();
        // The undo bar's hide delay plus the short animation time plus a 200 ms margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(a.getResources().getInteger(R.integer.undobar_hide_delay)
                + a.getResources().getInteger(android.R.integer.config_shortAnimTime) + 200));
        // New threads with default Thread- names are joined, so a send started off the main thread
        // has finished before the asserts.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join();
    }

    @Test
    public void quickMessageIsSentAfterTheDelayUnlessUndone() throws Exception {
        add("Alice", "Martin", "0601", null, 1);
        // The shadowed SmsManager records sends instead of making them; clearing drops any record
        // from before.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        // Sent messages are stored through the service's resolver, so its insert log holds the
        // outbox rows.
        ShadowContentResolver outbox = shadowOf(service.getContentResolver());

        ActivityController<UndoBarSendMessage> undone = quickMessageToAlice();
        assertEquals("Envoyer « J'arrive » à Alice Martin?",
                ((TextView) undone.get().findViewById(R.id.undobar_message)).getText().toString());
        // Undo before the timer: the bar finishes and no send is recorded.
        undone.get().findViewById(R.id.undobar_button).performClick();
        letDelayPass(undone.get());
        assertTrue(undone.get().isFinishing());
        assertNull(sms.getLastSentTextMessageParams());

        // A quick double tap, then the timer: one message.
        ActivityController<UndoBarSendMessage> sent = quickMessageToAlice();
        View root = sent.get().findViewById(R.id.root_layout);
        // Two quick taps on the root layout, then the timer: the outbox check below shows only one
        // message went out.
        letDelayPass(sent.get(), root, root);
        assertTrue(sent.get().isFinishing());
        ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
        assertEquals("0601", p.getDestinationAddress());
        assertEquals("J'arrive", p.getText());
        // Fires the sent PendingIntent with RESULT_OK as the radio would on success; the app then
        // toasts and writes the outbox row.
        p.getSentIntent().send(app, Activity.RESULT_OK, null);
        idle();
        assertEquals("Message envoyé", ShadowToast.getTextOfLatestToast());
        assertEquals(1, outbox(outbox).size());
        ContentValues v = outbox(outbox).get(0);
        assertEquals("0601", v.getAsString("address"));
        assertEquals("J'arrive", v.getAsString("body"));

        // A failed send says so and stores nothing.
        sms.clearLastSentTextMessageParams();
        letDelayPass(quickMessageToAlice().get());
        // An error result gives the failure toast and no new outbox row, so the count stays at 1.
        sms.getLastSentTextMessageParams().getSentIntent().send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        idle();
        assertEquals("Message non envoyé", ShadowToast.getTextOfLatestToast());
        assertEquals(1, outbox(outbox).size());

        // A send that throws (here an empty number) says so too.
        ShadowToast.reset();
        // The controller's intent is reused with the number extra replaced by an empty string.
        Intent noNumber = quickMessageToAlice().getIntent().putExtra("number", "");
        letDelayPass(Robolectric.buildActivity(UndoBarSendMessage.class, noNumber).setup().get());
        idle();
        assertEquals("Message non envoyé", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the values of inserts into the SMS outbox URI, in insert order; other inserts are
     * ignored.
     */
    private static List<ContentValues> outbox(ShadowContentResolver resolver) {
        List<ContentValues> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement i : resolver.getInsertStatements())
            if (i.getUri().toString().equals("content://sms/outbox")) rows.add(i.getContentValues());
        return rows;
    }

    @Test
    public void conversationActivitySwitchAndButtons() {
        ConversationActivity a = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        SwitchCompat recent = (SwitchCompat) a.findViewById(R.id.use_recent_contact_switch);
        View contacts = a.findViewById(R.id.btn_contacts);
        // The shared preference file the switch writes its flag to.
        SharedPreferences prefs = app.getSharedPreferences("com.nf28.aotc", 0);
        assertTrue(contacts.isClickable());
        // Turning the switch on stores the flag and disables the contacts button, dimmed to half
        // opacity.
        recent.performClick();
        assertTrue(prefs.getBoolean("pref_communication_use_recent_contacts", false));
        assertFalse(contacts.isClickable());
        assertEquals(0.5f, contacts.getAlpha(), 0);

        // Reopened with the switch stored on, the button starts greyed out.
        ConversationActivity b = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        assertTrue(((SwitchCompat) b.findViewById(R.id.use_recent_contact_switch)).isChecked());
        assertFalse(b.findViewById(R.id.btn_contacts).isClickable());
        ((SwitchCompat) b.findViewById(R.id.use_recent_contact_switch)).performClick();
        // Turning it off clears the flag and brings the button back to full opacity.
        assertFalse(prefs.getBoolean("pref_communication_use_recent_contacts", true));
        assertEquals(1f, b.findViewById(R.id.btn_contacts).getAlpha(), 0);

        // Contacts opens the favourites screen and Messages the quick-message editor.
        b.findViewById(R.id.btn_contacts).performClick();
        assertEquals(FavoriteContactsActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        b.findViewById(R.id.btn_messages).performClick();
        assertEquals(SmsActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the search the favourites started and types the query. */
    private ActivityController<SearchContactActivity> search(FavoriteContactsActivity fav, String query) {
        // Favourites starts the search for a result; the shadow keeps that request so the search
        // can be built from it.
        Intent open = shadowOf(fav).getNextStartedActivityForResult().intent;
        assertEquals(SearchContactActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<SearchContactActivity> search =
                Robolectric.buildActivity(SearchContactActivity.class, open).setup();
        idle();
        // A null query leaves the field empty, so every contact with a number stays listed.
        if (query != null) field(search.get()).setText(query);
        return search;
    }

    /** The search field in the action bar's search item. */
    private static EditText field(Activity search) {
        Toolbar bar = (Toolbar) search.findViewById(R.id.action_bar);
        // The field lives inside the action view of the toolbar's search item.
        return (EditText) bar.getMenu().findItem(R.id.menu_search).getActionView().findViewById(R.id.search_edittext);
    }

    /** Picks a row of the search and hands its result back to the favourites, as Android does. */
    private void pick(ActivityController<FavoriteContactsActivity> fav,
            ActivityController<SearchContactActivity> search, int row) {
        RecyclerView rv = (RecyclerView) search.get().findViewById(R.id.contact_recyclerview);
        // Laid out first so the row to click has a view.
        rows(rv, R.id.contact_name_textview);
        rv.getChildAt(row).performClick();
        assertTrue(search.get().isFinishing());
        ShadowActivity s = shadowOf(search.get());
        // Robolectric does not deliver results between built activities, so the search's result
        // code and intent are passed to the favourites here.
        shadowOf(fav.get()).receiveResult(search.getIntent(), s.getResultCode(), s.getResultIntent());
        idle();
        // Resumed as on return; the favourites were paused before the search opened.
        fav.resume();
    }

    @Test
    public void favouriteContactsSearchAddDeleteReorderAndSave() {
        add("Alice", "Martin", "0601", "alice@mail.fr", 0);
        add("bob", "Stone", null, "bob@mail.fr", 0);
        long carl = add("Carl", "Young", "0603", null, 0);
        // A second phone row on Carl's raw contact makes him appear once per number in the search.
        ContentValues second = new ContentValues();
        second.put(ContactsContract.Data.RAW_CONTACT_ID, carl);
        second.put(Phone.NUMBER, "0604");
        cr.insert(Phone.CONTENT_URI, second);
        // Dan's last name contains alice, so searches match him by last name too.
        add("Dan", "alice", "0605", null, 0);

        ActivityController<FavoriteContactsActivity> fav =
                Robolectric.buildActivity(FavoriteContactsActivity.class).setup();
        RecyclerView saved = (RecyclerView) fav.get().findViewById(R.id.saved_contacts_recyclerview);
        assertEquals(0, rows(saved, R.id.item_text_textview).size());
        // Watches inserts from here on so each pick's notification can be checked.
        List<String> inserted = inserts(saved);

        // The search item starts the search for a result; pausing mirrors the favourites leaving
        // the foreground.
        shadowOf(fav.get()).clickMenuItem(R.id.menu_search);
        fav.pause();
        ActivityController<SearchContactActivity> search = search(fav.get(), null);
        RecyclerView found = (RecyclerView) search.get().findViewById(R.id.contact_recyclerview);
        // Only contacts with a phone appear, one row per number; bob has none and is left out.
        assertEquals(Arrays.asList("Alice Martin", "Carl Young", "Carl Young", "Dan alice"),
                rows(found, R.id.contact_name_textview));
        assertEquals(Arrays.asList("0601", "0603", "0604", "0605"), rows(found, R.id.contact_number_textview));
        // A stop and restart rebuilds the same rows.
        search.pause().stop().restart().resume();
        idle();
        assertEquals(Arrays.asList("0601", "0603", "0604", "0605"), rows(found, R.id.contact_number_textview));
        EditText field = field(search.get());
        // Matching ignores case and looks at first and last names: ALI finds Alice Martin and Dan
        // alice.
        field.setText("ALI");
        assertEquals(Arrays.asList("0601", "0605"), rows(found, R.id.contact_number_textview));
        field.setText("you");
        // you finds Young, so both of Carl's numbers are listed.
        assertEquals(Arrays.asList("0603", "0604"), rows(found, R.id.contact_number_textview));
        // Row 1 is Carl with 0604, so the saved entry shows that second number.
        pick(fav, search, 1);
        assertEquals(Arrays.asList("Carl Young\n0604"), rows(saved, R.id.item_text_textview));

        fav.get().findViewById(R.id.explorer_btn_add_sms).performClick();
        fav.pause();
        pick(fav, search(fav.get(), "martin"), 0);
        fav.get().findViewById(R.id.explorer_btn_add_sms).performClick();
        fav.pause();
        pick(fav, search(fav.get(), "dan"), 0);
        assertEquals(Arrays.asList("Carl Young\n0604", "Alice Martin\n0601", "Dan alice\n0605"),
                rows(saved, R.id.item_text_textview));
        // Each pick was reported as one row inserted at the end: positions 0, 1 and 2.
        assertEquals(Arrays.asList("0+1", "1+1", "2+1"), inserted);

        ((SimpleSettingsItemAdapter) saved.getAdapter()).onItemMove(2, 0);
        // After the move the order is Dan, Carl, Alice; laying out refreshes the children before
        // one is picked.
        rows(saved, R.id.item_text_textview);
        // Child 1 is Carl, so Dan and Alice remain.
        saved.getChildAt(1).findViewById(R.id.delete_button).performClick();
        assertEquals(Arrays.asList("Dan alice\n0605", "Alice Martin\n0601"), rows(saved, R.id.item_text_textview));
        // Pausing saves the list; Alice's stored contact keeps the mail and the has-mail flag read
        // from the provider.
        fav.pause();
        List<Contact> kept = ConversationDataLoader.getInstance().loadContacts();
        assertEquals(2, kept.size());
        assertEquals("Dan alice", kept.get(0).getDisplayName());
        assertEquals("alice@mail.fr", kept.get(1).getEmailAddress());
        assertTrue(kept.get(1).isHasEmail());
        // The module now lists the saved favourites in their new order.
        assertEquals(Arrays.asList("Dan alice", "Alice Martin"), titles(module("MODULE_QUICK_COMMUNICATION")));
    }

    /**
     * Checks the latest SMS dialog's prefilled text, types the new one and confirms.
     */
    private static void answer(String expected, String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText et = d.findViewById(R.id.smsValue);
        assertEquals(expected, et.getText().toString());
        et.setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void smsActivityEditsTheQuickMessagesTheSmsNodeLists() {
        ActivityController<SmsActivity> c = Robolectric.buildActivity(SmsActivity.class).setup();
        RecyclerView rv = (RecyclerView) c.get().findViewById(R.id.quick_messages_recyclerview);
        // The four quick messages listed before any edit.
        assertEquals(Arrays.asList("J'arrive", "Je te rappelle plus tard", "Je suis en réunion", "D'accord"),
                rows(rv, R.id.item_text_textview));
        List<String> inserted = inserts(rv);
        // Add opens an empty dialog, and the new message is inserted at 4, after the existing
        // four.
        c.get().findViewById(R.id.explorer_btn_add_sms).performClick();
        answer("", "Bonjour");
        assertEquals(Arrays.asList("4+1"), inserted);
        // Tapping a row opens the dialog prefilled with its text; confirming replaces that text.
        rv.getChildAt(0).performClick();
        answer("J'arrive", "J'arrive bientôt");
        // Laid out again so child 1 is Je te rappelle plus tard, the row deleted next.
        rows(rv, R.id.item_text_textview);
        rv.getChildAt(1).findViewById(R.id.delete_button).performClick();
        List<String> kept = Arrays.asList("J'arrive bientôt", "Je suis en réunion", "D'accord", "Bonjour");
        assertEquals(kept, rows(rv, R.id.item_text_textview));
        // Pausing saves the list, which the SMS node below offers as descriptions in the same
        // order.
        c.pause();

        add("Alice", "Martin", "0601", null, 0);
        ActionNode sms = child(child(module("MODULE_QUICK_COMMUNICATION"), "Alice Martin"), "SMS");
        sms.onTouched();
        List<String> listed = new ArrayList<>();
        for (ActionNode n : sms.getChildren()) listed.add(n.getDescription());
        assertEquals(kept, listed);
    }

    @Test
    public void contactsModuleListsContactsByInitial() {
        add("Alice", "Martin", "0601", "alice@mail.fr", 0);
        add("anna", "Smith", null, "anna@mail.fr", 0);
        add("Bob", "Stone", "0602", null, 0);
        // Twenty-six letter nodes A to Z are listed, even for letters no contact starts with.
        Module m = module("MODULE_PEOPLE");
        List<String> letters = titles(m);
        assertEquals(26, letters.size());
        assertEquals("Contacts commençant par A", letters.get(0));
        assertEquals("Contacts commençant par Z", letters.get(25));
        ActionNode a = m.getChildren().get(0), b = m.getChildren().get(1), z = m.getChildren().get(25);
        // Grouping by the name's initial ignores case: Alice and anna are both under A.
        assertEquals(Arrays.asList("Alice Martin", "anna Smith"), titles(a));
        assertEquals(Arrays.asList("Bob Stone"), titles(b));
        assertEquals(0, titles(z).size());
        assertEquals(Arrays.asList("E-mail", "SMS", "Appeler"), titles(child(a, "Alice Martin")));
        ActionNode anna = child(a, "anna Smith");
        // With no phone, anna gets only E-mail, and her description is the mail alone.
        assertEquals(Arrays.asList("E-mail"), titles(anna));
        assertEquals("anna@mail.fr", anna.getDescription());
    }
}
