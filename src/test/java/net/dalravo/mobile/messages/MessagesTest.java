/*
 * Robolectric tests that drive the main screen against the back-end fixture from BackEndTest,
 * signed in as the teacher. They cover the contacts book by role, a conversation with one contact,
 * the mass message and a conversation reloading on a pushed intent. The `tab` and `contacts`
 * helpers build a fresh main screen into the field `main`, which `page` and the tests'
 * `main.pause().resume()` calls then use, so one of them must run before `page`. Activities a
 * screen starts are never launched automatically: `next`, or an explicit
 * `Robolectric.buildActivity`, builds each one from the intent recorded by the shadow. Checks read
 * adapter items, and `received` reads the back end's "pms" table.
 */
package net.dalravo.mobile.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.bhyf.garden.R;
import net.dalravo.mobile.BackEndTest;
import net.dalravo.mobile.db.ChatData;
import net.dalravo.mobile.signin.SignIn;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.MessageFragment;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.NewPMSData;
import net.dalravo.mobile.ui.protal.NoticeReceiverSelecterActivity_;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.Constance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Contacts, a message to one contact, and the mass message, from the main screen (signed in as the teacher). */
public class MessagesTest extends BackEndTest {

    /**
     * The main screen last built by `tab`, replaced on every call. It is null until `tab` or
     * `contacts` has run.
     */
    private ActivityController<MainNewActivity> main;

    /** Starts the main screen and taps a tab; returns that tab's view. */
    private View tab(int tabId, int page) throws Exception {
        // A new main screen is built on each call, so calling `tab` after `SignIn.signIn` shows
        // the newly signed-in account's data.
        main = Robolectric.buildActivity(MainNewActivity.class).setup();
        main.get().findViewById(tabId).performClick();
        // Idling the main looper runs the tasks the click posted, so the tab's fragment has a view
        // before `page` reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // The page index must match the tab: these tests use 3 for the message tab and 4 for the
        // me tab.
        return page(page);
    }

    /** Starts the screen the given one has just started. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception {
        // This consumes the shadow's oldest recorded start. It returns null when nothing was
        // started, and the next line then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is resolved from the intent's component name, so whatever screen was started
        // gets built, including generated subclasses.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private View page(int page) {
        // This walks from the main screen to the pager's adapter, then to the page's fragment and
        // its view. The view is null if the fragment has not been created yet.
        return ((FragmentPagerAdapter) ((ViewPager) main.get().findViewById(R.id.view_pager)).getAdapter()).getItem(page).getView();
    }

    /** The contacts screen from the me tab's contacts row, once the book is shown. */
    private Activity contacts() throws Exception {
        // Page 4 is the me tab. Its contacts row starts the contacts screen, which `next` then
        // builds.
        tab(R.id.tab_myself_layout, 4).findViewById(R.id.myself_contacts_layout).performClick();
        Activity contacts = next(main.get());
        // The book's adapter is set only once the contacts have loaded, so later group and child
        // indexes depend on this wait.
        waitFor(() -> book(contacts).getExpandableListAdapter() != null);
        return contacts;
    }

    private static ExpandableListView book(Activity contacts) {
        return (ExpandableListView) contacts.findViewById(R.id.contact_expandlistview);
    }

    /**
     * Every child of the group is cast to `ContactUserItem`, so a group holding other item types
     * throws here.
     */
    private static List<String> names(ExpandableListAdapter book, int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < book.getChildrenCount(group); i++) {
            names.add(((ContactUserItem) book.getChild(group, i)).getContactName());
        }
        return names;
    }

    private static void tapChild(ExpandableListView list, int group, int child) {
        // The group must be expanded before its children have flat positions and row views.
        list.expandGroup(group);
        shadowOf(Looper.getMainLooper()).idle();
        // A packed child position becomes a flat list position. With group 0 expanded, its child 0
        // is at flat position 1, right after the group header at 0.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // `getChildAt` counts only visible rows, so the first visible position is subtracted. A
        // child scrolled out of view gives a null row here.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
    }

    private static void tapAction(Activity screen, String label) {
        // Action-bar buttons are found by a tag equal to their label, so the label passed in must
        // match it exactly.
        screen.findViewById(R.id.action_bar).findViewWithTag(label).performClick();
    }

    /** The conversation's detail screen (its action-bar button), once it shows the contact's phone. */
    private Activity detail(Activity chat, String phone) throws Exception {
        // The conversation's detail button is the action-bar item tagged "确定".
        tapAction(chat, "确定");
        Activity detail = next(chat);
        TextView number = (TextView) detail.findViewById(R.id.tv_messager_phone_messagerdetailactivity);
        // The detail screen is treated as loaded once its phone field shows the expected number.
        waitFor(() -> phone.equals(number.getText().toString()));
        return detail;
    }

    private static String career(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_messager_career_messagerdetailactivity)).getText().toString();
    }

    /** The messages of the conversation shown, oldest first. */
    private static List<String> conversation(Activity chat) {
        // Each item is cast to `NewPMSData.NewPMS`, and only its content text is kept.
        ListAdapter list = ((ListView) chat.findViewById(R.id.send_message_list)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((NewPMSData.NewPMS) list.getItem(i)).getContent());
        }
        return texts;
    }

    /** The message tab's chat rows as "name: last message". */
    private static List<String> chats(View messageTab) {
        ListAdapter list = ((ListView) messageTab.findViewById(R.id.chat_listview)).getAdapter();
        List<String> rows = new ArrayList<>();
        // A missing adapter yields an empty list rather than an exception, so `waitFor` can keep
        // polling before the chat list is filled.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            // Rows that are not `ChatData` are skipped and do not appear in the result.
            if (list.getItem(i) instanceof ChatData) {
                rows.add(((ChatData) list.getItem(i)).getName() + ": " + ((ChatData) list.getItem(i)).getContent());
            }
        }
        return rows;
    }

    private void send(Activity screen, String text) {
        // the text field shares its id with the screen's fragment container
        ((EditText) ((View) screen.findViewById(R.id.send_btn).getParent()).findViewById(R.id.content)).setText(text);
        screen.findViewById(R.id.send_btn).performClick();
    }

    /** The messages the back end holds for a receiver. */
    private List<String> received(String receiverId) {
        List<String> texts = new ArrayList<>();
        // Rows are read in stored order, and each row must have "receiverId", "sendName" and
        // "content" fields. Because of that order, the counts taken before a send let a `subList`
        // isolate the rows the send added.
        for (JsonElement e : backEnd.table("pms")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("receiverId").getAsString().equals(receiverId)) {
                texts.add(row.get("sendName").getAsString() + ": " + row.get("content").getAsString());
            }
        }
        return texts;
    }

    @Test
    public void contactsByRoleOpenTheConversationAndTheDetailScreenCalls() throws Exception {
        Activity contacts = contacts();
        ExpandableListAdapter book = book(contacts).getExpandableListAdapter();
        // The book has four groups; the next lines check the members of the first three.
        assertEquals(4, book.getGroupCount());
        assertEquals(List.of("王园长", "刘医生"), names(book, 0));
        assertEquals(List.of("小明", "小红"), names(book, 1));
        // The first pupil's entry carries its parents, and the parent at index 1 has the
        // relationship "爸爸".
        assertEquals("爸爸", ((ContactUserItem) book.getChild(1, 0)).getParents().get(1).getRELATIONSHIP());
        assertEquals(List.of("张老师"), names(book, 2));

        // Tapping the first staff contact opens its conversation, which already holds one message.
        tapChild(book(contacts), 0, 0);
        Activity chat = next(contacts);
        waitFor(() -> conversation(chat).size() == 1);
        assertEquals("下午三点开教研会", conversation(chat).get(0));

        Activity detail = detail(chat, "13800000008");
        assertEquals("园长王园长", career(detail));
        // Tapping the phone number shows a confirm dialog, and only its positive button leads on
        // to the dial intent.
        detail.findViewById(R.id.tv_messager_phone_messagerdetailactivity).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so that the click's work has started the dial screen before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // The app starts the dialer with the number filled in (`ACTION_DIAL`) rather than placing
        // the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000008", dial.getData().toString());

        // a pupil's parent slot: the detail shows the parent
        ExpandableListView list = book(contacts);
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        int pupil = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        // The parent slot's own view is clicked, not the pupil row, so it is that slot's listener
        // that opens the conversation.
        list.getChildAt(pupil - list.getFirstVisiblePosition()).findViewById(R.id.parent_name_1).performClick();
        assertEquals("家长小明妈妈", career(detail(next(contacts), "13800000002")));

        // a parent sees the teachers of its class
        SignIn.signIn(application, PARENT, "123456");
        ExpandableListAdapter parentBook = book(contacts()).getExpandableListAdapter();
        assertEquals(1, parentBook.getGroupCount());
        assertEquals(List.of("李老师"), names(parentBook, 0));
    }

    @Test
    public void aMessageToOneContactIsListedReachesTheReceiverAndRefreshesTheChatList() throws Exception {
        Activity contacts = contacts();
        tapChild(book(contacts), 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(contacts).getNextStartedActivityForResult();
        Activity chat = Robolectric.buildActivity(SendMessageFragmentActivity_.class, open.intent).setup().get();
        waitFor(() -> conversation(chat).size() == 1);
        send(chat, "收到");
        // The sent text appears as the second message, after the one already in the conversation.
        waitFor(() -> conversation(chat).size() == 2);
        assertEquals("收到", conversation(chat).get(1));
        // The back end stores the message under the receiver's id with the sender's name, which is
        // the signed-in teacher's.
        assertEquals(List.of("李老师: 收到"), received("8001"));

        // back: the conversation and the contacts screen tell the message tab to refresh its chat list
        chat.onBackPressed();
        // Going back from the conversation sets the static `MessageFragment.mIsRefreshChat` flag.
        assertTrue(MessageFragment.mIsRefreshChat);
        // The flag is reset so that the next assertion shows the contacts screen's result handling
        // sets it again on its own.
        MessageFragment.mIsRefreshChat = false;
        // The conversation's result code and intent are delivered to the contacts screen as its
        // activity result.
        shadowOf(contacts).receiveResult(open.intent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        assertTrue(MessageFragment.mIsRefreshChat);
        // Pausing and resuming the main screen, then idling the looper for a second, lets the
        // message tab reload its chat list with the new last message.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> chats(page(3)).contains("王园长: 收到"));

        // The receiver signs in, and a fresh main screen shows the same message in its chat list
        // under the sender's name.
        SignIn.signIn(application, PRINCIPAL, "123456");
        View receiverTab = tab(R.id.tab_message_layout, 3);
        waitFor(() -> chats(receiverTab).contains("李老师: 收到"));
    }

    @Test
    public void massMessageFromTheMessageTabReachesEachReceiver() throws Exception {
        // The message tab's action-bar button opens the mass-message compose screen.
        tab(R.id.tab_message_layout, 3).findViewById(R.id.action_bar).findViewWithTag("确定").performClick();
        Activity compose = next(main.get());
        send(compose, "明天春游");
        // Sending before any receiver is picked only shows a toast.
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());

        compose.findViewById(R.id.select_user).performClick();
        // The compose screen starts the picker for a result, and that request is kept so the
        // picker's choice can be delivered back.
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(NoticeReceiverSelecterActivity_.class, pick.intent).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.expandlistview);
        waitFor(() -> list.getExpandableListAdapter() != null);
        tapChild(list, 0, 0);
        tapChild(list, 1, 0);
        // The parent slot is clicked on the row of group 1, child 0, which `tapChild` has just
        // expanded.
        list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)) - list.getFirstVisiblePosition())
                .findViewById(R.id.receive_parent_1).performClick();
        tapAction(picker, "确认");
        // `RESULT_OK` is passed explicitly, and the picker's own result intent carries the picks.
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("王园长，小明爸爸", ((TextView) compose.findViewById(R.id.from_user)).getText().toString());

        // Content made only of whitespace is refused with a toast before anything is sent.
        send(compose, " ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The row counts before the send are recorded, so the `subList` calls below hold only what
        // this send adds to each receiver.
        int to2003 = received("2003").size(), to8001 = received("8001").size();
        send(compose, "明天春游");
        // The success toast shows once the send has been answered, so the back end is checked only
        // after it.
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("李老师: 明天春游"), received("2003").subList(to2003, received("2003").size()));
        assertEquals(List.of("李老师: 明天春游"), received("8001").subList(to8001, received("8001").size()));

        // the message tab's row of the parent only written to opens the conversation, whose detail shows the parent
        compose.onBackPressed();
        // Going back and resuming the main screen lets the message tab reload its chat list.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView chatList = (ListView) page(3).findViewById(R.id.chat_listview);
        waitFor(() -> chats(page(3)).contains("小明爸爸: 明天春游"));
        // The loop clicks every row whose contact id is "2003"; it does not stop at the first
        // match.
        for (int i = 0; i < chatList.getAdapter().getCount(); i++) {
            if (chatList.getAdapter().getItem(i) instanceof ChatData && "2003".equals(((ChatData) chatList.getAdapter().getItem(i)).getContactId())) {
                // `getView` with a null convert view builds a new row view, and that row's own
                // click listener opens the conversation.
                chatList.getAdapter().getView(i, null, chatList).performClick();
            }
        }
        // The detail screen for the written-to parent shows that parent's role and name.
        assertEquals("家长小明爸爸", career(detail(next(main.get()), "13800000012")));
    }

    /** A conversation turned (recreated), then brought back by a pushed message: it reloads. */
    @Test
    public void aTurnedConversationReloadsOnAPushedMessage() throws Exception {
        View messageTab = tab(R.id.tab_message_layout, 3);
        ListView chatList = (ListView) messageTab.findViewById(R.id.chat_listview);
        // The teacher's chat list starts with two rows.
        waitFor(() -> chats(messageTab).size() == 2);
        // The first data position comes after the header views, because the adapter's positions
        // include the list's headers.
        chatList.getAdapter().getView(chatList.getHeaderViewsCount(), null, chatList).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // `recreate` destroys and rebuilds the conversation, as turning the device does, before
        // the pushed message arrives.
        ActivityController<SendMessageFragmentActivity_> chat = Robolectric.buildActivity(SendMessageFragmentActivity_.class, open).setup().recreate();
        waitFor(() -> conversation(chat.get()).size() == 1);

        // The new message is copied from the existing row with id 3, so it belongs to the same
        // conversation, and it gets a fresh id.
        JsonObject pm = backEnd.find("pms", "id", 3).deepCopy();
        pm.addProperty("id", backEnd.newId());
        pm.addProperty("content", "会议改到四点");
        // The send time uses the app's own date format, so the app can read it.
        pm.addProperty("sendTime", Constance.DateFormat1.format(new Date()));
        backEnd.table("pms").add(pm);
        // The pushed message arrives as a new intent on the existing activity, marked with
        // "is_from_push" set to true.
        chat.newIntent(new Intent(open).putExtra("is_from_push", true));
        waitFor(() -> conversation(chat.get()).size() == 2);
        assertEquals("会议改到四点", conversation(chat.get()).get(1));
    }
}
