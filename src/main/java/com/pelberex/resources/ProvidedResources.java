/*
 * Looks up, once per process, the notification resources that the host app package supplies by
 * name, and holds their ids and values for the notification code. Initialize builds the single
 * instance from a Context and must run before getInstance. Each lookup goes through getIdentifier,
 * which also records the package name that getBundleName later returns. Drawable, layout and id
 * entries are kept as raw resource ids, while integer and string entries are read into values
 * during construction.
 */
package com.pelberex.resources;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class ProvidedResources
{
	final String TAG = "ProvidedResources";
	
	/**
	 * Package name of the Context used at construction. It is set as a side effect of every
	 * getIdentifier call and serves as the package for RemoteViews built from these ids.
	 */
	private String bundleName;
		
	private int _notificationSmallIconId;
	public int getNotificationSmallIconId(){return _notificationSmallIconId;};
	
	private int _notificationCollapsedBackgroundId;
	public int getNotificationCollapsedBackgroundId(){return _notificationCollapsedBackgroundId;};
	
	private int _notificationCollapsedIconLeftId;
	public int getNotificationCollapsedIconLeftId(){return _notificationCollapsedIconLeftId;};
	
	private int _notificationCollapsedIconRightId;
	public int getNotificationCollapsedIconRightId(){return _notificationCollapsedIconRightId;};
	
	private int _notificationIconColor;
	public int getNotificationIconColor(){return _notificationIconColor;};

	private int _notificationLightsColor;
	public int getNotificationLightsColor(){return _notificationLightsColor;};
	
	private int _notificationLightsOn;
	public int getNotificationLightsOn(){return _notificationLightsOn;};
	
	private int _notificationLightsOff;
	public int getNotificationLightsOff(){return _notificationLightsOff;};

	private int _layout_notification_collapsed;
	public int get_layout_notification_collapsed(){return _layout_notification_collapsed;};
	
	private int _id_notification_title;
	public int get_id_notification_title(){return _id_notification_title;};
	
	private int _id_notification_text;
	public int get_id_notification_text(){return _id_notification_text;};
	
	private int _id_notification_collapsed_background_id;
	public int get_id_notification_collapsed_background_id(){return _id_notification_collapsed_background_id;};
	
	private int _id_notification_collapsed_icon_left_id;
	public int get_id_notification_collapsed_icon_left_id(){return _id_notification_collapsed_icon_left_id;};
	
	private int _id_notification_collapsed_icon_right_id;
	public int get_id_notification_collapsed_icon_right_id(){return _id_notification_collapsed_icon_right_id;};
	
	private String _notification_channel_name;
	public String get_notification_channel_name(){return _notification_channel_name;}
	
	private String _notification_channel_description;
	public String get_notification_channel_description(){return _notification_channel_description;}

	public String getBundleName(){return bundleName;};
	
	/**
	 * Resolves a resource by name and type in the Context's own package. It returns 0 and logs an
	 * error when the name is absent; for example, a missing drawable named notification_small_icon
	 * leaves that id at 0.
	 */
	private int getIdentifier(Context ctx, String name, String type){
		Resources res = ctx.getResources();
		String packageName = ctx.getPackageName();
		bundleName = packageName;
		int identifier = res.getIdentifier(name, type, packageName);
		if (identifier == 0){
			Log.e(TAG, "Resource not found: " + type + "." + name);			
		}
		return identifier;
	}
	
	private ProvidedResources(Context ctx){
				
		Resources res = ctx.getResources();
		String packageName = ctx.getPackageName();
		Log.v(TAG, "Initialization, packageName: "+ packageName);
				
		_notificationSmallIconId = getIdentifier(ctx, "notification_small_icon", "drawable");
		_layout_notification_collapsed = getIdentifier(ctx, "notification_collapsed", "layout");
		
		_id_notification_title = getIdentifier(ctx, "notification_title", "id");
		_id_notification_text = getIdentifier(ctx, "notification_text", "id");
		
		_id_notification_collapsed_background_id = getIdentifier(ctx, "notification_collapsed_background_id", "id");
		_id_notification_collapsed_icon_left_id = getIdentifier(ctx, "notification_collapsed_icon_left_id", "id");		
		_id_notification_collapsed_icon_right_id = getIdentifier(ctx, "notification_collapsed_icon_right_id", "id");		
		
		_notificationCollapsedBackgroundId = getIdentifier(ctx, "notification_collapsed_background", "drawable");
		_notificationCollapsedIconLeftId = getIdentifier(ctx, "notification_collapsed_icon_left", "drawable");
		_notificationCollapsedIconRightId = getIdentifier(ctx, "notification_collapsed_icon_right", "drawable");
		
		// Each integer id is resolved and read at once. A lookup that returns 0 makes getInteger
		// throw Resources.NotFoundException, so a missing integer or string entry stops
		// construction, while a missing drawable, layout or id only leaves 0.
		_notificationIconColor = res.getInteger(getIdentifier(ctx, "notification_icon_color", "integer"));
		_notificationLightsColor = res.getInteger(getIdentifier(ctx, "notification_lights_color", "integer"));
		_notificationLightsOn = res.getInteger(getIdentifier(ctx, "notification_lights_on", "integer"));
		_notificationLightsOff = res.getInteger(getIdentifier(ctx, "notification_lights_off", "integer"));
		
		_notification_channel_name = res.getString(getIdentifier(ctx, "notification_channel_name", "string"));
		_notification_channel_description = res.getString(getIdentifier(ctx, "notification_channel_description", "string"));
		
	}
	
	/**
	 * The single shared instance, null until Initialize runs.
	 */
	static ProvidedResources _instance;
	/**
	 * Throws on a second call, so only the first call builds the instance; in this code the caller
	 * is PelbeRexApplication.onCreate.
	 */
	static public void Initialize(Context ctx){
		if (_instance != null ){
			throw new IllegalStateException("Already initialized.");
		}
		_instance = new ProvidedResources(ctx);
	}
	
	/**
	 * Throws rather than returning null when Initialize has not run yet.
	 */
	static public ProvidedResources getInstance(){
		if (_instance==null)
			throw new IllegalStateException("Call Initialize first.");
		return _instance;
		
	}
}
