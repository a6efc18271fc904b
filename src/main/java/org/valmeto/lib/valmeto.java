/*
 * Connects native game code to Android UI work. Each static entry point posts a message code to
 * the Handler built in onCreate, and handleMessage then runs dialogs, the offers wall, point
 * queries, showing or hiding the banner, or opening the store page on the UI thread. onCreate also
 * records in KeyWifi and Key3G whether Wi-Fi or mobile data was connected or connecting at launch;
 * these flags gate the stats calls and link opening. myPointBalance and backInt hold results that
 * the native side reads back through later getter calls. onCreate must run before any entry point,
 * because handler is assigned only there.
 */
package org.valmeto.lib;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.baidu.mobstat.StatService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.youmi.android.AdManager;
import net.youmi.android.banner.AdSize;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class valmeto extends Cocos2dxActivity{

/**
 * Message codes for the Handler, one per UI action; each matches one case in handleMessage.
 */
private static final int HANDLER_RENWU_SHOW = 1;

private static final int HANDLER_JIFEN_SHOW = 2;

private static final int HANDLER_AD_SHOW = 3;

private static final int HANDLER_AD_HIDDEN = 4;

private static final int HANDLER_URL = 5;

private static final int HANDLER_RENWU_FINISH = 6;

private static final int HANDLER_MESSAGEBOX = 7;

/**
 * Static so the static entry points can reach it; it stays null until onCreate assigns it.
 */
private static Handler handler;

/**
 * 1 when Wi-Fi was connected or connecting during onCreate, otherwise 0; no other shown code
 * changes it.
 */
static int KeyWifi = 0;

static int Key3G = 0;

/**
 * Last balance stored by jifenShow; YoumiJifen returns this value.
 */
static int myPointBalance = 0;

/**
 * Rating dialog result: 0 until a button is pressed, 1 after yes or no, and 2 after later.
 */
static int backInt =0;

AdView adView;
	
LinearLayout layout;
	
LayoutParams layoutParams;
	
net.youmi.android.banner.AdView youmiView;
	
LinearLayout youmiLayout;
	
LayoutParams youmiP;

AdSize youmiSize;

	static {
        // Loads the native library when the class initializes, before any native code can call the
        // static entry points.
        System.loadLibrary("game");
    }
    
    void youmiADShow()
    {
    	OffersManager.getInstance(this).showOffersWall();
    }
    
    /**
     * Asks the user before opening the offers wall; only the positive button opens it, and the
     * negative button just closes the dialog.
     */
    void renWuTiShi()
    {
    	new AlertDialog.Builder(this)
			.setTitle(getString(R.string.renwuTi))
			.setMessage(getString(R.string.renwuMsg))
			.setPositiveButton(getString(R.string.renwuYes), 
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					youmiADShow();	
				}
			})
			.setNegativeButton(getString(R.string.renwuNo), 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
				}
			})
			.show();	
    }
    
    void jifenShow()
    {
    	// Stored in a static field so the value can be returned to native code on a later call.
    	myPointBalance = PointsManager.getInstance(this).queryPoints();
    }
    
    void toUrl()
    {
    	// Does nothing unless a connection was seen in onCreate, because the flags are not
    	// rechecked here.
    	if(KeyWifi == 1 || Key3G == 1)
    	{
    		Uri u = Uri.parse("https://play.google.com/store/apps/details?id=org.valmeto.lib"); 
			Intent it = new Intent(Intent.ACTION_VIEW, u); 
	 
			// Prefers the stock browser activity; without it any app that views the link opens it.
			it.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			try {
				startActivity(it ); 
			} catch (ActivityNotFoundException e) {
				// Clearing the component turns the intent into an implicit ACTION_VIEW, so the
				// system chooses any activity that can show the link.
				it.setComponent(null);
				startActivity(it);
			}
    	}
    }
    
    void renwuFinishTishi()
    {
    	new AlertDialog.Builder(this)
		.setTitle(getString(R.string.renwuFinTi))
		.setMessage(getString(R.string.renwuFinMsg))
		.setPositiveButton(getString(R.string.renwuFinYes), 
		new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				toUrl();	
			}
		})
		.setNegativeButton(getString(R.string.renwuFinNo), 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		})
		.show();	
    }
    
    /**
     * Rating prompt built from three message lines. It records the choice in backInt for
     * getMessageBoxResoult; yes also opens the store page.
     */
    void pinfenTishi()
    {
    	new AlertDialog.Builder(this)
		.setTitle(getString(R.string.tittle))
		.setMessage(getString(R.string.message1)+"\n"+getString(R.string.message2)+"\n"+getString(R.string.message3))
		.setPositiveButton(getString(R.string.yes), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						toUrl();
						backInt = 1;
					}
				})
				.setNeutralButton(getString(R.string.later),  new DialogInterface.OnClickListener() 
				{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							backInt = 2;
						}
				})
				.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						backInt = 1;
					}
				})
				.show();
    }
    
    String country;
    void ADShow()
    {
    	country = getResources().getConfiguration().locale.getCountry();
    	// Puts the banner into the bottom-centred layout that onCreate attached, which makes the
    	// banner visible.
    	if(adView != null)
    		layout.addView(adView);
    	if(KeyWifi == 1 )
    	{
    	}
    	else
    	{
    	}
    }
    
    void ADHidden()
    {
    	// Removes the banner and any other child views from the layout, leaving the empty overlay
    	// in place.
    	if(adView != null)
    		layout.removeAllViews();
    	if(KeyWifi == 1 )
    	{
    	}
    	else
    	{
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		ConnectivityManager conMan = (ConnectivityManager) 
		getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checking the 3G data (absent on devices without mobile radio)
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo can return null when the device lacks that radio; a null state then fails
		// both checks below.
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
		// Checking the WIFI data
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		
		// CONNECTING counts as connected, so a link that is still coming up still sets the flag.
		if ((mobile==NetworkInfo.State.CONNECTED) || 
				(mobile==NetworkInfo.State.CONNECTING))
			Key3G = 1;
		if ((wifi==NetworkInfo.State.CONNECTED) || 
				(wifi==NetworkInfo.State.CONNECTING))
			KeyWifi = 1;
		
		// Stats tracking starts only when online; onDestroy repeats this test to end the page.
		if(KeyWifi == 1 || Key3G == 1)
		{
			StatService.setAppKey("YOUR_BAIDU_APP_KEY");
			StatService.setAppChannel(this, "google", true);
			StatService.onPageStart(this, "page1");
		}
		
		AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
        OffersManager.getInstance(this).onAppLaunch();
        youmiView = new net.youmi.android.banner.AdView(this, AdSize.FIT_SCREEN);
        // Full-screen horizontal container whose gravity keeps children at the bottom centre.
        youmiLayout = new LinearLayout(this);
		youmiLayout.setOrientation(LinearLayout.HORIZONTAL);
		youmiLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		youmiP =
		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.addContentView(youmiLayout, youmiP);

    	// The banner starts loading right away, but it stays outside any layout until ADShow adds
    	// it.
    	adView = new AdView(this);
    	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
    	   
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		layoutParams =
		new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		Log.v("view", "view");
		
		if(adView != null)
		{
			Log.v("adview", "adview");
			AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		    // The empty layout is laid over the game view so ADShow and ADHidden can add and
		    // remove the banner later.
		    addContentView(layout, layoutParams);
		}
		// Native code calls the static entry points from its own thread; work is done on the UI thread here
		handler = new Handler(){
			    @Override
			    public void handleMessage(Message msg) {
			            // Unknown codes fall through the switch and are ignored.
			            switch (msg.what) {
			            case HANDLER_RENWU_SHOW:
			            	renWuTiShi();
			                    break;
			            case HANDLER_JIFEN_SHOW:
			            		jifenShow();
			            	break;
			            case HANDLER_AD_SHOW:
			            		ADShow();
			            	break;
			            case HANDLER_AD_HIDDEN:
			            		ADHidden();
			            	break;
			            case HANDLER_URL:
			            		toUrl();
			            	break;
			            case HANDLER_RENWU_FINISH:
			            		renwuFinishTishi();
			            	break;
			            case HANDLER_MESSAGEBOX:
		            		pinfenTishi();
		            	break;
			            }
			    }
		};
    }
    
    public static void openUrl()
    {
    	Message msg = new Message();
    	msg.what = HANDLER_URL;
    	// sendMessage returns immediately, so toUrl runs later on the UI thread, not during this
    	// call.
    	handler.sendMessage(msg);
    }
    
    public static void RenwuFinish()
    {
    	Message msg = new Message();
    	msg.what = HANDLER_RENWU_FINISH;
    	handler.sendMessage(msg);
    }
    
    public static void YoumiAD()
    {
    	Message msg = new Message();
        msg.what = HANDLER_RENWU_SHOW;
        handler.sendMessage(msg);
    }
    
    /**
     * Returns the balance from the previous query, because the newly posted query runs only after
     * this call returns. For example, the first call returns 0, and a second call returns what
     * that first query stored.
     */
    public static int YoumiJifen()
    {
    	Message msg = new Message();
        msg.what = HANDLER_JIFEN_SHOW;
        handler.sendMessage(msg);
        return myPointBalance;
    }
    
    public static void ADShowIN()
    {
    	Message msg = new Message();
        msg.what = HANDLER_AD_SHOW;
        handler.sendMessage(msg);
    }
    
    public static void ADHiddenOUT()
    {
    	Message msg = new Message();
        msg.what = HANDLER_AD_HIDDEN;
        handler.sendMessage(msg);
    }
    
    public static void callMessageBox()
    {
    	Message msg = new Message();
        msg.what = HANDLER_MESSAGEBOX;
        handler.sendMessage(msg);
    }
    
    /**
     * Native code polls this after callMessageBox; it reads 0 while the dialog is still open.
     */
    public static int getMessageBoxResoult()
    {
    	return backInt;
    }
    
    /**
     * Both link getters report the state seen at launch as 1 or 0, not the current network.
     */
    public static int IsLinkWifi()
    {
    	return KeyWifi;
    }
    
    public static int IsLink3G()
    {
    return Key3G;
    }

	@Override
	public void onDestroy() {
		
		// Tells the offers SDK that the app is exiting, then frees the banner before the activity
		// is torn down.
		OffersManager.getInstance(this).onAppExit();
		adView.destroy();
		// Same test as in onCreate, so onPageEnd pairs with the start made there.
		if(KeyWifi == 1 || Key3G == 1)
		{
			StatService.onPageEnd(this,"page1");
		}
		super.onDestroy();
	}
}
