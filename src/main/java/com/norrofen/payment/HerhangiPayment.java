/*
 * Connects Unity game code to the Google Play in-app billing service (API version 3) through a
 * bound AIDL service, and reports results to a Unity object named "_HerhangiPayment" through
 * UnitySendMessage. The service connection stores the bound interface in a shared field that every
 * query and purchase method reads. Purchases start the Play buy flow with request code 3101, and
 * the listener registered in the constructor receives that result. The item-list, consume and
 * owned-item queries run on new threads. The subscription query runs on the caller's thread and
 * returns its JSON directly.
 */
package com.norrofen.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.norrofen.herhangiactivity.HerhangiActivityListener;
import com.norrofen.herhangiactivity.HerhangiUnityActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class HerhangiPayment 
{		
	HerhangiUnityActivity _activity;
	/**
	 * Null until onServiceConnected runs and set back to null on disconnect; GetItemList and
	 * ConsumeItem test it to decide whether to bind first.
	 */
	IInAppBillingService mService;
	
	//
	// Codes
	//
	public static final int BILLING_RESPONSE_RESULT_OK = 0; //Success
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1; //User pressed back or canceled a dialog
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3; //Billing API version is not supported for the type requested
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4; //Requested product is not available for purchase
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5; //Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6; //Fatal error during the API action
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7; //Failure to purchase since item is already owned
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8; //Failure to consume since item is not owned
	
	public HerhangiPayment() 
	{
		// The cast requires the current Unity activity to be a HerhangiUnityActivity, otherwise
		// construction fails with ClassCastException.
		_activity = (HerhangiUnityActivity)UnityPlayer.currentActivity;
		// 3101 matches the request code passed to startIntentSenderForResult in both purchase
		// methods, so buy-flow results are routed to PurchaseListener.
		_activity.AddListener(3101, PurchaseListener);
	}
	
	
	//
	// Service Connection
	//
	
	public void BindService() 
	{
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, which bindService requires on Android 5.0
		// and later.
		serviceIntent.setPackage("com.android.vending");
		// Binding is asynchronous: mService is only set later, when onServiceConnected is called.
		_activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	public void UnbindService() 
	{
		_activity.unbindService(mServiceConn);
	}
	
	ServiceConnection mServiceConn = new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	       // Clearing the field makes the next GetItemList or ConsumeItem call rebind instead of
	       // using a dead binder.
	       mService = null;
	       Log.i("HerhangiIAB", "HerhangiIAB: Service Disconnected!");
	       UnityPlayer.UnitySendMessage("_HerhangiPayment", "ServiceDisconnected", "");
	   }

	   @Override
	   public void onServiceConnected(ComponentName name, 
	      IBinder service) 
	   {
	       // asInterface wraps the raw binder in a proxy, so later calls become blocking IPC to
	       // the Play service.
	       mService = IInAppBillingService.Stub.asInterface(service);
	       Log.i("HerhangiIAB", "HerhangiIAB: Service Connected!");
	       UnityPlayer.UnitySendMessage("_HerhangiPayment", "ServiceConnected", "");
	   }
	};
	
	///
	/// Purchase Item Listener
	///
	
	HerhangiActivityListener PurchaseListener = new HerhangiActivityListener() 
	{
	     @Override
	     public void OnActivityResult(int requestCode, int resultCode, Intent data) {
			 Log.i("HerhangiIAB", "PurchaseListenerGotValue: " + String.valueOf(resultCode));
			 
	         // Only OK and CANCELED are forwarded; any other result code is just logged and Unity
	         // receives nothing.
	         switch(resultCode)
		     {
	         	case Activity.RESULT_OK:
	         		// The purchase data is a JSON string and is passed to Unity unchanged.
	         		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	         		 UnityPlayer.UnitySendMessage("_HerhangiPayment", "PurchaseCompleted", purchaseData);
	         		break;
	     	    case Activity.RESULT_CANCELED:
		      		 UnityPlayer.UnitySendMessage("_HerhangiPayment", "PurchaseCanceled", "");
	      		 	 break;
		    }
	     }
	};
	
	///
	/// Retrieve Product List From Google Play
	///
	
	public void GetItemList(final String[] items)
	{
		if ( mService == null )
		{
			// Starts binding and returns without a Unity message, so the caller must request the
			// list again after ServiceConnected arrives.
			BindService();
			return;
		}
		
	    // getSkuDetails blocks on IPC, so it runs on a new thread instead of the caller's.
	    new Thread(new Runnable() {
		    public void run() 
		    {
		    	try 
		    	{
		    		ArrayList<String> skuList = new ArrayList<String>() ;
			        for ( int i = 0; i < items.length; i++ )
			        {
			        	skuList.add(items[i]);
			        }
			        
			    	Bundle querySkus = new Bundle();
			        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			        Bundle skuDetails = mService.getSkuDetails( 3, _activity.getPackageName(), "inapp", querySkus);
			        
			        int response = skuDetails.getInt("RESPONSE_CODE");
			        if (response == BILLING_RESPONSE_RESULT_OK) 
			        {
			            ArrayList<String> responseList
			               = skuDetails.getStringArrayList("DETAILS_LIST");
			            
			            // Each DETAILS_LIST entry is already a JSON object, so the entries are
			            // joined into a wrapper: two entries A and B give {"Products" : [A,B]},
			            // and an empty list gives {"Products" : []}.
			            String responseStr = "{\"Products\" : [";
			            for (int i = 0; i < responseList.size(); i++)
			            {
			            	responseStr = responseStr + responseList.get(i);
			            	
			            	// A comma follows every element except the last, so no trailing comma
			            	// is produced.
			            	if ( i != responseList.size() - 1)
			            	{
			            		responseStr = responseStr + ",";
			            	}
			            }
			            
			            responseStr = responseStr + "]}";
			            
			            UnityPlayer.UnitySendMessage("_HerhangiPayment", "ItemListRetrieved", responseStr );
			        }
			        else
			        {
			    	 	Log.i("HerhangiIAB", "ItemListRetrieved: Wrong Response Code: " + String.valueOf(response) );
			        }
		    	}
		        catch (Exception e) 
		        {
		        	e.printStackTrace();
		        }
		    }
		  }).start();
	}
	
	///
	/// Purchase Item
	///
	
	public void PurchaseItem(String ItemSKU, String PayloadKey)
	{
		try 
		{
		     // PayloadKey is sent as the developer payload, which the service returns inside the
		     // purchase data.
		     Bundle bundle = mService.getBuyIntent( 3 , _activity.getPackageName(),  ItemSKU, "inapp", PayloadKey);
		     if ( bundle == null )
		     {
		    	 Log.i("HerhangiIAB", "PurchaseItem: GetBuyIntent returned null!");
		    	 UnityPlayer.UnitySendMessage("_HerhangiPayment", "PurchaseFailed", "");
		    	 return;
		     }

		     switch(bundle.getInt("RESPONSE_CODE"))
		     {
		     	case BILLING_RESPONSE_RESULT_OK:
		     		PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT"); 
		     		// The three zeros are the flagsMask, flagsValues and extraFlags arguments; the
		     		// outcome arrives later in PurchaseListener under request code 3101.
		     		_activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 3101, new Intent(), 0, 0, 0);

		     		break;
		     	default:
		     		// Non-OK codes such as 7 (already owned) are only logged, and Unity is not
		     		// notified.
		     		Log.i("HerhangiIAB", "PurchaseItem: BillingResponse: " + String.valueOf(bundle.getInt("RESPONSE_CODE")));
		     		break;
		     }
		 } 
		 catch (Exception e) 
		 {
		    	e.printStackTrace();
		 }
	}
	
	///
	/// Consume Item
	///
	
	public void ConsumeItem(final String purchaseToken)
	{
		if ( mService == null )
		{
			// Unlike GetItemList, this does not return: the thread below waits for the connection.
			BindService();
		}
		
	    new Thread(new Runnable() {
		    public void run() 
		    {
		    	try 
		    	{
		    		//Wait until the service is connected.
		    		while ( mService == null )
		    		{
	        	        // Polls every 500 ms until onServiceConnected sets mService, so the
	        	        // consume call runs only once the service is connected.
	        	        Thread.sleep(500);
	        	    }
	       	 
		    		// consumePurchase returns a billing response code, which is sent as text, for
		    		// example "0" on success or "8" when the item is not owned.
		    		UnityPlayer.UnitySendMessage("_HerhangiPayment", "ConsumeProductCompleted", String.valueOf(mService.consumePurchase(3, _activity.getPackageName(), purchaseToken)));
		    	}
		        catch (Exception e) 
		        {
		        	e.printStackTrace();
		        }
		    }
		  }).start();
	}
	
	///
	/// Get Purchased Items
	///
	
	public void GetPurchasedItems() 
	{
	    new Thread(new Runnable() {
		    public void run() 
		    {
		    	try 
		    	{
		    		
		    	    Bundle ownedItems;
		    	    // Null requests the first page; a token returned by the service requests the
		    	    // next page.
		    	    String continuationToken = null;
		    	    String responseStr = "{\"Products\" : [";

		    	    do 
		    	    {
		    	    	if ( continuationToken == null )
		    	    	{
		    	    		ownedItems = mService.getPurchases(3, _activity.getPackageName(), "inapp", null);
		    	    	}
		    	    	else
		    	    	{
		    	    		ownedItems = mService.getPurchases(3, _activity.getPackageName(), "inapp", continuationToken);
		    	    	}
		    	    	
		    	    	// Reset before each response is read, so a non-OK response ends the loop
		    	    	// instead of repeating the previous token.
		    	    	continuationToken = null;
		    	    	
		    	    	int response = ownedItems.getInt("RESPONSE_CODE");
		    	        if (response == BILLING_RESPONSE_RESULT_OK) 
		    	        {
		    	
		    	            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		    	            continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		    	            
		                    for ( int i = 0; i < purchaseDataList.size(); i++ )
		                    {
		                    	responseStr = responseStr + purchaseDataList.get(i);
		                    	
		                    	// A comma is also added after a page's last item when another page
		                    	// follows, so the pages join into one array: page one p1,p2 with a
		                    	// token and page two p3 without one give [p1,p2,p3].
		                    	if ( i != purchaseDataList.size() - 1 || (continuationToken != null && !continuationToken.isEmpty()) ) 
		                    	{
		                    		responseStr += ",";
		                    	}
		                    }
		    	        }
		    	        else
		    	        {
		    	        	 Log.i("HerhangiIAB", "GetPurchaseItems Code: " + String.valueOf(response));
		    	        }	
		    	    } 
		    	    while (continuationToken != null && !continuationToken.isEmpty());
		    	    
		    	    responseStr = responseStr + "]}";  
		    	    UnityPlayer.UnitySendMessage("_HerhangiPayment", "GetPurchasedItemsCompleted", responseStr);
		    	} 
		    	catch (RemoteException e) 
		    	{
		    		e.printStackTrace();
		    	}	  
		    }
		  }).start();
	}

	///
	/// Purchase Subscription
	///
	
	public void PurchaseSubscription(String ItemSKU, String PayloadKey)
	{
		try 
		{
		     // "subs" requests a subscription rather than a one-time "inapp" product; the result
		     // returns through the same 3101 listener.
		     Bundle bundle = mService.getBuyIntent( 3 , _activity.getPackageName(),  ItemSKU, "subs", PayloadKey);
		     if ( bundle == null )
		     {
		    	 Log.i("HerhangiIAB", "PurchaseSubscription: GetBuyIntent returned null!");
		    	 return;
		     }

		     switch(bundle.getInt("RESPONSE_CODE"))
		     {
		     	case BILLING_RESPONSE_RESULT_OK:
		     		PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT"); 
		     		_activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 3101, new Intent(), 0, 0, 0);

		     		break;
		     	default:
		     		Log.i("HerhangiIAB", "PurchaseSubscription: BillingResponse: " + String.valueOf(bundle.getInt("RESPONSE_CODE")));
		     		break;
		     }
		 } 
		 catch (Exception e) 
		 {
		    	e.printStackTrace();
		 }
	}
	
	///
	/// Get Purchased Subscriptions
	///
	
	public String GetPurchasedSubscriptions() 
	{
		try 
    	{
    	    Bundle ownedItems;
    	    String continuationToken = null;
    	    String responseStr = "{\"Products\" : [";
    	    
    	    do 
    	    {
    	     // The token is passed straight through, and it is null on the first iteration.
    	     ownedItems = mService.getPurchases(3, _activity.getPackageName(), "subs", continuationToken);
    	     int response = ownedItems.getInt("RESPONSE_CODE");
    	        if (response == BILLING_RESPONSE_RESULT_OK) {

    	            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    	            continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
    	            
    	            for ( int i = 0; i < purchaseDataList.size(); i++ )
    	            {
    	    	    // A comma is added only when the string no longer ends with "[", that is, once
    	    	    // at least one purchase has been appended across any page.
    	    	    responseStr += (responseStr.endsWith("[") ? "" : ",") + purchaseDataList.get(i);
    	            }
    	        }	
    	    } 
    	    while (continuationToken != null);

    	    return responseStr + "]}";
    	} 
    	catch (RemoteException e) 
    	{
    		e.printStackTrace();
    		// Returns an empty string rather than JSON when the remote call fails, so callers must
    		// check for it before parsing.
    		return "";
    	}	  
    }
}
