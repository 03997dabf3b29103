/*
 * Runnable that first resubmits a record read through k.b under the key
 * alipay_cashier_statistic_record and then submits its own data through RecordStore. Only an
 * IOException from the second submit hands the data to k.a under that same key; every other error
 * is ignored.
 */
package com.alipay.sdk.app.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.util.k;

import thirdparty.lib.sdk.data.record.RecordStore;

import java.io.IOException;

final class StatisticRecordTask implements Runnable 
{
	final Context context;
	final String  data;

	StatisticRecordTask(Context context, String data) 
	{
		this.context = context;
		this.data    = data;
	}

	@Override
	public void run() 
	{
		RecordStore recordStore = new RecordStore(); // 构造存储工具
		
		// 处理缓存的统计信息
		try
		{
			// 获取缓存的统计信息
			String cachedRecord = k.b(this.context, "alipay_cashier_statistic_record", null);
			// Only a non-null result from submit counts as success here; a null result or an
			// exception skips the k.a removal call.
			if (!TextUtils.isEmpty(cachedRecord) && recordStore.submit(this.context, cachedRecord) != null) 
				k.a(this.context, "alipay_cashier_statistic_record"); // 成功后删除缓存记录
		}
		catch (Throwable e) 
		{
			// 容错
		}

		// 处理当前的统计信息
		try 
		{
			// 此次记录不为空时提交
			if (!TextUtils.isEmpty(this.data)) 
				recordStore.submit(this.context, this.data);
		}
		catch (IOException e) 
		{
			// 失败时缓存此次记录
			k.a(this.context, "alipay_cashier_statistic_record", this.data);
		}
        catch (Throwable e)
		{
			// 容错
		}
	}
}
