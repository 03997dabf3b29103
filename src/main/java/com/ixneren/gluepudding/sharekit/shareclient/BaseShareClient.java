/*
 * Base for the share clients, holding the Context they use for SDK and network calls and letting
 * it be swapped; authcallback does nothing unless a subclass overrides it.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class BaseShareClient {

    protected Context context;
    
    public BaseShareClient(Context ctx) {
        this.context=ctx;
    }
    
	public void updateContext(Activity context) {
		this.context = context;
	}
	
	public void authcallback(int requestCode, int resultCode, Intent data){
		
	}
}
