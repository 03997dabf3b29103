/*
 * Names a new book or renames an existing one, depending on the "mode" extra. In new mode it
 * stores a WriteBook, inventing a name when the field is blank. It then queues the book and opens
 * its chapter screen. In edit mode it only returns the entered name to the caller.
 */
package com.lordalio.module.write;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WriteSetBookNameActivity extends ActivityAnalyticsSupported implements View.OnClickListener {

	/**
	 * Values of the "mode" extra; a missing extra is treated as ModeNew.
	 */
	public static int ModeNew = 0;
	public static int ModeEdit = 1;

	private int mode;

	private TextView txtBookName;
	private TextView tvTitle;
	private ImageView ivTip;
	
	private String bookName;
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_set_book_name_layout);
		initView();
		setData();
	}

	private void initView() {
		txtBookName = (TextView) findViewById(R.id.txt_book_name);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivTip = (ImageView) findViewById(R.id.iv_tip);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void setData() {
		mode = getIntent().getIntExtra("mode", ModeNew);
		// "name_prefix" prefills the field in both modes.
		bookName = getIntent().getStringExtra("name_prefix");
		tag = getIntent().getStringExtra("tag");
		if (mode == ModeNew) {
			tvTitle.setText("为新作品命名");
			txtBookName.setText(bookName);
			ivTip.setVisibility(View.VISIBLE);
		} else if (mode == ModeEdit) {
			tvTitle.setText("修改作品名");
			txtBookName.setText(bookName);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			if (mode == ModeNew) {
				// A blank name in new mode is not rejected: confirming the dialog creates the book
				// with a generated name.
				if (StringUtils.isEmpty(txtBookName.getText().toString())) {
					createNewBookDialog();
				}else if(StringUtils.length(txtBookName.getText().toString()) > 24){
					Toast.makeText(this, "作品名不能超过24个字符！", Toast.LENGTH_SHORT).show();
				} else {
					createNewBook();
				}
			} else if (mode == ModeEdit) {
				if (StringUtils.isEmpty(txtBookName.getText().toString())) {
					Toast.makeText(this, "作品名不能为空!", Toast.LENGTH_SHORT).show();
				}else if(StringUtils.length(txtBookName.getText().toString())>24){
					Toast.makeText(this, "作品名不能超过24个字符！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, WriteBookInfoActivity.class);
					// The caller reads the new name from the "book_name" extra of the result.
					intent.putExtra("book_name", txtBookName.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		}
	}
				
	private void createNewBook() {
		MobclickAgent.onEvent(this, "create_book");
		// Creation and update times are stored in seconds.
		long now = System.currentTimeMillis() / 1000;
		WriteBook local_book = new WriteBook();
		// The emptiness check in onClick uses untrimmed text, so a whitespace-only name also
		// reaches the generated-name branch below.
		if (!StringUtils.isEmpty(txtBookName.getText().toString().trim())) {
			local_book.setName(txtBookName.getText().toString().trim());
		} else {
			if (!AccountManager.getInstance().isLogined()) {
				local_book.setName("无标题作品");
			} else {
				Account account = AccountManager.getInstance().readAccount();
				if (account != null) {
					List<WriteBook> bookauthors = DatabaseHelper
							.getInstance().getTangYuanDatabase().getBookAuthorDao()
							.findBookNameByLocalBookId(account.getNickName());
					ArrayList<Integer> array = new ArrayList<Integer>();
					int dex = 1;
					try {
						for (int i = 0; i < bookauthors.size(); i++) {
							WriteBook bookauthor = bookauthors.get(i);
							String bookName = bookauthor.getName();
							// The number after nickname + "的作品" is parsed. For example, with
							// "Ann的作品1" and "Ann的作品3", array holds [1,3] and the new name is
							// "Ann的作品4". If no book is numbered, the name is "Ann的作品1".
							if (bookName.startsWith(account.getNickName())) {
								String index = bookauthor.getName().substring(
										(account.getNickName() + "的作品").length());
								if (index == null || index.length() == 0) {
									dex = 1;
								} else {
									dex = Integer.parseInt(index);
									array.add(dex);
								}
							}	
						}
					} catch (Exception e) {
						dex = 1;
					}
					// Sorting puts the largest number last, which is what the name is built from.
					Collections.sort(array);

					if (array != null && array.size() > 0) {
						local_book
								.setName(account.getNickName() + "的作品"
										+ (array.get(array.size() - 1) + 1));
					} else {
						local_book.setName(account.getNickName() + "的作品" + dex);
					}
				} else {
					local_book.setName("无标题作品");
				}
			}
		}
		local_book.setLocal_create_time(now);
		local_book.setLocal_update_time(now);
		local_book.setTag_words(StringUtils.isEmpty(tag) ? "" : tag);
		local_book.setPubliced(1);
		local_book.setOrder_type(1);
		// The book is stored before the broadcast, the queue and the chapter screen use it.
		DatabaseHelper.getInstance().getTangYuanDatabase()
				.getBookAuthorDao().insertOrUpdateLocalBook(local_book);

		MessageManager.getInstance().broadcast(16777217, null);
		new QueueManager().createBookQueue(local_book.getId());
		Intent intent = new Intent(this, WriteChaptersActivity.class);
		intent.putExtra("book_data", local_book);
		startActivity(intent);
		// Finishing means Back from the chapter screen skips this naming screen.
		this.finish();
	}
	private void createNewBookDialog() {
		
		DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_POSITIVE)
				{
					createNewBook();
				}
				if (which == DialogInterface.BUTTON_NEGATIVE)
				{
					dialog.dismiss();
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("现在选择不填写作品名称，以后可以在作品设置里进行修改 ");
		builder.setPositiveButton("我知道了", listener);
		builder.setNegativeButton("取消", listener);
		builder.show();
	}

}
