/*
 * Gathers the reader's layout and colour settings, all computed by initConfig when the object is
 * constructed. They come from the screen metrics, fixed dp values converted to pixels with
 * Tools.dip2px, and the saved font size and scene mode from TangYuanSharedPrefUtils. Calling
 * initConfig again re-reads those preferences into the public fields.
 */
package com.lordalio.module.reader.config;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.util.Tools;

public class ReadConfig {

	  // 颜色
	  public String bgColor;
	  public String textColor;
	  public String titleColor;

	  // 字体模式
	  public final static int TEXTMODE_S = 18; // 小
	  /**
	   * Font sizes in dp; TEXTMODE_M is the fallback passed to getFontSize.
	   */
	  public final static int TEXTMODE_M = 20; // 中
	  public final static int TEXTMODE_B = 22; // 大
	  public final static int TEXTMODE_H = 24; // 特大

	  /**
	   * 模式 
	   */
	  public static final int MODE_DAY = 69633;
	  /**
	   * Compared with the saved scene mode in initConfig; MODE_DAY is the fallback passed to
	   * getSceneMode.
	   */
	  public static final int MODE_NIGHT = 69634;
	  /**
	   * 间距
	   */
	  public int charspace; // 字间距
	  public int linespace; // 行间距
	  public int padding; // 左右边页
	  public int imgbound;//图片上下间隔
	  
	  //屏幕宽度
	  public int screenWidth;
	  //屏幕高度
	  public int screenHight;
	  public  int paragraphspace; //段落之间的空格
	  public  int titleSize;     //章节标题大小
	  public  int titleSpace;    //章节标题高度
	  public  int textsize;      //默认正文大小
	  public int topBarHeight;
	  public int bottomBarHeight;
	  
	  public final static int DAY_TEXT_BG = R.color.day_textbg;
	  public final static int DAY_TEXT_FG = R.color.day_textcolor;
	  
	  public final static int NIGHT_TEXT_BG = R.color.night_textbg;
	  public final static int NIGHT_TEXT_FG = R.color.night_textcolor;
	  
	  Context ctx;
	  public ReadConfig(Context context){
		  this.ctx = context;
		  initConfig();
	  }
	public void initConfig()
	  {
		 DisplayMetrics dis = new DisplayMetrics();
		 dis = ctx.getResources().getDisplayMetrics();
		 screenWidth = dis.widthPixels*1;
		 screenHight = dis.heightPixels*1;
	    charspace = 0;
	    linespace = Tools.dip2px(ctx, 12);
	    padding = Tools.dip2px(ctx, 12);
	    imgbound= Tools.dip2px(ctx, 3);
	    paragraphspace = Tools.dip2px(ctx, 10);
	    titleSize = Tools.dip2px(ctx, 24);
	    titleSpace = Tools.dip2px(ctx, 26);
	    titleColor="#2c2c2c";
	    topBarHeight = Tools.dip2px(ctx, 25);
	    bottomBarHeight = Tools.dip2px(ctx, 20);
	    TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
	    // The saved size is taken as dp and converted to pixels like the other spacings.
	    textsize = Tools.dip2px(ctx, sharedPrefUtil.getFontSize(ReadConfig.TEXTMODE_M));
	    //default scenemode is day
	    int smode = sharedPrefUtil.getSceneMode(MODE_DAY);
	    switch(smode)
	    {
	    case MODE_NIGHT:
	    	    bgColor="#001016";
	    	    textColor="#5e666a";
	    	    titleColor="#5e666a";
	    	  break;
		    case MODE_DAY:
		       bgColor ="#eeeeee";
		       textColor = "#333333";
		       titleColor="#2c2c2c";
		       break;
		    // An unrecognised mode leaves bgColor and textColor unset and keeps the "#2c2c2c"
		    // title colour assigned above.
		    default:break;
	    }
	}
	
}
