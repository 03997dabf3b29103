/*
 * Callback for an identity image upload result, tagged with the side the caller asked for.
 */
package com.lordalio.module.write.onlinesign.contract;

import com.ixneren.gluepudding.core.BaseContract;
import com.lordalio.content.bean.onlinesign.UploadImageResult;

public interface IdentityImageView extends BaseContract.BaseView {

    void onIdentityImageUploaded(UploadImageResult imageResult, int side);
}
