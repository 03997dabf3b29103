/*
 * Wraps a certificate status code under data, with the known codes listed as constants in the
 * Status annotation.
 */
package com.lordalio.content.bean.onlinesign;

import com.ixneren.gluepudding.bean.BaseBean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CheckCertificateStatus extends BaseBean {

	public Result data;

	public static class Result implements Serializable {
		@Status
		public int status;

	}

	/**
	 * SOURCE retention drops the annotation from class files, so it only documents the status
	 * values from -1 to 6. It is not enforced and cannot be read at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Status {
		int BOOK_ONLINESIGN_CERSTATUS_NEW = 1;//首次申请
		int BOOK_ONLINESIGN_CERSTATUS_APPLYING = 2;
		int BOOK_ONLINESIGN_CERSTATUS_SYSERROR = -1;
		int BOOK_ONLINESIGN_CERSTATUS_TIMEOUT = 3;
		int BOOK_ONLINESIGN_CERSTATUS_NOFOUND = 0;
		int BOOK_ONLINESIGN_CERSTATUS_FAILED = 4;
		int BOOK_ONLINESIGN_CERSTATUS_SUCESS = 5;
		int BOOK_ONLINESIGN_CERSTATUS_TRY = 6;
	}
}
