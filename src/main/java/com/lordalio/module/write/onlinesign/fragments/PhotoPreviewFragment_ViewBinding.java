/*
 * Looks up the preview fragment's photo view, progress bar and root view in the layout and assigns
 * them, then nulls them on unbind so the fragment holds no views after its view is gone.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordalio.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewFragment_ViewBinding implements Unbinder {
    private PhotoPreviewFragment target;

    public PhotoPreviewFragment_ViewBinding(PhotoPreviewFragment target, View source) {
        this.target = target;
        target.photo_view = Utils.findRequiredViewAsType(source, R.id.photo_view, "field 'photo_view'", PhotoView.class);
        target.common_progress = Utils.findRequiredViewAsType(source, R.id.common_progress, "field 'common_progress'", ProgressBar.class);
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        PhotoPreviewFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.photo_view = null;
            target.common_progress = null;
            target.root = null;
            // There is no parent binding here, so unbind ends without a super call, and a second
            // call throws because target is already null.
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
