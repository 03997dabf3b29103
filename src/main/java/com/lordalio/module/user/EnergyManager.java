/*
 * Keeps one process-wide tracker of the reader's energy: a local balance, a countdown after which
 * energy is supplied, and the per-chapter energy use sent to the server. consumeEnergy2 and
 * supplyEnergy2 send requests through an Api built on its own OkHttp client and write the server's
 * balance back. A successful supply in mode 1 also raises today's wait count, and every successful
 * supply then uploads the pending consumption. The countdown ticks on an Rx interval on the main
 * thread, and the seconds already waited are saved in AppPrefs, so finishCountdown and
 * resumeCountdown can pause and continue it.
 */
package com.lordalio.module.user;

import android.text.format.DateUtils;

import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.lordalio.api.Api;
import com.lordalio.base.module.ApiModule;
import com.lordalio.content.bean.user.GetEnergyData;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.module.reader.model.EnergyResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户精力值管理
 */
public class EnergyManager {

    private static EnergyManager instance;
    /**
     * Last observer given to startCountdown; resumeCountdown reuses it.
     */
    private DisposableObserver countdownObserver;
    private Disposable countdownDisposable;
    /**
     * 待消费的精力值（章节id -> 消费值）
     */
    private HashMap<String, Integer> pendingConsumes = new HashMap<>();
    /**
     * 精力值余额
     */
    private int energyBalance;
    /**
     * 等待秒数
     */
    private int waitSeconds;
    /**
     * 补充精力值请求的剩余重试次数
     */
    private int supplyRetries;

    /**
     * Chapters already sent by consumeEnergy2 in this process; created lazily, so null means none.
     */
    private HashSet<String> consumedChapterIds;

    private final OkHttpClient okHttpClient;
    /**
     * 管理oservables的容器 CompositeDisposable内部是用HashSet来存储Disposable，所以继承了可以去重的特性
     */
    private CompositeDisposable disposables;

    private EnergyManager() {
        okHttpClient = new ApiModule().provideOkHttpClient();
    }

    public static synchronized EnergyManager getInstance() {
        if (instance == null) {
            instance = new EnergyManager();
        }
        return instance;
    }

    /**
     * Seconds already waited, as saved by saveEnergyBalance.
     */
    private int getSpentEnergy() {
        return AppPrefs.getInstance().getWaitedTime();
    }

    /**
     * 获取等待时间
     *
     * @return
     */
    public int getWaitSeconds() {
        //如果在点击的时候 已经有了等待时间，则默认为继续倒计时
        if (waitSeconds > 0) {
            return waitSeconds;
        }
        //当日获取疲劳精力值的次数
        int waitTimes = AppPrefs.getInstance().getEnergyWaitTimes().waitTimes;
        //获得配置精力值的等待时长
        int totalTiredSeconds = AppConfigManager.getInstance().getWaitingSeconds(waitTimes);
        //等待的秒数  = 总的疲劳等待时长 - 已经等待的时长
        int waitSecs = totalTiredSeconds - getSpentEnergy();
        //为0或者负数则立即获取精力值
        waitSecs = waitSecs < 0 ? 0 : waitSecs;
        // For example, a configured 120 s with 45 s waited gives 75; with 200 s waited it gives
        // -80, clamped to 0.
        return waitSecs;
    }

    public void stopCountdown() {
        // CompositeDisposable.remove also disposes, which stops the ticks; it does nothing before
        // any countdown has created the container.
        removeDisposable(countdownDisposable);
    }

    public void clearDisposables() {
        if (disposables != null) {
            // clear disposes every tracked subscription and leaves the container usable.
            disposables.clear();
        }
    }

    /**
     * 设置点击能量值
     *
     * @param balance
     */
    public void setEnergyBalance(int balance) {
        this.energyBalance = balance;
    }

    /**
     * 尝试加速获取精力值
     */
    public void requestSupply(int mode) {
        // Starts with three retries for a failed request.
        supplyEnergy2(mode, 3);
    }

    /**
     * 将待消费的精力值上传到服务器
     */
    public void consumePendingEnergy() {
        boolean isLogin = AccountManager.getInstance().isLoggedIn();
        boolean isSvip = AccountManager.getInstance().isSvip();
        // Returns early only for a user who is not logged in yet is svip; otherwise every pending
        // entry is sent, and the entries stay until clearPendingConsumes.
        if (!isLogin && isSvip) {
            return;
        }
        Set<Map.Entry<String, Integer>> sets = pendingConsumes.entrySet();
        for (Map.Entry<String, Integer> chapterEnergy : sets) {
            consumeEnergy2(chapterEnergy.getKey(), chapterEnergy.getValue());
        }
    }

    public int getEnergyBalance() {
        return energyBalance;
    }

    /**
     * 保存已等待的时长，并清零等待秒数
     *
     * @param energyBalance
     */
    public void saveEnergyBalance(int energyBalance) {
        // The argument is stored as seconds already waited; passing 0 makes the next wait start
        // from its full length.
        AppPrefs.getInstance().setWaitedTime(energyBalance);
        this.waitSeconds = 0;
    }

    /**
     * 消费精力值接口
     *
     * @param supper_chapter_id
     * @param consumeEnergy
     */
    public synchronized void consumeEnergy2(String supper_chapter_id, int consumeEnergy) {
        // svip users return before the balance changes.
        if (AccountManager.getInstance().isSvip()) {
            //超级vip无需计算剩余精力值
            return;
        }
        // The balance is lowered first. The request is then skipped for amounts of zero or less
        // and for chapters already sent, so each chapter is sent at most once per process.
        setEnergyBalance(getEnergyBalance() - consumeEnergy);
        if (consumeEnergy <= 0 || isChapterConsumed(supper_chapter_id)) {
            return;
        }
        // Marked before the request, so a failed request is not repeated for this chapter.
        markChapterConsumed(supper_chapter_id);
        final Map<String, String> params = new HashMap<>(3);
        params.put("chapter_id", supper_chapter_id);
        params.put("consume_energy", consumeEnergy + "");
        ObservableCacheUtil.subscribeWithCache(
                Api.getInstance(okHttpClient)
                        .consumeEnergy(params),
                new SampleProgressObserver<EnergyResult>() {
                    @Override
                    public void onNext(EnergyResult model) {
                        if (model != null && model.data != null) {
                            //得到最新的点击值
                            int balance = model.data.energyBalance;
                            // A negative server balance is stored as 0; only a non-negative one
                            // posts the EnergyTaskEvent with this chapter id.
                            if (balance >= 0) {
                                setEnergyBalance(balance);
                                EventBus.getDefault().post(new EnergyTaskEvent(6, supper_chapter_id));
                            } else {
                                setEnergyBalance(0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        String msg = "oklog onError" + e.getMessage();
                        e.printStackTrace();
                    }
                }
        );
    }

    public void clearPendingConsumes() {
        pendingConsumes.clear();
    }

    /**
     * 请求补充精力值，失败时按 retry 次数重试
     */
    public synchronized void supplyEnergy2(final int mode, int retry) {
        // Shared counter: a newer supplyEnergy2 call overwrites the retries left by an earlier
        // one.
        this.supplyRetries = retry;
        final Map<String, String> params = new HashMap<>(3);
        params.put("supply_type", mode + "");
        ObservableCacheUtil.subscribeWithCache(
                Api.getInstance(okHttpClient)
                        .supplyEnergy(params),
                new SampleProgressObserver<EnergyResult>() {
                    @Override
                    public void onNext(EnergyResult model) {
                        if (model != null && model.data != null) {
                            //服务器返回最新的精力值余额
                            setEnergyBalance(model.data.energyBalance);
                            // Only mode 1, the mode the countdown uses, counts toward today's wait
                            // count, which picks the next wait length in getWaitSeconds.
                            if (mode == 1) {
                                //当日获取疲劳点击的次数
                                GetEnergyData getEnergyData = AppPrefs.getInstance().getEnergyWaitTimes();
                                //首先是当天
                                if (DateUtils.isToday(getEnergyData.data)) {
                                    // For example, a count of 2 stored today becomes 3; a date
                                    // stored on another day restarts the count at 1.
                                    AppPrefs.getInstance().setEnergyWaitTimes(new GetEnergyData(System.currentTimeMillis(), getEnergyData.waitTimes + 1));
                                } else {//如果不是当天 那么该值等于1
                                    AppPrefs.getInstance().setEnergyWaitTimes(new GetEnergyData(System.currentTimeMillis(), 1));
                                }
                            }
                            // Sends the pending chapter consumption once the balance has been
                            // refreshed.
                            consumePendingEnergy();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //失败后自动重试
                        if (supplyRetries > 0) {
                            // Calls again with the current count; the decrement follows that call.
                            supplyEnergy2(mode, supplyRetries);
                            supplyRetries--;
                        }
                    }
                }
        );
    }

    /**
     * 开始倒计时，每秒回调剩余秒数
     */
    public void startCountdown(final int secs, DisposableObserver observer) {
        countdownObserver = observer;
        waitSeconds = secs;
        // Disposes any earlier countdown so that only one ticks.
        removeDisposable(countdownDisposable);
        // The first tick comes after one second. With secs 3 the observer gets 3, 2, 1, 0. On the
        // 0 tick, supply mode 1 is requested, the waited time is reset, waitSeconds drops to -1
        // and the interval is disposed.
        countdownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long tick) throws Exception {
                                if (observer != null) {
                                    observer.onNext(waitSeconds);
                                }
                                if (waitSeconds == 0) {
                                    requestSupply(1);
                                    saveEnergyBalance(0);
                                }
                                waitSeconds--;
                                if (waitSeconds < 0) {
                                    removeDisposable(countdownDisposable);
                                }
                            }
                        }
                );
        addDisposable(countdownDisposable);
    }

    private void removeDisposable(Disposable disposable) {
        if (disposables != null && disposable != null) {
            disposables.remove(disposable);
        }
    }

    public void finishCountdown() {
        //当日获取疲劳点击的次数
        int waitTimes = AppPrefs.getInstance().getEnergyWaitTimes().waitTimes;
        //获得配置点击的等待时长
        int totalSeconds = AppConfigManager.getInstance().getWaitingSeconds(waitTimes);
        //已经等待的秒数 = 总等待时长 - 剩余等待秒数
        int diff = totalSeconds - waitSeconds;
        // Saves the waited part only while a countdown is running: a total of 120 with 75 left
        // saves 45, so a later getWaitSeconds returns 75 again.
        if (diff > 0 && waitSeconds > 0) {
            saveEnergyBalance(diff);
        }
        removeDisposable(countdownDisposable);
        waitSeconds = 0;
    }

    //只保留最新一条待消费记录
    public void addPendingConsume(String chapterId, int consumeEnergy) {
        pendingConsumes.clear();
        pendingConsumes.put(chapterId, consumeEnergy);
    }

    private void addDisposable(Disposable disposable) {
        // Created lazily by the first countdown.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void resumeCountdown() {
        // Restarts only a countdown that was paused with some time already waited, and reuses the
        // last observer.
        if (getWaitSeconds() > 0 && getSpentEnergy() > 0) {
            startCountdown(getWaitSeconds(), countdownObserver);
        }
    }

    private void markChapterConsumed(String supper_chapter_id) {
        if (consumedChapterIds == null) {
            consumedChapterIds = new HashSet<>();
        }
        consumedChapterIds.add(supper_chapter_id);
    }

    public boolean isChapterConsumed(String chapterId) {
        // Returns false until markChapterConsumed first runs.
        return consumedChapterIds != null && consumedChapterIds.contains(chapterId);
    }


}
