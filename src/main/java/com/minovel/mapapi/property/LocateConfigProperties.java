/*
 * Loads the LocateConfig.properties resource, found next to this class, into one static Properties
 * set that the static getprop and setprop read and change in memory only. Before any instance
 * exists, prop is null, so getprop returns its preset default and setprop returns false.
 */
package com.minovel.mapapi.property;

import java.io.InputStream;
import java.util.Properties;

public class LocateConfigProperties {
	
	private static Properties prop;
	private static LocateConfigProperties config = null;
	public LocateConfigProperties() {
		try {
			prop = new Properties();
			InputStream is =  getClass().getResourceAsStream("LocateConfig.properties");
			// If the resource is absent, load throws and the empty catch leaves prop empty but not
			// null.
			prop.load(is);
			if(is!=null)
				is.close();
		} catch (Exception ex) {
		}
	}
	public static LocateConfigProperties getInstance(){
		if(config==null)
			config = new LocateConfigProperties();
		return config;
	}
		
	public static String getprop(String propName) {
		String s = "";
		if(prop!=null)
			s = prop.getProperty(propName);
		return s;
	}
	
	public static boolean setprop(String key,String keyvalue) {
		boolean s = false;
		if(prop!=null){
			prop.setProperty(key,keyvalue);
			s = true;
		}
		return s;
	}
}
