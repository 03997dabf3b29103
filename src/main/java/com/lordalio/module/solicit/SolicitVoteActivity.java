/*
 * Shows the vote page for one book of an essay contest, which it gets by contest id and book id
 * from the intent that start builds. It loads the latest vote records when it opens. A submit with
 * a positive count runs VoteTask off the main thread, and its answer updates the book's vote count
 * and the user's votes left, then reloads the records. Failures end as a toast (votes) or leave
 * the list as the adapter handles a null list (records).
 */
package com.lordalio.module.solicit;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.EssaycontestBookVote;
import com.lordalio.content.bean.solicit.VoteRecord;
import com.lordalio.content.net.request.EssaycontestRequest;
import com.lordalio.module.solicit.adapter.SolicitVoteDynamicListAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.List;

/**
 * Voting for a book of an essay contest: a number of votes is cast, the answer shows the book's
 * votes and the votes left to the user, and below are the latest votes for the book.
 */
public class SolicitVoteActivity extends AnalyticsSupportActivity {

	/**
	 * The extra keys are shared by start and onCreate; they must stay the same in both.
	 */
	private static final String EXTRA_ESSAYCONTEST_ID = "essaycontest_id";
	private static final String EXTRA_BOOK_ID = "book_id";
	private static final String EXTRA_SOURCE = "source";
	/**
	 * Only this many of the latest records are fetched; there is no paging past the first request.
	 */
	private static final int RECORD_PAGE_SIZE = 20;

	private int essaycontestId;
	private String bookId;
	private TextView bookCountText;
	private TextView availableText;
	private EditText voteCountEdit;
	private SolicitVoteDynamicListAdapter recordAdapter;

	/**
	 * @param source the page the vote starts from, for the statistics
	 */
	public static void start(Context context, int essaycontestId, String bookId, String source) {
		Intent intent = new Intent(context, SolicitVoteActivity.class);
		intent.putExtra(EXTRA_ESSAYCONTEST_ID, essaycontestId);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		intent.putExtra(EXTRA_SOURCE, source);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicit_vote_modules);
		titleBar.setTitle("投票");
		titleBar.setVisibility(View.VISIBLE);
		// A missing contest id reads as 0.
		essaycontestId = getIntent().getIntExtra(EXTRA_ESSAYCONTEST_ID, 0);
		bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);

		bookCountText = (TextView) findViewById(R.id.tv_solicit_vote_book_count);
		availableText = (TextView) findViewById(R.id.tv_solicit_vote_available);
		voteCountEdit = (EditText) findViewById(R.id.et_solicit_vote_count);
		recordAdapter = new SolicitVoteDynamicListAdapter(this, null);
		((ListView) findViewById(R.id.lv_solicit_vote_records)).setAdapter(recordAdapter);
		findViewById(R.id.tv_solicit_vote_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Count stays 0 when the text is empty, not a number or too large for an int. All
				// of these, and zero or negative input, get the prompt and send no request. For
				// example, " 5 " trims to 5 and is sent.
				int count = 0;
				try {
					count = Integer.parseInt(voteCountEdit.getText().toString().trim());
				} catch (NumberFormatException e) {
				}
				if (count <= 0) {
					ToastUtil.showShortToast(SolicitVoteActivity.this, "请输入投票数");
					return;
				}
				new VoteTask().execute(count);
			}
		});
		new RecordsTask().execute();
	}

	private class VoteTask extends AsyncTask<Integer, Void, EssaycontestBookVote> {
		/**
		 * This is written in doInBackground and read in onPostExecute, which AsyncTask runs
		 * afterwards on the main thread. It stays null when the request returns null without
		 * throwing, and then the generic failure text is shown.
		 */
		private String errorMessage;

		@Override
		protected EssaycontestBookVote doInBackground(Integer... params) {
			try {
				return EssaycontestRequest.getInstance().voteBook(essaycontestId, bookId, params[0]);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(EssaycontestBookVote vote) {
			if (vote == null) {
				ToastUtil.showShortToast(SolicitVoteActivity.this, errorMessage == null ? "投票失败" : errorMessage);
				return;
			}
			ToastUtil.showShortToast(SolicitVoteActivity.this, "投票成功");
			bookCountText.setText("本书票数：" + vote.getBookVoteCount());
			availableText.setText("你还有" + vote.getUserAvailableVote() + "票");
			// The records are fetched again so the list includes the vote just cast.
			new RecordsTask().execute();
		}
	}

	private class RecordsTask extends AsyncTask<Void, Void, List<VoteRecord>> {
		@Override
		protected List<VoteRecord> doInBackground(Void... params) {
			try {
				Pagination<VoteRecord> page = EssaycontestRequest.getInstance()
						.fetchVoteRecords(essaycontestId, bookId, 0, RECORD_PAGE_SIZE);
				// A missing page gives a null list, which still goes to the adapter.
				return page == null ? null : page.<List<VoteRecord>>getDataset();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<VoteRecord> records) {
			// This runs on every finished load, so a failed load passes null to the adapter.
			recordAdapter.updateDateset(records);
		}
	}
}
