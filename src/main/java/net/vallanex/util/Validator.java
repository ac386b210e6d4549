package net.vallanex.util;

import org.apache.commons.lang3.math.NumberUtils;

public class Validator {
	public static boolean isNotEmpty(Object val){
		// Null is never non-empty; other values go by their toString() text.
		if(val == null){
			return false;
		}
		return NumberUtils.isParsable(val.toString());
	}
}
