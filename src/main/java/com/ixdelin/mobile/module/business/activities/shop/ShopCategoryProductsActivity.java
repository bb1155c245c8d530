/*
 * Shows a shop's products as a pull-to-refresh, paged list that can switch between a single-column
 * list and a two-column grid. The list can be re-sorted by a default, price or sales-count tab,
 * and a cart-count badge sits in the toolbar. Each refresh or load-more calls loadProducts, which
 * asks BusinessApi directly when a category id was passed and the presenter otherwise; results end
 * in onProductsLoaded, and failures close the spinning indicator through updateRefreshState. The
 * offset and refreshing fields carry paging state between these calls, and every sort change
 * requests a refresh. The context field, set in initToolbar and cleared in onDestroy, lets late
 * callbacks drop their results once the screen is gone.
 */
package com.ixdelin.mobile.module.business.activities.shop;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.shop.ProductAdapter;
import com.ixdelin.mobile.module.business.api.BusinessApi;
import com.ixdelin.mobile.module.business.manager.CartManager;
import com.ixdelin.mobile.module.business.models.ProductData;
import com.ixdelin.mobile.module.business.mvp.ShopProductContract;
import com.ixdelin.mobile.module.business.mvp.presenter.ShopProductPresenter;
import com.ixdelin.mobile.module.common.api.CommonApi;
import com.ixdelin.mobile.module.common.base.mvp.BaseMvpActivity;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.LocalStore;
import com.ixdelin.mobile.module.common.widget.ArrowSortView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ShopCategoryProductsActivity extends BaseMvpActivity<ShopProductPresenter> implements View.OnClickListener, ShopProductContract.ProductView {
    private Context context;
    private TextView titleView;
    private View emptyView, progressBar;
    private LinearLayout searchOrderLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView defaultSortView;
    private TextView priceSortView;
    private TextView countSortView;
    private ArrowSortView priceArrowView;
    private ArrowSortView countArrowView;

    private boolean refreshing;
    private ProductAdapter adapter;
    /**
     * 2 selects the single-column list and 3 the two-column grid; onClick flips between them, and
     * both setLayoutManager and the item decoration read it.
     */
    protected int layoutType = 2;
    private ImageView layoutTypeView;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private Button cartNumView;
    /**
     * The same list object is handed to the adapter and is later cleared and appended to in place
     * before notifyDataSetChanged.
     */
    private List<Product> products;
    private String shopId;
    private String titleName;
    private int comeFrom;
    private int categoryId;
    /**
     * Position of the next page to fetch: reset to 0 on refresh and set to the number of loaded
     * products after each success.
     */
    private int offset = 0;
    /**
     * Replaced by the default tab's order when initViews calls selectSortTab(0), which assigns
     * sortOrder before it asks for a refresh.
     */
    private String sortOrder = "-prior,priorNumber,priorOrder,-onlineTime";
    private int sortStateLimit = 3;
    /**
     * Remembered direction per tab, where 1 means descending and 0 ascending; price starts
     * ascending, sales count starts descending, and each value survives switching to another tab.
     */
    private int priceSortState = 0;
    private int countSortState = 1;
    /**
     * Tab selected last, used to tell a repeat tap, which flips the direction, from a switch
     * between tabs, which reuses the stored direction.
     */
    private int lastSortTab = 0;
    private ImageView sortLayoutIcon;

    private String areaKey;
    private int managementId;
    private Level level;

    /**
     * Keeps the badge in step with cart changes; it is added in registerListeners and removed in
     * onDestroy so it is not left registered after the screen is destroyed.
     */
    private CartManager.CartListener cartListener = new CartManager.CartListener() {
        @Override
        public void onCartChanged() {
            updateCartBadge();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mbusiness_activity_shopcategory_third;
    }

    @Override
    protected void registerListeners() {
        CartManager.getInstance(this).addListener(cartListener);
    }

    @Override
    public void initViews() {
        // A come_from of 32 shows the sort bar and reads a category id; any other value hides the
        // sort bar and reads area and management ids instead, leaving categoryId at 0 so
        // loadProducts goes through the presenter.
        comeFrom = getIntent().getIntExtra("come_from", 0);
        titleName = getIntent().getStringExtra("title_name");
        titleView = findViewById(R.id.title);
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        }
        if (comeFrom == 32) {
            findViewById(R.id.rl_search_order).setVisibility(View.VISIBLE);
            shopId = getIntent().getStringExtra("shop_id");
            categoryId = getIntent().getIntExtra("category_id", 0);
        } else {
            findViewById(R.id.rl_search_order).setVisibility(View.GONE);
            shopId = getIntent().getStringExtra("shop_id");
            areaKey = getIntent().getStringExtra("area_key");
            managementId = getIntent().getIntExtra("management_id", 0);
        }
        defaultSortView = findViewById(R.id.tv_search_order_def);
        countSortView = findViewById(R.id.tv_search_order_count);
        priceSortView = findViewById(R.id.tv_search_order_price);
        countArrowView = findViewById(R.id.asv_search_order_count);
        priceArrowView = findViewById(R.id.asv_search_order_price);
        findViewById(R.id.tab_normal).setOnClickListener(this);
        findViewById(R.id.tab_price).setOnClickListener(this);
        findViewById(R.id.tab_sale_count).setOnClickListener(this);
        layoutTypeView = findViewById(R.id.iv_layout_type);
        findViewById(R.id.iv_layout_type).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setNestedScrollingEnabled(true);
        // A refresh restarts paging from the first item and sets refreshing so onProductsLoaded
        // clears the old rows before adding new ones.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                offset = 0;
                refreshing = true;
                loadProducts();
            }
        });
        // Load-more keeps the current offset so the next page is appended after the rows already
        // shown.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshing = false;
                loadProducts();
            }
        });

        recyclerView = findViewById(R.id.recycler_third);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets a 2px gap below. In grid mode the even adapter positions, which
                // form the left column of the two spans, also get 2px on the right: position 0
                // gets right 2 and position 1 gets right 0. List mode sets both sides to 0 so
                // values from grid mode do not carry over.
                outRect.bottom = 2;
                outRect.top = 0;
                outRect.left = 0;

                if (layoutType == 3) {
                    outRect.bottom = 2;
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {//左右间距2px
                        outRect.right = 2;
                    } else {
                        outRect.right = 0;
                    }
                } else {
                    outRect.right = 0;
                    outRect.left = 0;
                }
            }
        });
        setLayoutManager(layoutType);

        searchOrderLayout = findViewById(R.id.rl_search_order);
        // Applies the default tab's colors and sort order; setSortOrder also asks the refresh
        // layout to refresh.
        selectSortTab(0);
        emptyView = findViewById(R.id.empty);
        progressBar = findViewById(R.id.progress_bar);

        products = new ArrayList<>();
        // Built with type 2 to match the initial list layout; later changes reach it through
        // setLayoutType in onClick.
        adapter = new ProductAdapter(context, products, 2);
        recyclerView.setAdapter(adapter);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initToolbar() {
        // The adapter, layout managers and badge code all take this field, and the callbacks treat
        // null as a destroyed screen.
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sortLayoutIcon = findViewById(R.id.sort_layout);
        cartNumView = findViewById(R.id.cart_num);

        findViewById(R.id.sort_layout).setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void createPresenter() {
        presenter = new ShopProductPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartBadge();

        // The stored level id is read on every resume, but a Level is built only once: when none
        // exists yet and the stored value is an Integer above 0. Any other value leaves level as
        // it was.
        Object obj = LocalStore.getInstance().getValue(context, "level", "id");
        int levelId = -1;
        if (obj instanceof Integer) {
            levelId = (Integer) obj;
        }

        if (level == null && levelId > 0) {
            level = new Level();
            level.setId(levelId);
        }
    }

    public void updateCartBadge() {
        int total = 0;
        // Sums quantities rather than distinct products: counts of 40, 50 and 20 give 110, which
        // is shown as 99+. The bounce animation replays on every non-zero update, including each
        // resume.
        List<ProductData> products = CartManager.getInstance(context).getProducts();
        for (ProductData data : products) {
            total += data.getCount();
        }
        if (total == 0) {
            cartNumView.setVisibility(View.GONE);
        } else {
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_bounce));
            if (total > 99) {
                cartNumView.setText("99+");
            } else {
                cartNumView.setText(String.valueOf(total));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing context makes onProductsLoaded, the API failure callback and updateRefreshState
        // return early for results that arrive after destruction.
        if (context != null) {
            context = null;
        }
        CartManager.getInstance(this).removeListener(cartListener);
        super.onDestroy();
    }

    private void loadProducts() {
        if (categoryId > 0) {
            // Fetches 15 items from the current offset. A failure here does not pass through
            // onLoadFailed, so it shows the empty view itself when nothing has been loaded yet and
            // then closes the indicator.
            BusinessApi.getInstance().getCategoryProducts(categoryId, "", offset, 15, sortOrder, true, new CommonApi.ApiCallback<MaxResponse<Product>>() {
                @Override
                public void onSuccess(MaxResponse<Product> response) {
                    onProductsLoaded(response);
                }

                @Override
                public void onFail(Throwable error) {
                    if (context == null) {
                        return;
                    }

                    if (products.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    updateRefreshState();
                }
            });
        } else {
            // Without a category id, the presenter is asked for the shop's products with the same
            // page size and sort order.
            presenter.fetchProducts(managementId, shopId, offset, 15, sortOrder, "");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The toolbar icon and the sort-bar icon both toggle the layout and are kept showing the
        // same image. The adapter is told the new type and rebound after the layout manager is
        // swapped.
        if (id == R.id.iv_layout_type || id == R.id.sort_layout) {
            if (layoutType == 2) {
                layoutType = 3;
                layoutTypeView.setImageResource(R.mipmap.ic_layout_type_list);
                sortLayoutIcon.setImageResource(R.mipmap.ic_layout_type_list);
            } else {
                layoutType = 2;
                layoutTypeView.setImageResource(R.mipmap.ic_layout_type_grid);
                sortLayoutIcon.setImageResource(R.mipmap.ic_layout_type_grid);
            }
            adapter.setLayoutType(layoutType);
            setLayoutManager(layoutType);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.tab_normal) {
            selectSortTab(0);
        } else if (id == R.id.tab_price) {
            selectSortTab(1);
        } else if (id == R.id.tab_sale_count) {
            selectSortTab(2);
        }
    }

    private void setLayoutManager(int layoutType) {
        switch (layoutType) {
            case 2:
                // Each layout manager is created on first use and reused on later toggles.
                if (linearLayoutManager == null) {
                    linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                break;

            case 3:
                if (gridLayoutManager == null) {
                    // Two spans, which the item decoration's even/odd check assumes.
                    gridLayoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false);
                }
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
        }
    }

    private void selectSortTab(int index) {
        if (index == 0) {//综合
            resetSortTabs();
            setSortOrder(index);
        } else if (index == 1) {//价格
            defaultSortView.setTextColor(getResources().getColor(R.color.r_color_major));
            priceSortView.setTextColor(getResources().getColor(R.color.text_color_high_light));
            countSortView.setTextColor(getResources().getColor(R.color.r_color_major));
            // Only the active tab's arrow shows a direction; the other arrow is reset.
            countArrowView.reset();
            if (lastSortTab == index) {
                if (priceSortState == 0) {
                    priceArrowView.setDescending();
                    priceSortState = 1;
                    setSortOrder(3);
                } else {
                    priceArrowView.setAscending();
                    priceSortState = 0;
                    setSortOrder(2);
                }
            } else {
                if (priceSortState == 1) {
                    priceArrowView.setDescending();
                    setSortOrder(3);
                } else {
                    priceArrowView.setAscending();
                    setSortOrder(2);
                }
            }
        } else if (index == 2) {//销量
            defaultSortView.setTextColor(getResources().getColor(R.color.r_color_major));
            priceSortView.setTextColor(getResources().getColor(R.color.r_color_major));
            countSortView.setTextColor(getResources().getColor(R.color.text_color_high_light));
            priceArrowView.reset();
            if (lastSortTab == index) {
                if (countSortState == 0) {
                    countArrowView.setDescending();
                    countSortState = 1;
                    setSortOrder(4);
                } else {
                    countArrowView.setAscending();
                    countSortState = 0;
                    setSortOrder(5);
                }
            } else {
                if (countSortState == 0) {
                    countArrowView.setAscending();
                    setSortOrder(5);
                } else {
                    countArrowView.setDescending();
                    setSortOrder(4);
                }
            }
        }

        // Updated after the branches so the comparisons above see the tab that was selected before
        // this tap.
        lastSortTab = index;
    }

    private void resetSortTabs() {
        defaultSortView.setTextColor(getResources().getColor(R.color.text_color_high_light));
        priceSortView.setTextColor(getResources().getColor(R.color.r_color_major));
        countSortView.setTextColor(getResources().getColor(R.color.r_color_major));
        priceArrowView.reset();
        countArrowView.reset();
    }

    /**
     * Each index maps to a comma-separated field list where a leading minus means descending and a
     * plus ascending. An index outside 0 to 5 keeps the current order but still triggers a
     * refresh, which resets the offset and reloads from the first page.
     */
    private void setSortOrder(int index) {
        switch (index) {
            case 0:
                sortOrder = "priorOrder,-onlineTime,+currentPrice,-totalSale";//综合
                break;

            case 1:
                sortOrder = "distance,-prior,priorNumber,priorOrder,+onlineTime";//附近优先
                break;

            case 2:
                sortOrder = "+currentPrice,priorOrder,-onlineTime";//价格从低到高
                break;

            case 3:
                sortOrder = "-currentPrice,priorOrder,-onlineTime";//价格从高到低
                break;

            case 4:
                sortOrder = "-totalSale,priorOrder,-onlineTime";//销量从高到底
                break;

            case 5:
                sortOrder = "+totalSale,priorOrder,-onlineTime";//销量从低到高
                break;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onProductsLoaded(MaxResponse<Product> response) {
        // A result that arrives after onDestroy is dropped.
        if (context == null) return;

        // refreshing tells whether this answers a pull-to-refresh, whose old rows are replaced, or
        // a load-more, whose rows are appended; each case finishes its own indicator.
        if (refreshing) {
            products.clear();
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }

        products.addAll(response.getResults());
        // Paging follows what has been received. With a total count of 40 and pages of 15, the
        // offset goes 15, 30 and then 40, which reaches the count and turns off further load-more.
        offset = products.size();
        if (offset >= response.getCount()) {
            refreshLayout.setNoMoreData(true);
        }

        // An empty result leaves the empty view's visibility unchanged.
        if (products.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFailed(String err) {
        // Runs the base failure handling first, then stops whichever indicator is still open.
        super.onLoadFailed(err);
        updateRefreshState();
    }

    /**
     * After a failed load, whichever of the load-more or refresh indicators is active is finished
     * so it does not spin forever.
     */
    public void updateRefreshState() {
        if (context == null) return;
        RefreshState state = refreshLayout.getState();
        // An opening footer means a load-more is in progress; an opening header means a refresh
        // is.
        if (state.isFooter && state.isOpening) {
            refreshLayout.finishLoadMore();
        } else if (state.isHeader && state.isOpening) {
            refreshLayout.finishRefresh();
        }
    }
}
