package net.vallanex.util;

public class Validator {
	public static boolean isNotEmpty(Object val){
		// Null is never non-empty; other values go by their toString() text.
		if(val == null){
			return false;
		}
		return org.apache.commons.lang3.math.NumberUtils.isParsable(val.toString());
	}
}
