/*
 * Robolectric tests of the shop product screen against the local test backend. Each test opens the
 * activity with intent extras and polls through Backend.waitFor while requests run on their
 * threads. The tests cover paging, sort tabs, layout switching, the cart badge, load failures, the
 * stored level and toolbar back. close resets backend.url after the tests that redirect it.
 */
package com.ixdelin.mobile.module.business.activities.shop;

import static com.ixdelin.mobile.module.business.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.Backend;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.manager.CartManager;
import com.ixdelin.mobile.module.common.models.Level;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShopCategoryProductsActivityTest {
    /**
     * One backend process serves the whole class.
     */
    @ClassRule
    public static final Backend backend = new Backend("stubs/data.json");
    private ActivityController<ShopCategoryProductsActivity> controller;
    private ShopCategoryProductsActivity activity;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView list;

    @After
    public void close() {
        // Ends the activity's lifecycle, then restores backend.url, which two tests point at a
        // port where nothing listens.
        controller.pause().stop().destroy();
        backend.use();
    }

    private void open(Intent intent) {
        // setup runs create, start and resume, so the activity has read its intent and begun its
        // first load.
        controller = Robolectric.buildActivity(ShopCategoryProductsActivity.class, intent).setup();
        activity = controller.get();
        refreshLayout = activity.findViewById(R.id.refresh_layout);
        list = activity.findViewById(R.id.recycler_third);
    }

    private void openCategory() {
        // Shop s1, category 5, titled Fruit; the first test checks this title.
        open(new Intent().putExtra("come_from", 32).putExtra("shop_id", "s1").putExtra("category_id", 5).putExtra("title_name", "Fruit"));
    }

    /**
     * Waits until the rows shown begin with these names.
     */
    private void waitForRows(String... names) throws InterruptedException {
        // Matches the first children in order. A missing child means the rows are not laid out
        // yet, and an empty names list passes at once.
        waitFor(() -> {
            for (int i = 0; i < names.length; i++) {
                View row = list.getChildAt(i);
                if (row == null || !((TextView) row.findViewById(R.id.tv_product_name)).getText().toString().equals(names[i])) {
                    return false;
                }
            }
            return true;
        });
    }

    private void tap(int id) throws InterruptedException {
        // Waits until the refresh layout is idle, so the click starts a new load rather than
        // meeting one still running.
        waitFor(() -> refreshLayout.getState() == RefreshState.None);
        activity.findViewById(id).performClick();
    }

    @Test
    public void categoryPagesComeInDefaultOrderUntilAllAreHeld() throws Exception {
        openCategory();
        assertEquals("Fruit", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search_order).getVisibility());
        waitForRows("Apple", "Grape", "Melon");
        // The first page holds 15 products.
        assertEquals(15, list.getAdapter().getItemCount());

        refreshLayout.autoLoadMore();
        // Load more brings the one remaining product, 16 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 16 && refreshLayout.getState() == RefreshState.None);
        // With every product held, the layout refuses another load-more.
        assertFalse(refreshLayout.autoLoadMore());
        // Refresh starts over at the first page, so the count drops back to 15.
        refreshLayout.autoRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void sortTabsReloadInTheirOrderAndRepeatTapsFlip() throws Exception {
        openCategory();
        TextView priceArrow = activity.findViewById(R.id.asv_search_order_price);
        // The first tap sorts by price ascending and the second flips it to descending. The sale
        // count tab then resets the price arrow and sorts descending.
        tap(R.id.tab_price);
        waitForRows("Guava", "Fig", "Pear");
        assertEquals("↑", priceArrow.getText().toString());
        tap(R.id.tab_price);
        waitForRows("Banana", "Date", "Melon");
        assertEquals("↓", priceArrow.getText().toString());
        tap(R.id.tab_sale_count);
        waitForRows("Lime", "Orange", "Mango");
        assertEquals("↕", priceArrow.getText().toString());
        assertEquals("↓", ((TextView) activity.findViewById(R.id.asv_search_order_count)).getText().toString());
    }

    @Test
    public void bothLayoutIconsSwitchListAndGrid() throws Exception {
        openCategory();
        ImageView barIcon = activity.findViewById(R.id.iv_layout_type);
        ImageView toolbarIcon = activity.findViewById(R.id.sort_layout);
        // Each step gives the icon to tap, the expected row orientation and the resource both
        // icons then show. Vertical rows go with a GridLayoutManager.
        int[][] steps = {{R.id.iv_layout_type, LinearLayout.VERTICAL, R.mipmap.ic_layout_type_list},
                {R.id.sort_layout, LinearLayout.HORIZONTAL, R.mipmap.ic_layout_type_grid}};
        for (int[] step : steps) {
            tap(step[0]);
            // Waits for the rebuilt rows, judged by the first child, to reach the step's
            // orientation.
            waitFor(() -> list.getChildCount() > 0 && ((LinearLayout) list.getChildAt(0)).getOrientation() == step[1]);
            assertEquals(step[1] == LinearLayout.VERTICAL, list.getLayoutManager() instanceof GridLayoutManager);
            assertEquals(step[2], shadowOf(barIcon.getDrawable()).getCreatedFromResId());
            assertEquals(step[2], shadowOf(toolbarIcon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void cartBadgeShowsTheSumOfCountsAndFollowsTheCart() {
        CartManager cart = CartManager.getInstance(RuntimeEnvironment.getApplication());
        // Counts 60 and 45 sum to 105, which is over 99, so the badge shows 99+.
        cart.setCount(1, 60);
        cart.setCount(2, 45);
        openCategory();
        TextView badge = activity.findViewById(R.id.cart_num);
        assertEquals("99+", badge.getText().toString());
        // The badge follows the cart without reopening: it shows 60, then hides when the cart is
        // empty.
        cart.setCount(2, 0);
        assertEquals("60", badge.getText().toString());
        cart.setCount(1, 0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void failedCategoryLoadWithNothingHeldShowsTheEmptyViewUntilAPageLoads() throws Exception {
        // Nothing listens at this address, so the first load fails and, with no rows held, the
        // empty view shows.
        System.setProperty("backend.url", Backend.DOWN);
        openCategory();
        View empty = activity.findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        backend.use();
        // Retries until autoRefresh reports that it started a refresh; the page it loads hides the
        // empty view.
        waitFor(refreshLayout::autoRefresh);
        waitFor(() -> empty.getVisibility() == View.GONE);
    }

    @Test
    public void shopListLoadsThroughThePresenterAndAFailureStopsTheIndicator() throws Exception {
        // This intent takes the presenter path, and the sort bar is hidden.
        open(new Intent().putExtra("come_from", 1).putExtra("shop_id", "s2").putExtra("area_key", "n").putExtra("management_id", 4));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_search_order).getVisibility());
        waitForRows("Carrot", "Onion", "Potato");

        System.setProperty("backend.url", Backend.DOWN);
        waitFor(refreshLayout::autoRefresh);
        // A failed refresh must both toast and return the indicator to idle.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && refreshLayout.getState() == RefreshState.None);
        // The toast text is the error's toString, so it names the exception class.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
    }

    @Test
    public void resumeReadsTheStoredLevelAndToolbarBackCloses() throws Exception {
        // commit writes synchronously, so the value is stored before the activity resumes and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("level", Context.MODE_PRIVATE).edit().putInt("id", 7).commit();
        openCategory();
        // The level is a private field of the activity, so it is read here by reflection.
        Field level = ShopCategoryProductsActivity.class.getDeclaredField("level");
        level.setAccessible(true);
        assertEquals(7, ((Level) level.get(activity)).getId());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, and clicking it must finish the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
