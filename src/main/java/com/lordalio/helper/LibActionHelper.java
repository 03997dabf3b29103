/*
 * Forwards calls to the object returned by c.c(). pauseAction and resumeAction call its a() or b()
 * only when it is not null, and they only log exceptions. The start methods pass the given action
 * to a(), then a new LoginAction or each delegate in order, and end with b().
 */
package com.lordalio.helper;

import android.content.Context;

import com.lordalio.module.common.action.LoginAction;
import com.toptechs.libaction.a.a_2;
import com.toptechs.libaction.a.c;
import com.toptechs.libaction.a.d;

public class LibActionHelper {
	
	public static void pauseAction(){
		try{
			if(c.c() != null){
				c.c().a();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public static void resumeAction(){
		try{
			if(c.c() != null){
				c.c().b();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void startAction(Context context, a_2 action){
		c chain = c.c();
		chain.a(action);
		chain.a(new LoginAction(context));
		chain.b();
	}
	
	public static void startActionWithDelegates(Context context, a_2 action, d... delegates
			){
		c chain = c.c();
		chain.a(action);
		for(d delegate : delegates){
			chain.a(delegate);
		}
		chain.b();
	}

}
