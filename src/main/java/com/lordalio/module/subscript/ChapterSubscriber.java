/*
 * Buys book chapters and switches auto-subscription for one book by chaining background tasks that
 * report to a PurchaseCallback. A purchase first runs FetchTokenTask. Its token then starts
 * BuyChapterTask (mode 0, the chapter given at construction) or PayCoinsTask (mode 1, the ids and
 * coins stored by payWithCoins). Both sign the request with an MD5 of user id, book id, coins, a
 * seconds timestamp, the token and a random nonce. They then delete the bought chapters' local
 * files, set their subscribed flag in the database and lower the saved coin balance. The tasks
 * read the shared bookId, chapterId, coinCost and autoSubscribe fields, so the values from the
 * latest call are the ones used.
 */
package com.lordalio.module.subscript;

import android.content.Context;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.pay.weixin.MD5Util;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.read.util.ReaderIntentService;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ChapterSubscriber {

    private Context context;
    private ReadChapter chapter;
    private String bookId;
    /**
     * Last chapter id passed in. AutoSubscribeTask and BuyChapterTask read it for the
     * auto-subscribe cleanup, and PayCoinsTask reads it as a possibly comma-separated id list.
     */
    private String chapterId;
    /**
     * Every task calls this without a null check, so setListener must run before any started
     * operation finishes.
     */
    private PurchaseCallback listener;
    /**
     * Read only by mode 1, when FetchTokenTask starts PayCoinsTask.
     */
    private int coinCost;
    /**
     * Set by subscribeChapter; BuyChapterTask sends it with the purchase and runs the file cleanup
     * when it is true.
     */
    private boolean autoSubscribe;

    public ChapterSubscriber(Context context, String bookId, ReadChapter readChapter) {
        this.context = context;
        this.bookId = bookId;
        this.chapter = readChapter;
    }

    /**
     * Switches auto-subscription for bookId on the server; chapterId is handed to the file cleanup
     * that runs when switching on.
     */
    public void toggleAutoSubscribe(boolean autoSubscribe, String chapterId) {
        new AutoSubscribeTask(context, autoSubscribe).execute();
        this.chapterId = chapterId;
    }

    public void subscribeChapter(boolean autoSubscribe, String supper_chapter_id) {
        this.autoSubscribe = autoSubscribe;
        this.chapterId = supper_chapter_id;
        // Mode 0 buys the chapter held since construction at its getPromot_chapter_coins price;
        // supper_chapter_id only feeds the auto-subscribe cleanup.
        new FetchTokenTask(context, 0).execute();
    }

    public void payWithCoins(String supper_chapter_id, int coins) {
        this.chapterId = supper_chapter_id;
        this.coinCost = coins;
        // Mode 1 pays coins in one batch for the ids in supper_chapter_id, which may be
        // comma-separated.
        new FetchTokenTask(context, 1).execute();
    }

    public void setListener(PurchaseCallback listener) {
        this.listener = listener;
    }

    /**
     * Builds a string of length characters, each drawn uniformly by SecureRandom from the 62
     * letters and digits; both purchase tasks ask for 32.
     */
    private String randomNonce(int length) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        String rstr = "";
        for (int i = 0; i < length; i++) {
            int num = random.nextInt(str.length());
            rstr = str.charAt(num) + "";
            sb.append(rstr);
        }
        return sb.toString();
    }

    /**
     * errorMessage carries a server failure from doInBackground to onPostExecute, which then picks
     * onError or onLoading(autoSubscribe).
     */
    class AutoSubscribeTask extends ActivityAsyncTask<String, Integer, String> {

        private boolean autoSubscribe;
        private String errorMessage;

        public AutoSubscribeTask(Context context, boolean autoSubscribe) {
            super(context);
            this.autoSubscribe = autoSubscribe;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends 1 to switch on and 0 to switch off; on ErrorMsgException the cleanup below
                // is skipped.
                ReadRequest.getInstance().switchSubscript(bookId, autoSubscribe ? 1 : 0);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
                return null;
            }
            // Cleanup failures are swallowed so they cannot turn a successful switch into an error
            // report.
            try {
                if (autoSubscribe) {
                    ReaderIntentService.startDeleteChapterFiles(bookId, chapterId);
                }
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (errorMessage != null) {
                listener.onError(errorMessage);
            } else {
                listener.onLoading(autoSubscribe);
            }
        }
    }

    /**
     * Its own chapterId field comes from the constructed chapter and shadows the outer field,
     * which is why the cleanup below names ChapterSubscriber.this.chapterId.
     */
    class BuyChapterTask extends ActivityAsyncTask<String, Integer, String> {
        private int coins;
        private String chapterId;
        private String token;
        private String errorMessage;

        public BuyChapterTask(Context context, String chapterId, int coins, String token) {
            super(context);
            this.coins = coins;
            this.chapterId = chapterId;
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            // Seconds since the epoch; the same value goes into the signature and the request.
            long timestamp = System.currentTimeMillis() / 1000;
            String nonce = randomNonce(32);
            String sign = null;
            String sourceBookId = bookId;
            String targetId = chapterId;
            // Signature input, for example user 7, book 42 and 30 coins give
            // "7|42|30|timestamp|token|nonce", hashed as UTF-8.
            sign = MD5Util.MD5Encode(AccountManager.getInstance().getUserId() + "|" + sourceBookId + "|" + coins + "|" + timestamp + "|" + token + "|" + nonce, "UTF-8");
            try {
                // Every step below runs only if this call returns without ErrorMsgException.
                ReadRequest.getInstance().subscribeChapter(targetId, coins, timestamp, nonce, sign, autoSubscribe);
                //购买成功后将章节换成免费，并删除章节内容
                FileUtil.deleteFiles(new File(PathUtil.getChapterDirPath(sourceBookId, targetId)));
                // parseInt needs a decimal chapter id; a NumberFormatException is not caught by
                // the ErrorMsgException handler.
                DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateChapterUser_Subscript_Flag(Integer.parseInt(targetId), 1);
                if (autoSubscribe) {
                    ReaderIntentService.startDeleteChapterFiles(bookId, ChapterSubscriber.this.chapterId);
                }
                Account account = AccountManager.getInstance().getAccount();
                if (account != null) {
                    // Clamped at zero: a balance of 30 minus 50 coins gives -20, which is stored
                    // as 0.
                    long remainCoins = account.getCoinBalance() - coins;
                    account.setCoinBalance(remainCoins < 0 ? 0 : remainCoins);
                    AccountManager.getInstance().saveAccount(account);
                }
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (errorMessage != null) {
                listener.onError(errorMessage);
            } else {
                // Reports the bought chapter's own id, not the outer chapterId.
                listener.onSuccess(chapterId);
            }
        }
    }

    /**
     * Signs exactly like BuyChapterTask, but sends the id list and the book id to the batch
     * endpoint and does the local cleanup through deleteSubscribedChapters.
     */
    class PayCoinsTask extends ActivityAsyncTask<String, Integer, String> {

        private int coins;
        private String chapterIds;
        private String token;
        private String errorMessage;

        public PayCoinsTask(Context context, String chapterIds, int coins, String token) {
            super(context);
            this.coins = coins;
            this.chapterIds = chapterIds;
            this.token = token;
        }

        @Override
        protected String doInBackground(String... params) {
            long timestamp = System.currentTimeMillis() / 1000;
            String nonce = randomNonce(32);
            String sign = null;
            String sourceBookId = bookId;
            sign = MD5Util.MD5Encode(AccountManager.getInstance().getUserId()
                    + "|" + sourceBookId + "|" + coins + "|" + timestamp + "|" + token + "|" + nonce, "UTF-8");
            try {
                ReadRequest.getInstance().subscribeChaptersBatch(chapterIds, sourceBookId, coins, timestamp, nonce, sign);
                // false means the subscribed flag is also set for each local chapter in the list.
                deleteSubscribedChapters(chapterIds, false);
                Account account = AccountManager.getInstance().getAccount();
                if (account != null) {
                    long remainCoins = account.getCoinBalance() - coins;
                    account.setCoinBalance(remainCoins < 0 ? 0 : remainCoins);
                    AccountManager.getInstance().saveAccount(account);
                }
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (errorMessage != null) {
                listener.onError(errorMessage);
            } else {
                listener.onSuccess(chapterIds);
            }
        }
    }

    /**
     * mode picks what follows a token: 0 starts BuyChapterTask and any other value starts
     * PayCoinsTask.
     */
    class FetchTokenTask extends ActivityAsyncTask<String, Integer, String> {
        private String errorMessage;
        private int mode;

        public FetchTokenTask(Context context, int mode) {
            super(context);
            this.mode = mode;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return ReadRequest.getInstance().fetchSubscriptToken();
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null token means the fetch failed; the stored error is reported and no purchase
            // starts.
            if (s != null) {
                if (mode == 0) {
                    ReadChapter chapter = ChapterSubscriber.this.chapter;
                    new BuyChapterTask(ChapterSubscriber.this.context, chapter.getChapterId(), chapter.getPromot_chapter_coins(), s).execute();
                } else {
                    new PayCoinsTask(ChapterSubscriber.this.context, chapterId, coinCost, s).execute();
                }
            } else {
                listener.onError(errorMessage);
            }
        }
    }

    /**
     * Deletes the local files of every chapter of bookId whose id appears in a comma-separated
     * list and, unless flagOnly is set, also sets their subscribed flag. For "12,15" the map holds
     * the keys 12 and 15, so only local chapters with those ids are touched. Ids that are not
     * stored locally are ignored, and a duplicate id just overwrites its own key.
     */
    private void deleteSubscribedChapters(String supper_chapter_id, boolean flagOnly) {
        List<ReadChapter> localChapterList = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().getBookChapters(Integer.parseInt(bookId));
        // Empty fallback, so a null list, on which split throws, touches no chapter.
        String[] ids = new String[0];
        try {
            ids = supper_chapter_id.split("\\,");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap map = new HashMap<String, String>();
        for (int i = 0; i < ids.length; i++) {
            map.put(ids[i], "not null");
        }
        for (int i = 0; i < localChapterList.size(); i++) {
            ReadChapter chapter = localChapterList.get(i);
            if (map.get(chapter.getChapterId()) != null) {
                FileUtil.deleteFiles(new File(PathUtil.getChapterDirPath(chapter.getBookId(), chapter.getChapterId())));
                if (!flagOnly) {
                    DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().updateChapterUser_Subscript_Flag(Integer.parseInt(chapter.getChapterId()), 1);
                }
            }
        }
    }
}
