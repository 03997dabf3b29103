/*
 * View callbacks for the guarder flow: one receives an image upload result with the caller's type
 * code, the other a submit result.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.UploadImageResult;

public interface GuarderView extends BaseContract.BaseView {
    void onImageUploaded(UploadImageResult result, int type);

    void onInfoSubmitted(BaseBean baseBean);
}
