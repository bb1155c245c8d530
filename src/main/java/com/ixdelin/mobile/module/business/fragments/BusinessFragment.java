/*
 * Hosts a home child fragment chosen from an integer resource and, when the remote barrage config
 * lists position 1, runs a one-entry-at-a-time message ticker above it. A java.util.Timer fetches
 * the entry list about every 30 seconds through Rx, swaps it into danmuList on the main thread and
 * restarts the main-looper Handler loop. That loop shows one entry every 5 seconds, clears it 4
 * seconds later and wraps its index back to 0. viewUsable, set by resume, pause and view
 * destruction, gates each fetch. onDestroy stops the handler, the timer and the pending requests.
 */
package com.ixdelin.mobile.module.business.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.adapters.DanmaKuInfoAdapter;
import com.ixdelin.mobile.module.business.api.RxApiManager;
import com.ixdelin.mobile.module.business.models.CommunityChooseArea;
import com.ixdelin.mobile.module.business.models.DanmakuInfo;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.CommonApiManager;
import com.ixdelin.mobile.module.common.base.BaseFragment;
import com.ixdelin.mobile.module.common.models.BarrageConfig;
import com.ixdelin.mobile.module.common.utils.DebugLogger;
import com.ixdelin.mobile.module.common.utils.DensityUtils;
import com.ixdelin.mobile.module.common.utils.LogUtils;
import com.ixdelin.mobile.module.common.widget.SpacingItemDecoration;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BusinessFragment extends BaseFragment {

    /**
     * Created in setupDanmu and kept so onDestroy can cancel it.
     */
    TimerTask refreshTask;
    private View rootView;
    /**
     * Volatile because the Timer thread reads it while lifecycle callbacks on the main thread
     * write it.
     */
    private volatile boolean viewUsable;
    private Context appContext;
    private RecyclerView danmuView;
    private DanmaKuInfoAdapter danmuAdapter;
    /**
     * Current batch of ticker entries, replaced as a whole by each successful fetch and read by
     * the handler through danmuIndex.
     */
    private volatile LinkedList<DanmakuInfo> danmuList;
    /**
     * One Timer per fragment instance; once onDestroy cancels it, it accepts no further tasks.
     */
    Timer danmuTimer = new Timer();
    /**
     * Glide options: shared placeholder and error image, center-cropped, with no transition
     * animation.
     */
    public final RequestOptions requestOptions = new RequestOptions()
            .placeholder(com.ixdelin.mobile.module.common.R.mipmap.def_item_details)
            .error(com.ixdelin.mobile.module.common.R.mipmap.def_item_details)
            .centerCrop()
            .transform(new CenterCrop())
            .dontAnimate();
    /**
     * Position of the next entry to show; it wraps to 0 after the last entry and is reset to 0
     * whenever a new batch arrives.
     */
    private AtomicInteger danmuIndex = new AtomicInteger(0);
    /**
     * Main-looper handler driving the ticker: what=1 shows the next entry and re-posts itself, and
     * what=2 clears whatever is shown.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The 5-second re-post below runs even when the list is empty or the entry is null, so
            // the loop keeps polling until data arrives. Timing example: show at 0s, clear at 4s,
            // next show at 5s.
            if (msg.what == 1) {
                //刷新间隔, 每条弹幕固定4秒和下一条弹幕之间有1秒的弹幕间隙（总时长5秒）.
                if (danmuList.size() > 0 && danmuIndex.get() < danmuList.size()) {
                    DanmakuInfo danmakuInfo = danmuList.get(danmuIndex.get());
                    if (danmakuInfo != null) {
                        danmuAdapter.getData().add(danmakuInfo);
                        danmuAdapter.notifyDataSetChanged();
                        danmuView.scheduleLayoutAnimation();
                        danmuIndex.addAndGet(1);
                        // Wrap example: with 3 entries the index goes 0, 1, 2, then reaches 3,
                        // equals the size and is reset to 0.
                        if (danmuIndex.get() == danmuList.size()) {
                            danmuIndex.set(0);
                        }

                        //4秒后清除当前弹幕.
                        Message clearMessage = Message.obtain();
                        clearMessage.what = 2;
                        handler.sendMessageDelayed(clearMessage, 4000);
                    }
                }
                //循环刷新
                Message newMessage = Message.obtain();
                newMessage.what = 1;
                handler.sendMessageDelayed(newMessage, 5000);
            } else if (msg.what == 2) {
                //清除当前显示的弹幕.
                danmuAdapter.getData().clear();
                danmuAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * The fragment currently in business_container; refresh() forwards to it.
     */
    private BaseFragment childFragment;
    CommunityChooseArea chooseArea;
    /**
     * Tracks the ticker fetch subscriptions so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.debug("BusinessFragment onCreateView ");
        appContext = getContext();

        // Inflation, the child fragment choice and the config request run only on the first call;
        // later calls return the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mbusiness_fragment_main, container, false);
            // Kept when the resource value matches no case, because the default branch leaves it
            // unchanged.
            childFragment = new DefaultHomeFragment();
            int type = getActivity().getResources().getInteger(R.integer.business_homepage_type);
            switch (type) {
                case 0:
                    childFragment = new DefaultHomeFragment();
                    break;
                case 1:
                    childFragment = TypedHomeFragment.newInstance();
                    break;
                case 2:
                    childFragment = new AlternateHomeFragment();
                    break;
                default:
                    break;

            }
            // Created before the config request so it exists before any timer fetch can add to it.
            if(disposables == null){
                disposables = new CompositeDisposable();
            }
            getChildFragmentManager().beginTransaction().replace(R.id.business_container, childFragment, "childFragment").commit();

            // The ticker is started only from a successful response; a failed request leaves it
            // off.
            CommonApiManager.getInstance().getBarrageConfig(new ApiCallbacks.ApiCallback<BarrageConfig>(){
                @Override
                public void onSuccess(BarrageConfig barrageConfig) {
                    handleBarrageConfig(barrageConfig);
                }

                @Override
                public void onFail(Throwable e) {

                }

                public void handleBarrageConfig(BarrageConfig barrageConfig){
                    // The ticker is set up only when the barrage config lists position 1 and the
                    // fragment is not destroyed yet (onDestroy nulls appContext).
                    if(appContext != null && barrageConfig != null && barrageConfig.showPositionList != null && barrageConfig.showPositionList.contains(1) ){
                        setupDanmu(rootView);
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Wires the list view and adapter, creates an empty batch and starts the fetch timer, with the
     * first run after 1 second and later runs every 30 seconds.
     */
    private void setupDanmu(View rootView) {
        danmuView = rootView.findViewById(R.id.recycler_danmu);
        danmuView.setLayoutManager(new LinearLayoutManager(getContext()));
        danmuAdapter = new DanmaKuInfoAdapter(R.layout.mbusiness_item_danmaku_info, true, 17);
        danmuView.setAdapter(danmuAdapter);

        danmuView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(appContext, R.anim.layout_animation_fall_down));
        // Prevents stacking a second 12dp spacing decoration if the same view is set up again.
        if (danmuView.getItemDecorationCount() == 0) {
            danmuView.addItemDecoration(new SpacingItemDecoration(0, 0, 0, DensityUtils.dpToPx(appContext, 12)));
        }
        danmuList = new LinkedList<>();

        viewUsable = true;
        refreshTask = new TimerTask() {
            @Override
            public void run() {

                DebugLogger.log("isViewUseable-->" + viewUsable);
                if (viewUsable) {
                    // The request runs on the io scheduler and results arrive on the main thread,
                    // so danmuList and the adapter are changed only on the main thread here.
                    disposables.add(RxApiManager.getInstance().getDanmakuList(31L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<List<DanmakuInfo>>() {
                                @Override
                                public void onNext(List<DanmakuInfo> dataList) {
                                    // A null list leaves the previous batch playing.
                                    if (dataList != null) {
                                        //重置弹幕数据
                                        danmuList.clear();
                                        danmuList.addAll(dataList);
                                        danmuIndex.set(0);

                                        //获取结束, 重新开始刷新弹幕
                                        restartDanmu();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the shown entry is cleared at once; the loop
                                    // keeps cycling through the old batch.
                                    if (handler != null) {
                                        Message clearMessage = Message.obtain();
                                        clearMessage.what = 2;
                                        handler.sendMessage(clearMessage);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }

                            }));
                }
            }
        };
        danmuTimer.schedule(refreshTask, 1000, 30000);
    }

    /**
     * Restarts the ticker cleanly: pending show and clear messages are dropped, any shown entry is
     * cleared and the first entry appears after 500 ms.
     */
    private void restartDanmu() {
        // Each what=1 message re-posts itself, so without this removal every refetch would add
        // another parallel display loop.
        handler.removeCallbacksAndMessages(null);
        if (danmuAdapter != null && danmuAdapter.getData().size() > 0) {
            danmuAdapter.getData().clear();
            danmuAdapter.notifyDataSetChanged();
        }

        Message startMessage = Message.obtain();
        startMessage.what = 1;
        handler.sendMessageDelayed(startMessage, 500);
    }

    /**
     * Replaces the current child with a TypedHomeFragment built from the two titles; later refresh
     * calls reach this new child.
     */
    public void switchChildFragment(String firstTitle, String secondTitle) {
        childFragment = TypedHomeFragment.newInstance(firstTitle, secondTitle);
        getChildFragmentManager().beginTransaction().replace(R.id.business_container, childFragment, "childFragment").commit();
    }

    public void setChooseArea(CommunityChooseArea chooseArea) {
        this.chooseArea = chooseArea;
    }

    public CommunityChooseArea getChooseArea() {
        return chooseArea;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (childFragment != null) {
            childFragment.refresh();
        }
    }

    @Override
    public void onResume() {
        // Re-enables fetching when the fragment returns to the foreground; the timer keeps running
        // while paused and only skips its work.
        viewUsable = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewUsable = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewUsable = false;
    }

    @Override
    public void onDestroy() {
        // The handler and timer are stopped before appContext is nulled; a null appContext makes a
        // late config response skip setupDanmu, and clearing the disposables drops any in-flight
        // fetch.
        DebugLogger.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (refreshTask != null) {
            refreshTask.cancel();
        }

        if (danmuTimer != null) {
            danmuTimer.cancel();
        }

        if (appContext != null) {
            appContext = null;
        }
        if(disposables != null){
            disposables.clear();
        }
        super.onDestroy();
    }

}
