/*
 * Answers whether the device matches particular manufacturers, brands, device names or models,
 * read from android.os.Build and compared with values from StringDecoder. Most checks compute once
 * and cache the answer in memory, using either an int state where -1 means unknown, 1 true and 0
 * false, or a Boolean where null means unknown. isKnownModelCached and isManufacturerCached
 * instead persist their answers in StepConfig, so those survive process restarts. Several checks
 * fall back from Build.MANUFACTURER to Build.BRAND when the manufacturer equals a decoded value,
 * then lower-case the key.
 */
package app.steps;

import android.content.Context;
import android.os.Build;

import app.attrs.StringDecoder;
import app.settings2.StepConfig;

import java.util.Locale;

public abstract class DeviceChecks {
	
	private static int manufacturerCheckState = -1;
	@SuppressWarnings("unused")
	private static int modelCheckState = -1;
	private static int nougatState = -1;
	
	@SuppressWarnings("unused")
	private static int unusedState = -1;

	private static String manufacturerKey = StringDecoder.decode("", "");
	private static Boolean cachedManufacturerMatch = null;
	private static Boolean cachedBrandModelMatch = null;
	private static Boolean cachedBrandMatch = null;
	private static Boolean cachedNougatFlag;
	
	public static boolean isAndroidNougat() {
			
		// Computed only on the first call, or after resetCache sets the state back to -1.
		if(-1 == nougatState) {

			// There is no catch: an exception still propagates, but the finally block leaves the
			// state at 0, so later calls return false without recomputing.
			try {
				
				String brandModelKey = Build.MANUFACTURER;
				
				if(StringDecoder.decode("", "").equals(brandModelKey)) {
					brandModelKey = Build.BRAND;
				}
				
				// Locale.ENGLISH keeps the lower-casing independent of the device language; a null
				// value becomes an empty key.
				brandModelKey = brandModelKey != null ? brandModelKey.toLowerCase(Locale.ENGLISH) : "";
				
				if(StringDecoder.decode("", "").equalsIgnoreCase(brandModelKey) 
						&& (Build.VERSION.SDK_INT == 24)) {
					nougatState = 1;
				}
	    }
			finally{
				if(-1 == nougatState) {
					nougatState = 0;
				}
			}
		}
		
		return (1 == nougatState);
	}
	
	public static boolean isSpecificDevice(Context mContext) {
		
		// Concatenating with "" turns a null MANUFACTURER into the text "null" instead of
		// throwing.
		String manufacturer =(""+Build.MANUFACTURER).trim();
		
		if(manufacturer.equalsIgnoreCase(StringDecoder.decode("", ""))) {
	    		    	  
	    String dev_name = Build.DEVICE;
	    
	    return (StringDecoder.decode("", "").equals(dev_name) 
	    		|| StringDecoder.decode("", "").equals(dev_name)
	    		|| StringDecoder.decode("", "").equals(dev_name));
		}
		
		return false;
	}
	
	public static boolean matchesModel(Context mContext) {
		
		String manufacturer =(""+Build.MANUFACTURER).trim();
		
		if(manufacturer.equalsIgnoreCase(StringDecoder.decode("", ""))) {
      String name = ""+Build.MODEL;
      
      // Substring tests are case-sensitive; any one of the ten decoded values matching counts as a
      // hit.
      return name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) 
      		|| name.contains(StringDecoder.decode("", "")) ;
		}
		
		return false;
	}
	
	/**
	 * The result of matchesModel is stored in StepConfig's lockSoft value as 1 or 0, so the model
	 * check runs once per install; any stored value above zero reads back as true.
	 */
	public static boolean isKnownModelCached(Context context) {
		
		boolean isLocked = false;
		
		int lockSoftVal = StepConfig.instance.getLockSoft();
		
		if(lockSoftVal < 0) {
		  // negative value indicates not computed yet
			isLocked = matchesModel(context);
			if(isLocked) {
				StepConfig.instance.setLockSoft(1);
			}
			else {
				StepConfig.instance.setLockSoft(0);
			}
		}
		else {
			isLocked = lockSoftVal > 0 ? true:false;
		}
				
		return isLocked;
		
	}
	
	/**
	 * Same persisted caching as isKnownModelCached, but for isSpecificDevice and StepConfig's
	 * specific-device state.
	 */
	public static boolean isManufacturerCached(Context context) {
		
		boolean isLocked = false;
		
		int specificDeviceState = StepConfig.instance.getSpecificDeviceState();
		
		if(specificDeviceState < 0) {
		  // negative value indicates not computed yet
			isLocked = isSpecificDevice(context);
			if(isLocked) {
				StepConfig.instance.setSpecificDeviceState(1);
			}
			else {
				StepConfig.instance.setSpecificDeviceState(0);
			}
						
		}
		else {
			isLocked = specificDeviceState > 0 ? true:false;
		}
				
		return isLocked;
		
	}
	
	/**
	 * Clears the cached nougat check.
	 */
	public static void resetCache() {	
		// Only the nougat answer is cleared; the other in-memory flags and the StepConfig values
		// keep their cached results.
		nougatState = -1;
		cachedNougatFlag = null;
	}
	
	public static boolean isManufacturerMatch() {
		
		// Unlike the persisted checks, this answer lives only until the process ends.
		if(-1 == manufacturerCheckState) {
	  	
			String manufacturer =(""+Build.MANUFACTURER).trim();

			if(manufacturer.equalsIgnoreCase(StringDecoder.decode("", ""))) {
	    	manufacturerCheckState = 1;
			}
			else{
		  	manufacturerCheckState = 0;
			}
		}
		
		return manufacturerCheckState==1;
	}
	
	public static boolean isBrandModelMatch() {
		
		if(cachedBrandModelMatch == null) {
			
			String brandModelKey = Build.MANUFACTURER;
			
			if(StringDecoder.decode("", "").equals(brandModelKey)) {
				brandModelKey = Build.BRAND;
			}
						
			brandModelKey = brandModelKey != null ? brandModelKey.toLowerCase(Locale.ENGLISH) : "";
						
			String deviceKey = Build.MODEL;
			String brandKey = Build.BRAND;
			
      // A match needs either the manufacturer key plus a model substring, or the brand alone equal
      // to a decoded value.
      if((brandModelKey.equalsIgnoreCase(StringDecoder.decode("", "")) && (deviceKey != null 
      		&& (deviceKey.toLowerCase().contains(StringDecoder.decode("", "")))))
      		|| (brandKey != null && (brandKey.equalsIgnoreCase(StringDecoder.decode("", ""))))) {
      	cachedBrandModelMatch = true;
      }
			else {
				cachedBrandModelMatch = false;
			}
		}
		
		return cachedBrandModelMatch;
		
	}
	
	/**
	 * Same rule as isBrandModelMatch, with its own cache and its own decoded values.
	 */
	public static boolean isBrandMatch() {
		
		if(cachedBrandMatch == null) {
						
			String brandModelKey = Build.MANUFACTURER;
			
			if(StringDecoder.decode("", "").equals(brandModelKey)) {
				brandModelKey = Build.BRAND;
			}
						
			brandModelKey = brandModelKey != null ? brandModelKey.toLowerCase(Locale.ENGLISH) : "";
						
			String deviceKey = Build.MODEL;
			String brandKey = Build.BRAND;
			
			if((brandModelKey.equalsIgnoreCase(StringDecoder.decode("", "")) && (deviceKey != null 
      		&& (deviceKey.toLowerCase().contains(StringDecoder.decode("", ""))))) 
      		|| (brandKey != null && (brandKey.equalsIgnoreCase(StringDecoder.decode("", ""))))) {
				cachedBrandMatch = true;
			}
			else {
				cachedBrandMatch = false;
			}
		}
		
		return cachedBrandMatch;
		
	}
	
	public static boolean isSpecialManufacturer() {
		
		if(cachedManufacturerMatch == null) {
			
			String manuKey = Build.MANUFACTURER;
			
			if(StringDecoder.decode("", "").equals(manuKey)) {
				manuKey = Build.BRAND;
			}
			
			manuKey = manuKey != null ? manuKey.toLowerCase(Locale.ENGLISH) : "";
			
			// The key is already lower-cased, so the case-insensitive compare only matters for the
			// decoded value.
			cachedManufacturerMatch = (manuKey.equalsIgnoreCase(StringDecoder.decode("", "")));
		}
		
		return cachedManufacturerMatch;
		
	}

}
