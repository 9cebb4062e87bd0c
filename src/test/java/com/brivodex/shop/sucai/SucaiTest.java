/*
 * Checks the materials tab against the test server's feed of 12 posts served 5 at a time. It
 * covers the first page, pull-to-refresh, load-more, switching tabs, copying comments, forwarding
 * a post to WeChat and the image pager. Helpers drive the XListView the way a user would: they
 * select positions, idle the main looper so rows get laid out, and dispatch touch events. The list
 * field is read again from the screen on every count, so a rebuilt list is still found. Server
 * data is changed directly between steps to make newer posts or a broken image appear.
 */
package com.brivodex.shop.sucai;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivodex.shop.R;
import com.brivodex.shop.ShopApplication;
import com.brivodex.shop.ShopTestBase;
import com.brivodex.shop.activity.MainActivity;
import com.brivodex.shop.activity.image.ImagePagerActivity;
import com.brivodex.shop.config.ConfigValue;
import com.brivodex.shopping.uilibrary.dialog.LoadingDialog;
import com.brivodex.shopping.uilibrary.xllistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import shopserver.ShopData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The materials tab (SucaiFragment) against the replacement server's 12 posts, 5 a page. */
public class SucaiTest extends ShopTestBase {
    /**
     * Set by openFeed.
     */
    private MainActivity main;
    /**
     * Refreshed by posts(), and used by row, pull and loadMore as last found.
     */
    private XListView list;

    /** An advisor opens the materials tab; the first page arrives. */
    private void openFeed() {
        storeToken("tok_advisor");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user info must arrive before tab 3 is tapped, because its nickname heads the feed.
        waitFor("the user info", () -> ConfigValue.userinfo != null);
        main.findViewById(R.id.rb_3).performClick();
        waitFor("the first page", () -> main.findViewById(R.id.ll_main_listView) != null && posts() > 0);
    }

    private int posts() {
        // Reassigned on each count so the later helpers act on the list now on screen.
        list = (XListView) main.findViewById(R.id.ll_main_listView);
        // Header and footer rows are not posts. For example, with one header, one footer and 5
        // posts, getCount() is 7 and this returns 5.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls to post i and returns its row. */
    private View row(int i) {
        // Selection positions include the header rows. Idling lets the list lay out the selected
        // row.
        list.setSelection(list.getHeaderViewsCount() + i);
        shadowOf(Looper.getMainLooper()).idle();
        // Children hold only visible rows. For example, with one header, post 3 and first visible
        // position 2, the row is child 1 + 3 - 2 = 2.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String content(int i) {
        return text(row(i), R.id.tv_content);
    }

    private String clip() {
        CharSequence s = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        // Null while nothing has been copied, which the failed-forward test checks.
        return s == null ? null : s.toString();
    }

    /** Drags the list down from its top and lets go. */
    private void pull() {
        // The drag counts as a pull only with the list at its top.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Moves from y 40 to 400 in 30-pixel steps, 13 moves with times offset by the distance,
        // before releasing at 400.
        for (int y = 40; y <= 400; y += 30)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** Taps the load-more footer at the end of the list. */
    private void loadMore() {
        // Selecting the second-to-last position and then scrolling by one list height brings the
        // footer into view as the last child.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(list.getChildCount() - 1).performClick();
    }

    /**
     * Adds a post straight to the server's list, so only a later request to the server can show
     * it.
     */
    private void addPost(String id, String content) {
        ShopData.Post p = new ShopData.Post();
        p.id = id;
        p.content = content;
        p.create_time = "2017-07-02 09:00:00";
        server.data().posts.add(p);
    }

    @Test
    public void theFirstLoadShowsTheNewestPageUnderTheNickname() {
        openFeed();
        assertEquals("晓晓", ((TextView) main.findViewById(R.id.tv_head_name)).getText().toString());
        // The first page holds 5 of the 12 posts, newest first.
        assertEquals(5, posts());
        View newest = row(0);
        // The newest row shows author, content, time, forward button, comment placeholder and copy
        // button, plus two gallery images. The second row has a comment and one image.
        assertEquals(Arrays.asList("示例官方@总部", "七月新品首发，欢迎转发。", "2017-07-01 09:00:00", "转发到微信",
                "评论:暂无相关评论", "复制评论"), texts(newest));
        assertEquals(2, ((ViewGroup) newest.findViewById(R.id.gallery)).getChildCount());
        View second = row(1);
        assertEquals("评论:已报名", text(second, R.id.tv_comment));
        assertEquals(1, ((ViewGroup) second.findViewById(R.id.gallery)).getChildCount());
    }

    @Test
    public void pullToRefreshPutsNewerPostsOnTopInTheServersOrder() {
        openFeed();
        addPost("13", "第十三条");
        addPost("14", "第十四条");
        pull();
        // The two posts were added after the first load. The head progress bar shows while the
        // refresh is pending.
        assertTrue(main.findViewById(R.id.pb_head).isShown());
        // 5 + 2 = 7. Post 14 sits above post 13, and the first page follows them.
        waitFor("the newer posts", () -> posts() == 7);
        assertEquals(Arrays.asList("第十四条", "第十三条", "七月新品首发，欢迎转发。"),
                Arrays.asList(content(0), content(1), content(2)));
        // When the refresh ends, both the screen's head bar and the list header's spinner are
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.pb_head).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.xlistview_header_progressbar).getVisibility());
    }

    @Test
    public void loadMoreAppendsTheOlderPage() {
        openFeed();
        loadMore();
        // The second page appends posts 6 to 10 after the first five.
        waitFor("the next page", () -> posts() == 10);
        assertEquals("客户反馈合集第一期。", content(5));
        assertEquals("顾问分享：如何给客户推荐礼盒。", content(9));
    }

    @Test
    public void showingTheTabAgainAfterLoadMoreShowsTheFirstPage() {
        openFeed();
        loadMore();
        waitFor("the next page", () -> posts() == 10);
        // Leaving the tab and opening it again reloads only the first page, so 10 rows drop back
        // to 5.
        main.findViewById(R.id.rb_1).performClick();
        main.findViewById(R.id.rb_3).performClick();
        waitFor("the first page again", () -> posts() == 5);
        assertEquals("七月新品首发，欢迎转发。", content(0));
    }

    @Test
    public void anEmptyBatchLeavesTheListAsItIsAndStopsTheIndicators() {
        openFeed();
        // No posts were added, so the pull brings nothing new and the list keeps its 5.
        pull();
        waitFor("the refresh to stop", () -> main.findViewById(R.id.pb_head).getVisibility() == View.GONE);
        assertEquals(5, posts());
        assertEquals(View.GONE, main.findViewById(R.id.xlistview_header_progressbar).getVisibility());
        loadMore();
        // Pages go 5, 10, 12. The third load-more returns nothing: its spinner stops and the count
        // stays at 12.
        waitFor("the next page", () -> posts() == 10);
        loadMore();
        waitFor("the last page", () -> posts() == 12);
        loadMore();
        waitFor("the load to stop", () ->
                main.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
        assertEquals(12, posts());
        assertEquals("星禾精华液上新，补水保湿一瓶搞定。", content(11));
    }

    @Test
    public void copyCommentCopiesTheCommentOrThePlaceholder() {
        openFeed();
        // Post 1 has a comment, which is copied as is with a toast. Post 0 has none, so the
        // placeholder is copied without its label.
        row(1).findViewById(R.id.tv_copycomment).performClick();
        assertEquals("已报名", clip());
        assertEquals("复制成功，请粘贴使用", ShadowToast.getTextOfLatestToast());
        row(0).findViewById(R.id.tv_copycomment).performClick();
        assertEquals("暂无相关评论", clip());
    }

    /** Waits for the forward just tapped to end and checks what it leaves; urls are the post's images. */
    private void forwarded(String content, String... urls) {
        Dialog loading = ShadowDialog.getLatestDialog();
        // The forward runs behind a loading dialog that must already be showing right after the
        // tap.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        waitFor("the forward", () -> !loading.isShowing());
        // Afterwards come the toast, the post text on the clipboard, WeChat's launcher as the next
        // started screen and each image in the image loader's disk cache.
        assertEquals("图片下载到相册，文字已经复制，请粘贴使用 。", ShadowToast.getTextOfLatestToast());
        assertEquals(content, clip());
        Intent wechat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm/.ui.LauncherUI", wechat.getComponent().flattenToShortString());
        for (String url : urls) assertTrue(ImageLoader.getInstance().getDiskCache().get(url).exists());
    }

    @Test
    public void forwardFetchesTheImagesCopiesTheTextAndOpensWechat() {
        openFeed();
        File saved = new File(ShopApplication.imageStoragePath);
        int before = saved.list().length;
        // Emptying the disk cache first means every image found there afterwards was fetched by
        // this forward.
        ImageLoader.getInstance().clearDiskCache();
        row(0).findViewById(R.id.tv_zhuanfa).performClick();
        forwarded("七月新品首发，欢迎转发。", server.url() + "/img/post_3.png", server.url() + "/img/post_4.png");
        // The images are also saved under the app's image folder, which gains files.
        assertTrue(saved.list().length > before);

        // The more button's popup can forward too, and it closes when tapped.
        row(1).findViewById(R.id.more_btn).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.toweixin).performClick();
        assertFalse(more.isShowing());
        forwarded("七月培训课程安排。", server.url() + "/img/post_2.png");
    }

    @Test
    public void aForwardWhoseImageCannotBeFetchedOpensNothing() {
        // With 12 posts, index 11 is shown at row 0. Adding a missing file to it before the feed
        // loads makes its forward fail.
        server.data().posts.get(11).files.add("missing.png");
        openFeed();
        row(0).findViewById(R.id.tv_zhuanfa).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the forward", () -> !loading.isShowing());
        // A failed fetch shows the failure toast, copies nothing and starts no screen.
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(clip());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingAnImageOpensThePagerAtIt() {
        openFeed();
        ((ViewGroup) row(0).findViewById(R.id.gallery)).getChildAt(1).performClick();
        ImagePagerActivity pager = next(main, ImagePagerActivity.class);
        ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
        TextView indicator = (TextView) pager.findViewById(R.id.indicator);
        assertEquals(2, vp.getAdapter().getCount());
        // Tapping image 1 of 2 opens the pager at page 1. The indicator counts from one, so it
        // reads 2/2, then 1/2 after moving to page 0.
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2/2", indicator.getText().toString());
        vp.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
    }
}
