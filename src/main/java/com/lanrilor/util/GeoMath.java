package com.lanrilor.util;

/**
 * Helper class with utilities related to math.
 *
 */

public class GeoMath
{
	// PI is of course PI
	public static double PI = 3.141592653589793;
	
	// statute miles per nautical mile
	public static double STATUTE_MILES_PER_NAUTICAL_MILE = 1.1515;
	
	// set kilometers per mile
	public static double KM_PER_MILE = 1.609344;
	
	// set meters per kilometer
	public static int METERS_PER_KM = 1000;
	
	// set minutes per degree
	public static int MINUTES_PER_DEGREE = 60;
	
	/**
	 * 
	 * This converts degrees to radians
	 * 
	 * @param deg
	 * 		- Degrees
	 * @return	degrees converted to radians
	 */
	public static double toRadians(double deg) 
	{
		return deg * PI / 180.0; 
	}
	
	/**
	 * 
	 * This converts radians to degrees
	 * 
	 * @param rad
	 * 		- Radians
	 * @return	radians converted to degrees
	 */
	public static double toDegrees(double rad) 
	{
		return rad * 180.0 / PI; 
	}
	
	/**
	 * 
	 * This function returns the distance between two points on the globe based on their latitude and 
	 * longitude.  The return value is in meters.
	 * 
	 * @param lat1
	 * 		- First location latitude
	 * @param longit1
	 * 		- First location longitude
	 * @param lat2
	 * 		- Second location latitude
	 * @param longit2
	 * 		- Second location longitude
	 * @return	Returns the difference between the points on the globe in meters.
	 */
	public static double distanceBetween (double lat1, double longit1, double lat2, double longit2)
	{
		double retval;		
		
		double longitude_difference = toRadians(longit1-longit2);
		double lng1 = toRadians(lat1);
		double lng2 = toRadians(lat2);
		
		retval = toDegrees( Math.acos( Math.sin( lng1 ) * Math.sin( lng2 ) + Math.cos( lng1 ) * Math.cos( lng2 ) * Math.cos(longitude_difference)));
		retval = MINUTES_PER_DEGREE * retval * STATUTE_MILES_PER_NAUTICAL_MILE * KM_PER_MILE * METERS_PER_KM;
		
		// sometimes a NAN pops up because the latitudes are equal
		// if this happens just return 0 difference
		if( !(retval > 0) )
		{
			return 0;
		}
		else return retval;
		
	} 
}
