/*
 * Tests for the notices screens reached from the message tab's notice row, signed in as the
 * principal unless a test signs in as someone else. They cover the three lists, paging at a list's
 * end, sending a notice with pictures and receivers, readers lists, validation and a failed send,
 * a recreated picker, and how a class's check mark follows its members. `next` builds only the
 * started activity of the wanted type. The picker helpers rebuild row and group views from the
 * adapter on each call, so they read the current selection. `pushes` reads the back end's
 * "pushQueue" table.
 */
package net.dalravo.mobile.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.bhyf.garden.R;
import net.dalravo.backend.BackEnd;
import net.dalravo.mobile.BackEndTest;
import net.dalravo.mobile.PhonePictures;
import net.dalravo.mobile.signin.SignIn;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.bean.ClassNotifyData.ClassNotifyItem;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.NoticeReadActivity_;
import net.dalravo.mobile.ui.protal.NoticeReceiverSelecterActivity_;
import net.dalravo.mobile.ui.protal.PhotoAlbumFragmentActivity_;
import net.dalravo.mobile.ui.protal.SendNoticeActivity;
import net.dalravo.mobile.ui.school.ClassNotifyDetailActivity_;
import net.dalravo.mobile.utils.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The notices screens, reached from the message tab's notice row. */
public class NoticesTest extends BackEndTest {

    /**
     * The principal is the account these tests start with.
     */
    @Override
    protected String account() {
        // Tests that need the teacher or the parent call `SignIn.signIn` themselves.
        return PRINCIPAL;
    }

    /** The next activity the given one started, built and shown. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Starts of other types are skipped and discarded until one of the wanted type is found.
        // If there is none, the shadow returns null and the loop throws.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Main screen → message tab → notice row. */
    private NoticeFragmentActivity openNotices(MainNewActivity main) throws Exception {
        // Tapping the message tab shows the chat list and, above it, the notice row.
        main.findViewById(R.id.tab_message_layout).performClick();
        ListView chats = (ListView) main.findViewById(R.id.chat_listview);
        // The notice row is tapped only once the chat list has an adapter and the row is visible.
        waitFor(() -> chats.getAdapter() != null && main.findViewById(R.id.notice_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.notice_layout).performClick();
        return next(main, NoticeFragmentActivity.class);
    }

    /** The notice list on a page of the notices screen, once loaded. */
    private ListView page(NoticeFragmentActivity notices, int index) throws Exception {
        ViewPager pager = (ViewPager) notices.findViewById(R.id.notice_view_pager);
        // The page's fragment is taken from the pager's adapter. Its loading view turning `GONE`
        // marks the list as loaded.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        waitFor(() -> view.findViewById(R.id.class_notify_loading).getVisibility() == View.GONE);
        return (ListView) view.findViewById(R.id.class_notify_listview);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((ClassNotifyItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Opens the notice at the position of a list, as tapping its row does. */
    private ClassNotifyDetailActivity_ open(NoticeFragmentActivity notices, ListView list, int position) {
        // `getView` with a null convert view builds a fresh row view, and the click goes to that
        // row's own listener.
        list.getAdapter().getView(position, null, list).performClick();
        return next(notices, ClassNotifyDetailActivity_.class);
    }

    @Test
    public void listsClassReceivedAndSentNoticesOpensOneAndClearsTheBadge() throws Exception {
        // The badge count is kept in the "exit_info" preferences under the key "8001_notice".
        SpUtil badge = new SpUtil(application, "exit_info");
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        NoticeFragmentActivity notices = openNotices(main);
        TextView badgeText = (TextView) main.findViewById(R.id.notice_news_text);
        // After the notice screen is opened, the badge still holds "1" but is hidden, and the
        // stored count is 0. The -1 default tells a missing key apart from a stored 0.
        assertEquals("1", badgeText.getText().toString());
        assertEquals(View.GONE, badgeText.getVisibility());
        assertEquals(0, badge.getValue("8001_notice", -1));

        // Pages 0, 1 and 2 hold one notice each.
        assertEquals("[春游通知]", titles(page(notices, 0)).toString());
        assertEquals("[体检安排]", titles(page(notices, 1)).toString());
        assertEquals("[端午节放假通知]", titles(page(notices, 2)).toString());

        ClassNotifyDetailActivity_ classNotice = open(notices, page(notices, 0), 0);
        TextView classSign = (TextView) classNotice.findViewById(R.id.class_notify_detail_sign);
        waitFor(() -> "大一班老师-李老师".equals(classSign.getText().toString()));

        // Opening the received notice shows its content and sign-off. The readers panel stays
        // hidden, and one read row is stored with the notice id as a string and the person id as a
        // number.
        ClassNotifyDetailActivity_ detail = open(notices, page(notices, 1), 0);
        TextView content = (TextView) detail.findViewById(R.id.class_notify_detail_content);
        assertEquals("下周二上午为全园老师体检, 请空腹到园。", content.getText().toString());
        TextView sign = (TextView) detail.findViewById(R.id.class_notify_detail_sign);
        waitFor(() -> "保健老师-刘医生".equals(sign.getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.class_notify_detail_readers).getVisibility());
        assertEquals("[{\"noticeid\":\"9003\",\"personid\":8001}]", backEnd.table("notice_reads").toString());
    }

    /** A list shows fifty notices; the next fifty come when it is scrolled to its end. */
    @Test
    public void theNextPageComesAtTheListsEnd() throws Exception {
        // Fifty copies of notice 9001 get ids 9100 to 9149 and send times falling a minute each,
        // from "08:59:00" for i = 0 to "08:10:00" for i = 49, so copy 49 is the oldest.
        for (int i = 0; i < 50; i++) {
            JsonObject older = backEnd.find("notices", "id", 9001).deepCopy();
            older.addProperty("id", 9100 + i);
            older.addProperty("title", "旧通知 " + i);
            older.addProperty("sendTime", String.format("2024-04-01 08:%02d:00", 59 - i));
            backEnd.table("notices").add(older);
        }
        ListView list = page(openNotices(Robolectric.buildActivity(MainNewActivity.class).setup().get()), 0);
        // Only fifty notices load at first.
        assertEquals(50, list.getAdapter().getCount());
        // Selecting the 50th row scrolls the list to its end, which brings in the next page.
        list.setSelection(49);
        waitFor(() -> list.getAdapter().getCount() == 51);
        // With the one existing class notice, the next page's single row is the oldest copy, at
        // position 50.
        assertEquals("旧通知 49", titles(list).get(50));
    }

    /**
     * The rule gives each test a folder of its own for the picture files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Clicks the item of the shown action sheet with this text. */
    private static void chooseInSheet(String text) {
        // The sheet is the latest dialog, and its option is found by text. The test fails if no
        // option matches.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.action_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static void clickAction(Activity activity, String text) {
        activity.findViewById(R.id.action_bar).findViewWithTag(text).performClick();
    }

    /** Returns what the activity gave back to the one that started it for a result. */
    private static void giveBack(Activity from, Activity to) {
        // The activity's own starting intent is passed so that the shadow can match the pending
        // request for a result.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void sendsANoticeWithTwoPicturesToAClassAndATeacher() throws Exception {
        // Each picture file holds "picture " followed by its file name, so each upload can be
        // traced back to the file it came from.
        File[] pictures = { folder.newFile("a.jpg"), folder.newFile("b.jpg") };
        for (File file : pictures) {
            Files.write(file.toPath(), ("picture " + file.getName()).getBytes("UTF-8"));
        }
        PhonePictures.install(application, pictures);
        NoticeFragmentActivity notices = openNotices(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        clickAction(notices, "发通知");
        SendNoticeActivity send = next(notices, SendNoticeActivity.class);
        ((TextView) send.findViewById(R.id.notice_title_text)).setText("家长会");
        ((TextView) send.findViewById(R.id.notice_content_edittext)).setText("周五下午三点开家长会");

        // two pictures from the album
        GridView grid = (GridView) send.findViewById(R.id.notice_pic_gridview);
        // The grid's first cell holds the add button, which opens an action sheet of picture
        // sources.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_album_gridview_add).performClick();
        chooseInSheet("个人相册");
        Activity album = next(send, PhotoAlbumFragmentActivity_.class);
        GridView photos = (GridView) album.findViewById(R.id.photo_album_grid);
        // Items are clicked by position with a null view, picking the first two pictures.
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        clickAction(album, "完成");
        giveBack(send, album);
        assertEquals(3, grid.getAdapter().getCount());

        // receivers: the class 大一班 and the teacher 张老师 of 大二班
        send.findViewById(R.id.notice_receiver_layout).performClick();
        NoticeReceiverSelecterActivity_ picker = next(send, NoticeReceiverSelecterActivity_.class);
        ExpandableListView classes = (ExpandableListView) picker.findViewById(R.id.expandlistview);
        waitFor(() -> classes.getExpandableListAdapter() != null);
        ExpandableListAdapter book = classes.getExpandableListAdapter();
        assertEquals("大一班", ((ContactUserItem) book.getGroup(1)).getClassName());
        // Clicking the group's select area picks the whole class.
        book.getGroupView(1, false, null, classes).findViewById(R.id.receiver_group_select_layout).performClick();
        classes.expandGroup(2);
        assertEquals("张老师", ((ContactUserItem) book.getChild(2, 0)).getContactName());
        // Only the first member of the expanded group 2 is picked.
        classes.performItemClick(book.getChildView(2, 0, false, null, classes),
                classes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        clickAction(picker, "确认");
        giveBack(send, picker);
        // The class is expanded into its teacher and parents in the label, with the separately
        // picked teacher last.
        assertEquals("李老师,小明妈妈,小明爸爸,小红妈妈,张老师",
                ((TextView) send.findViewById(R.id.notice_receiver_text)).getText().toString());

        clickAction(send, "发布");
        waitFor(send::isFinishing);
        JsonObject sent = backEnd.find("notices", "title", "家长会");
        // The receivers are stored as user ids, in the same order as the label.
        assertEquals("[4001,2001,2003,2002,4002]", sent.get("receivers").toString());
        assertEquals("周五下午三点开家长会", sent.get("content").getAsString());
        JsonArray images = sent.getAsJsonArray("images");
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            // The last path segment of each image URL is the key of the upload, whose bytes must
            // match the file written at the start.
            String url = images.get(i).getAsString();
            assertEquals("picture " + (i == 0 ? "a" : "b") + ".jpg",
                    new String(backEnd.uploads.get(url.substring(url.lastIndexOf('/') + 1)), "UTF-8"));
        }
        // One push row is expected for each receiver group, each with its tags and app key.
        assertEquals("[u4001_j4,u4002_j4 YOUR_APP_KEYS_1, u2001_j2,u2003_j2,u2002_j2 YOUR_APP_KEYS_2]", pushes());
        // Sending also changes the points total of person 8001, which the back end updates after
        // the send.
        waitFor(() -> backEnd.find("points", "personid", 8001).get("total").getAsInt() == 302);

        // Handing the send screen's result back to the notice screen lets the sent list show the
        // new notice first.
        giveBack(notices, send);
        ListView sentList = page(notices, 2);
        waitFor(() -> titles(sentList).get(0).equals("家长会"));

        // The teacher, one of the receivers, gets the new notice at the top of its page 0.
        SignIn.signIn(application, TEACHER, "123456");
        NoticeFragmentActivity teachers = openNotices(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        assertEquals("[家长会, 体检安排, 端午节放假通知]", titles(page(teachers, 0)).toString());
    }

    @Test
    public void readersListedForTheSenderAndUpdatedWhenAReceiverOpensTheNotice() throws Exception {
        SignIn.signIn(application, TEACHER, "123456");
        NoticeFragmentActivity notices = openNotices(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        ClassNotifyDetailActivity_ detail = open(notices, page(notices, 1), 0);
        TextView read = (TextView) detail.findViewById(R.id.class_notify_detail_read);
        // The readers panel appears only after the readers have loaded, so the counts are checked
        // after this wait.
        waitFor(() -> detail.findViewById(R.id.class_notify_detail_readers).getVisibility() == View.VISIBLE);
        assertEquals("已读 0 人", read.getText().toString());
        assertEquals("未读 3 人", ((TextView) detail.findViewById(R.id.class_notify_detail_unread)).getText().toString());
        // Tapping the unread count lists the three parents who have not read the notice.
        detail.findViewById(R.id.class_notify_detail_unread).performClick();
        assertEquals("[小明妈妈  大一班 家长, 小明爸爸  大一班 家长, 小红妈妈  大一班 家长]", readers(next(detail, NoticeReadActivity_.class)));

        // 小明妈妈 opens it
        SignIn.signIn(application, PARENT, "123456");
        NoticeFragmentActivity parents = openNotices(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        // The parent's notice list is read from the fragment in the content container, not through
        // `page`.
        View received = parents.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        waitFor(() -> received.findViewById(R.id.class_notify_loading).getVisibility() == View.GONE);
        open(parents, (ListView) received.findViewById(R.id.class_notify_listview), 0);
        // Opening the notice as the parent stores one read row.
        waitFor(() -> backEnd.table("notice_reads").size() == 1);

        SignIn.signIn(application, TEACHER, "123456");
        // Back as the teacher, the detail screen opened earlier lists the parent as a reader when
        // its read count is tapped.
        read.performClick();
        NoticeReadActivity_ readList = next(detail, NoticeReadActivity_.class);
        assertEquals("[小明妈妈  大一班 家长]", readers(readList));
    }

    /** The names a readers list shows, once loaded. */
    private String readers(NoticeReadActivity_ activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.root);
        // The list is shown only once the readers have loaded, and its items are plain strings.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names.toString();
    }

    @Test
    public void anEmptyTitleSendsNothingAndAnEmptyPickKeepsTheGardensTeachers() throws Exception {
        NoticeFragmentActivity notices = openNotices(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        clickAction(notices, "发通知");
        SendNoticeActivity send = next(notices, SendNoticeActivity.class);
        send.findViewById(R.id.notice_receiver_layout).performClick();
        NoticeReceiverSelecterActivity_ picker = next(send, NoticeReceiverSelecterActivity_.class);
        ExpandableListView classes = (ExpandableListView) picker.findViewById(R.id.expandlistview);
        waitFor(() -> classes.getExpandableListAdapter() != null);
        // Confirming with nothing picked falls back to the garden's teachers.
        clickAction(picker, "确认");
        giveBack(send, picker);
        assertEquals("本园老师", ((TextView) send.findViewById(R.id.notice_receiver_text)).getText().toString());

        ((TextView) send.findViewById(R.id.notice_content_edittext)).setText("明天检查消防设施");
        clickAction(send, "发布");
        // A missing title stops the send with a toast. The "notices" table still holds only its
        // three rows.
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, backEnd.table("notices").size());

        ((TextView) send.findViewById(R.id.notice_title_text)).setText("安全检查");
        clickAction(send, "发布");
        waitFor(send::isFinishing);
        // The fallback receivers are stored as the teachers' ids, and a single push row goes out.
        assertEquals("[4001,4002,4004]", backEnd.find("notices", "title", "安全检查").get("receivers").toString());
        assertEquals("[g1001_j4 YOUR_APP_KEYS_1]", pushes());
    }

    private SendNoticeActivity openSend() throws Exception {
        NoticeFragmentActivity notices = openNotices(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        clickAction(notices, "发通知");
        return next(notices, SendNoticeActivity.class);
    }

    @Test
    public void anUnreadableSendAnswerKeepsTheNoticeOpen() throws Exception {
        SendNoticeActivity send = openSend();
        ((TextView) send.findViewById(R.id.notice_title_text)).setText("安全检查");
        ((TextView) send.findViewById(R.id.notice_content_edittext)).setText("明天检查消防设施");
        // The back end's answer to "SendImagesNoticeWithTime" is replaced with an empty string,
        // which the app reports as a failure, leaving the screen open.
        backEnd.on("SendImagesNoticeWithTime", r -> "");
        clickAction(send, "发布");
        waitFor(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
    }

    @Test
    public void aTurnedReceiverPickerStillConfirms() throws Exception {
        SendNoticeActivity send = openSend();
        send.findViewById(R.id.notice_receiver_layout).performClick();
        // The picker is recreated before any pick, as turning the device does, and a pick and
        // confirm must still reach the send screen.
        NoticeReceiverSelecterActivity_ picker = Robolectric.buildActivity(NoticeReceiverSelecterActivity_.class,
                shadowOf(send).getNextStartedActivity()).setup().recreate().get();
        waitFor(() -> book(picker).getExpandableListAdapter() != null);
        tapMember(picker, 0, 0);
        clickAction(picker, "确认");
        giveBack(send, picker);
        assertEquals("刘医生", ((TextView) send.findViewById(R.id.notice_receiver_text)).getText().toString());
    }

    /** The receiver picker opened from the send screen, once its address book is shown. */
    private NoticeReceiverSelecterActivity_ picker(SendNoticeActivity send) throws Exception {
        send.findViewById(R.id.notice_receiver_layout).performClick();
        NoticeReceiverSelecterActivity_ picker = next(send, NoticeReceiverSelecterActivity_.class);
        waitFor(() -> book(picker).getExpandableListAdapter() != null);
        return picker;
    }

    private static ExpandableListView book(Activity picker) {
        return (ExpandableListView) picker.findViewById(R.id.expandlistview);
    }

    /**
     * Expands the group, then clicks a newly built child view at its flat position. A second call
     * on the same member unchecks it.
     */
    private static void tapMember(Activity picker, int group, int child) {
        ExpandableListView classes = book(picker);
        classes.expandGroup(group);
        classes.performItemClick(classes.getExpandableListAdapter().getChildView(group, child, false, null, classes),
                classes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /**
     * `slot` picks between the two parent views, so only 0 and 1 are valid.
     */
    private static void tapParent(Activity picker, int group, int child, int slot) {
        ExpandableListView classes = book(picker);
        // A new row view is built each time, so it reflects the current picks.
        View row = classes.getExpandableListAdapter().getChildView(group, child, false, null, classes);
        row.findViewById(new int[] {R.id.receive_parent_0, R.id.receive_parent_1}[slot]).performClick();
    }

    private static View classHead(Activity picker, int group) {
        // A new group view is built on each call, so its check icon shows the current state.
        return book(picker).getExpandableListAdapter().getGroupView(group, false, null, book(picker));
    }

    private static boolean classChecked(Activity picker, int group) {
        ImageView check = (ImageView) classHead(picker, group).findViewById(R.id.receiver_group_select);
        // The class counts as checked when its icon's drawable was created from
        // `rece_group_select`.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.rece_group_select;
    }

    /** A class shows checked whenever all its members are, however they got checked. */
    @Test
    public void aClassShowsCheckedOnceAllItsMembersAre() throws Exception {
        // The second staff entry is copied with a new id, name and mobile, so that the first group
        // has two members.
        JsonObject zhao = backEnd.data.getAsJsonObject("contacts").getAsJsonArray("staff").get(1).getAsJsonObject().deepCopy();
        zhao.addProperty("userid", 4005);
        zhao.addProperty("name", "赵主任");
        zhao.addProperty("mobile", "13800000009");
        backEnd.data.getAsJsonObject("contacts").getAsJsonArray("staff").add(zhao);
        SendNoticeActivity send = openSend();
        NoticeReceiverSelecterActivity_ picker = picker(send);

        // 大一班: 李老师, then one and the other of 小明's parents, then 小红's
        tapMember(picker, 1, 0);
        tapParent(picker, 1, 1, 0);
        tapParent(picker, 1, 1, 1);
        tapParent(picker, 1, 2, 0);
        // The class's teacher and all three parents are each picked one by one, which checks the
        // class.
        assertTrue(classChecked(picker, 1));

        // 园务 (刘医生, 赵主任): 刘医生, the class, 刘医生 off and on again
        tapMember(picker, 0, 0);
        // Picking the whole class after one member, then toggling that member off, unchecks the
        // class. Toggling the member back on checks it again.
        classHead(picker, 0).findViewById(R.id.receiver_group_select_layout).performClick();
        tapMember(picker, 0, 0);
        assertFalse(classChecked(picker, 0));
        tapMember(picker, 0, 0);
        assertTrue(classChecked(picker, 0));
        clickAction(picker, "确认");
        giveBack(send, picker);
        assertEquals("刘医生,赵主任,李老师,小明妈妈,小明爸爸,小红妈妈",
                ((TextView) send.findViewById(R.id.notice_receiver_text)).getText().toString());

        // picked again: 赵主任 off and on again
        NoticeReceiverSelecterActivity_ again = picker(send);
        tapMember(again, 0, 1);
        tapMember(again, 0, 1);
        assertTrue(classChecked(again, 0));
    }

    /** Picked ids check only their own members, also in a book that gives members without parents none. */
    @Test
    public void pickedIdsCheckOnlyTheirOwnMembers() throws Exception {
        // The book is replaced with one group of two staff members, both without parents. The id
        // "400" is a prefix of "4003".
        backEnd.on("GetNewContacts", r -> BackEnd.ok(JsonParser.parseString("[{GardenName: '阳光幼儿园',"
                + " classNames: [{contactId: '0', className: '园务'}],"
                + " contacArrayLists: [[{contactId: '4003', contactName: '刘医生', TPos: '保健老师'},"
                + " {contactId: '400', contactName: '周主任', TPos: '主管'}]],"
                + " parentArrayLists: [[null, null]]}]")));
        SendNoticeActivity send = openSend();
        NoticeReceiverSelecterActivity_ picker = picker(send);
        tapMember(picker, 0, 0);
        clickAction(picker, "确认");
        giveBack(send, picker);
        TextView receivers = (TextView) send.findViewById(R.id.notice_receiver_text);
        assertEquals("刘医生", receivers.getText().toString());

        // Reopening and confirming unchanged still lists only the one picked member.
        NoticeReceiverSelecterActivity_ again = picker(send);
        clickAction(again, "确认");
        giveBack(send, again);
        assertEquals("刘医生", receivers.getText().toString());
    }

    private String pushes() {
        List<String> pushes = new ArrayList<>();
        for (JsonElement e : backEnd.table("pushQueue")) {
            // Each push row becomes its tags and app key separated by a space.
            pushes.add(e.getAsJsonObject().get("tags").getAsString() + " " + e.getAsJsonObject().get("appkey").getAsString());
        }
        return pushes.toString();
    }
}
