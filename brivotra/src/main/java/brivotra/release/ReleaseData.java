/*
 * One row of release details written to the spreadsheet.
 */
package brivotra.release;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReleaseData {
	
	/**
	 * Maps each release-type label to its one-letter mode code. The LinkedHashMap keeps the labels
	 * in insertion order.
	 */
	public static final Map<String, String> RELEASE = new LinkedHashMap<String, String>();
	
	static {
		RELEASE.put("긴급릴리즈", "e");
		RELEASE.put("추가릴리즈", "a");
		RELEASE.put("배치릴리즈", "b");
		RELEASE.put("테스트릴리즈", "t");
	}
	
	public String mode;
	public String file; 
	public String type; 
	public String target; 
	public String reason;
}
